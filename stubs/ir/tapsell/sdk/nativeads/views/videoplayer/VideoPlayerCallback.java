// Stand-in for the Tapsell SDK's VideoPlayerCallback: what the native video player tells its owner.
package ir.tapsell.sdk.nativeads.views.videoplayer;

public interface VideoPlayerCallback {
    void onVideoCompleted();

    void onVideoPrepared(TapsellNativeVideoPlayer player);

    void onVideoProgress(TapsellNativeVideoPlayer player, int percent);

    void onVideoTapped(TapsellNativeVideoPlayer player);
}
