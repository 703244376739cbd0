package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.VideoView;

import ir.tapsell.sdk.nativeads.views.videoplayer.TapsellNativeVideoPlayer;

public final class NativeVideoUtils {

    /**
     * Starts playback on targetView. The release-and-report step runs only for a controller that
     * is not yet started and has adData with a suggestion. Playback is still attempted otherwise,
     * even with a null controller.
     */
    public static void startVideo(NativeVideoController nativeVideoController, View targetView, Context context) {
        if (nativeVideoController != null
                && !nativeVideoController.isStarted()
                && nativeVideoController.adData != null
                && nativeVideoController.adData.suggestion != null) {
            nativeVideoController.release();
            // adData is checked again after release(), so reportDoing never runs on a null adData.
            if (nativeVideoController.adData != null) {
                nativeVideoController.adData.reportDoing(context);
            }
        }

        // start video
        if (targetView != null) {
            // TapsellNativeVideoPlayer is recognised only on API 14 and up. Any other view type is
            // left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && targetView instanceof TapsellNativeVideoPlayer) {
                ((TapsellNativeVideoPlayer) targetView).start();
            } else if (targetView instanceof VideoView) {
                ((VideoView) targetView).start();
            }
        }
    }

    public static boolean isVideoPlaying(View targetView) {
        if (targetView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && targetView instanceof TapsellNativeVideoPlayer) {
                return ((TapsellNativeVideoPlayer) targetView).isPlaying();
            } else if (targetView instanceof VideoView) {
                return ((VideoView) targetView).isPlaying();
            }
        }
        // A null view or an unsupported view type counts as not playing.
        return false;
    }

    public static void pauseVideo(View targetView) {
        if (targetView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && targetView instanceof TapsellNativeVideoPlayer) {
                ((TapsellNativeVideoPlayer) targetView).pause();
            } else if (targetView instanceof VideoView) {
                ((VideoView) targetView).pause();
            }
        }
    }
}
