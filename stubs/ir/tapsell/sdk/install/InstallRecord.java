// Stand-in for the Tapsell SDK's InstallRecord: the app a suggestion's install tracker watches for.
package ir.tapsell.sdk.install;

import ir.tapsell.sdk.models.AppInstallation;
import ir.tapsell.sdk.network.suggestion.model.BaseSuggestion;

public class InstallRecord extends AppInstallation {
    public static InstallRecord fromSuggestion(BaseSuggestion suggestion) {
        InstallRecord record = new InstallRecord();
        record.identifier = suggestion.tracker.packageName;
        return record;
    }
}
