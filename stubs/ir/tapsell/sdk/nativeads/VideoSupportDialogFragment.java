// Stand-in for the Tapsell SDK's full-screen video dialog under its support-library name: VideoDialogFragment, whose newInstance it answers to.
package ir.tapsell.sdk.nativeads;

public class VideoSupportDialogFragment extends VideoDialogFragment {
}
