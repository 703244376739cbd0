// Stand-in for the Tapsell SDK's crash reporter (package reporting): the shrunk callers pass no error, so it logs where it was called.
package ir.tapsell.sdk.reporting;

public final class CrashReporter {
    public static void report() {
        ir.tapsell.sdk.log.CrashReporter.report(new Throwable("reported here"));
    }
}
