// Stand-in for the Tapsell SDK's crash reporter (package crash): the shrunk callers pass no error, so it logs where it was called.
package ir.tapsell.sdk.crash;

public final class CrashReporter {
    public static void report() {
        ir.tapsell.sdk.log.CrashReporter.report(new Throwable("reported here"));
    }
}
