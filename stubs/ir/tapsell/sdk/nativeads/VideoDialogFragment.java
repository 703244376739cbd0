// Stand-in for the Tapsell SDK's full-screen video dialog: plays the ad's video over the whole screen, with the same handlers; it serves the platform and the support fragment managers.
package ir.tapsell.sdk.nativeads;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ir.tapsell.sdk.nativeads.views.videoplayer.TapsellNativeVideoPlayer;

public class VideoDialogFragment extends DialogFragment {
    NativeVideoAd adData;

    public static VideoDialogFragment newInstance(NativeVideoAd adData) {
        VideoDialogFragment fragment = new VideoDialogFragment();
        fragment.adData = adData;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NativeVideoController controller = new NativeVideoController(adData);
        TapsellNativeVideoPlayer player = new TapsellNativeVideoPlayer(getActivity(), adData.creative.videoUrl,
                new NativeVideoUtils.TrackingPlayerCallback(controller, getActivity()));
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(player);
        NativeVideoUtils.startVideo(controller, player, getActivity());
        return dialog;
    }
}
