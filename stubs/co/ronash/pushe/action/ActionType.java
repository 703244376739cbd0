// Stand-in for the Pushe SDK's action types: what a tap on a notification or a dialog button does.
package co.ronash.pushe.action;

public enum ActionType {
    APP, URL, DIALOG, WEBVIEW, DISMISS;

    /** The type named in lower case by "action_type"; APP (open the app) when none or another is named. */
    public static ActionType of(String name) {
        for (ActionType type : values()) {
            if (type.name().toLowerCase().equals(name)) {
                return type;
            }
        }
        return APP;
    }
}
