package ir.tapsell.sdk.nativeads;

import android.media.MediaPlayer;

/**
 * Stores the media player's duration in the controller once the player is prepared.
 */
public final class NativeVideoUtils$3
  implements MediaPlayer.OnPreparedListener
{
  final NativeVideoController controller;

  public NativeVideoUtils$3(NativeVideoController paramNativeVideoController)
  {
    this.controller = paramNativeVideoController;
  }

  @Override
  public final void onPrepared(MediaPlayer paramMediaPlayer)
  {
    this.controller.duration = paramMediaPlayer.getDuration();
  }
}
