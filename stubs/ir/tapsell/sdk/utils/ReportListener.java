// Stand-in for the Tapsell SDK's ReportListener: hears how a suggestion's state report ended.
package ir.tapsell.sdk.utils;

public interface ReportListener {
    void onReported();

    void onReportFailed();

    void onReportFinished();
}
