package ir.tapsell.sdk.nativeads;

import android.media.MediaPlayer;

/**
 * Media player completion only sets the playing and completed flags; no trackers fire.
 */
public final class NativeVideoUtils$2
  implements MediaPlayer.OnCompletionListener
{
  final NativeVideoController controller;

  public NativeVideoUtils$2(NativeVideoController paramNativeVideoController)
  {
    this.controller = paramNativeVideoController;
  }

  @Override
  public final void onCompletion(MediaPlayer paramMediaPlayer)
  {
    this.controller.playing = false;
    this.controller.completed = true;
  }
}
