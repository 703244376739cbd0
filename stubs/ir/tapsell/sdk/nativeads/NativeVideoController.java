// Stand-in for the Tapsell SDK's NativeVideoController: the playing state of one native video ad.
package ir.tapsell.sdk.nativeads;

public class NativeVideoController {
    public boolean playing;
    public boolean completed;
    // A tap on the playing video opens it full screen.
    public boolean fullScreen;
    public int duration;
    public NativeVideoAd adData;
    private boolean started;
    private boolean closed;

    public NativeVideoController(NativeVideoAd adData) {
        this.adData = adData;
    }

    public boolean isStarted() {
        return started;
    }

    // Releases the ad to play: from here on it counts as started.
    public void release() {
        started = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
