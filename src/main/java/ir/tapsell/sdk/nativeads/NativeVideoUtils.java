/*
 * Controls playback of a native ad's video view and reports its tracking URLs. The static helpers
 * start, pause and query either a TapsellNativeVideoPlayer (API 14 and up) or a plain VideoView,
 * choosing by the view's runtime type. TrackingPlayerCallback receives player events, updates the
 * shared NativeVideoController's playing, completed and duration fields, and hands VAST tracker
 * URLs from the controller's ad data to RemoteApi.fetch, flagging one-shot events so they go out
 * once. CompletionListener and PreparedListener make the same state updates for a MediaPlayer
 * without tracking, and TapTouchListener turns a short touch into play or a full-screen dialog.
 */
package ir.tapsell.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import ir.tapsell.sdk.nativeads.views.videoplayer.TapsellNativeVideoPlayer;
import ir.tapsell.sdk.nativeads.views.videoplayer.VideoPlayerCallback;
import ir.tapsell.sdk.network.remote.RemoteApi;
import ir.tapsell.sdk.network.suggestion.model.KeyValuePair;
import ir.tapsell.sdk.network.suggestion.model.VastTrackingData;

import java.util.Iterator;
import java.util.List;

public final class NativeVideoUtils {

    /**
     * Before playback starts, a controller that reports not started and holds ad data with a
     * suggestion is released and then told reportDoing. After that the view is started whatever
     * the controller's state, so a null controller still plays the view.
     */
    public static void startVideo(NativeVideoController nativeVideoController, View targetView, Context context) {
        if (nativeVideoController != null
                && !nativeVideoController.isStarted()
                && nativeVideoController.adData != null
                && nativeVideoController.adData.suggestion != null) {
            nativeVideoController.release();
            if (nativeVideoController.adData != null) {
                nativeVideoController.adData.reportDoing(context);
            }
        }

        // start video
        if (targetView != null) {
            // The custom player is only used on API 14 and up; otherwise only a VideoView is
            // started, and any other view type is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && targetView instanceof TapsellNativeVideoPlayer) {
                ((TapsellNativeVideoPlayer) targetView).start();
            } else if (targetView instanceof VideoView) {
                ((VideoView) targetView).start();
            }
        }
    }

    /**
     * Returns false for null or for views that are neither player type, so callers treat unknown
     * views as not playing.
     */
    public static boolean isVideoPlaying(View targetView) {
        if (targetView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && targetView instanceof TapsellNativeVideoPlayer) {
                return ((TapsellNativeVideoPlayer) targetView).isPlaying();
            } else if (targetView instanceof VideoView) {
                return ((VideoView) targetView).isPlaying();
            }
        }
        return false;
    }

    /**
     * Does nothing for null or unsupported views, using the same type choice as startVideo.
     */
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

    /**
     * Player callback bound to one controller and context. The context supplies the application
     * context for tracker requests and, when it is an activity, the fragment manager for the
     * full-screen dialog.
     */
    public static final class TrackingPlayerCallback
      implements VideoPlayerCallback
    {
      final NativeVideoController controller;
      final Context context;

      public TrackingPlayerCallback(NativeVideoController controller, Context context)
      {
        this.controller = controller;
        this.context = context;
      }

      @Override
      public final void onVideoCompleted()
      {
        // The flags are written before the tracker checks, so the state is updated even when the
        // ad data has no VAST tracking.
        this.controller.playing = false;
        this.controller.completed = true;
        if ((controller != null) && (controller.adData != null) && (controller.adData.creative != null) && (controller.adData.creative.vastTrackingData != null))
        {
          VastTrackingData trackingData = controller.adData.creative.vastTrackingData;
          // isCompleteTrackerReported stops a second completion event from sending the complete
          // URLs again; it is only set when at least one URL exists.
          if ((!trackingData.isCompleteTrackerReported) && (trackingData.completeTrackerUrls != null) && (trackingData.completeTrackerUrls.size() > 0))
          {
            List<String> urls = trackingData.completeTrackerUrls;
            if (urls != null)
              for (int i = 0; i < urls.size(); i++)
                RemoteApi.fetch(context.getApplicationContext(), urls.get(i));
            controller.adData.creative.vastTrackingData.isCompleteTrackerReported = true;
          }
        }
        // The isClosed check means only a controller that is still open gets closed and reported
        // done; reportDone receives null as its second argument.
        if ((controller != null) && (!controller.isClosed()) && (controller.adData != null))
        {
          controller.close();
          if (controller.adData != null)
            controller.adData.reportDone(context, null);
        }
      }

      @Override
      public final void onVideoPrepared(TapsellNativeVideoPlayer player)
      {
        // Caches the length for the controller; onVideoProgress also refreshes it on every tick.
        this.controller.duration = player.getDuration();
      }

      /**
       * percent is progress in percent. For example, a duration of 30000 ms at 40 gives a position of
       * 12000 ms.
       */
      @Override
      public final void onVideoProgress(TapsellNativeVideoPlayer player, int percent)
      {
        this.controller.duration = player.getDuration();
        if ((controller.adData != null) && (controller.adData.creative != null) && (controller.adData.creative.vastTrackingData != null))
        {
          VastTrackingData trackingData = controller.adData.creative.vastTrackingData;
          // Each milestone fires when percent reaches its threshold and its flag is unset. So a
          // first tick at 60, with every list holding URLs, sends the start, first-quartile and
          // midpoint URLs in that one call, and none of them again.
          if ((percent >= 0) && (!trackingData.isStartTrackerReported) && (trackingData.startTrackerUrls != null) && (trackingData.startTrackerUrls.size() > 0))
          {
            List<String> urls = trackingData.startTrackerUrls;
            if (urls != null)
              for (int i = 0; i < urls.size(); i++)
                RemoteApi.fetch(context.getApplicationContext(), urls.get(i));
            controller.adData.creative.vastTrackingData.isStartTrackerReported = true;
          }
          if ((percent >= 25) && (!trackingData.isFirstQuartileTrackerReported) && (trackingData.firstQuartileTrackerUrls != null) && (trackingData.firstQuartileTrackerUrls.size() > 0))
          {
            List<String> urls = trackingData.firstQuartileTrackerUrls;
            if (urls != null)
              for (int i = 0; i < urls.size(); i++)
                RemoteApi.fetch(context.getApplicationContext(), urls.get(i));
            controller.adData.creative.vastTrackingData.isFirstQuartileTrackerReported = true;
          }
          if ((percent >= 50) && (!trackingData.isMidpointTrackerReported) && (trackingData.midpointTrackerUrls != null) && (trackingData.midpointTrackerUrls.size() > 0))
          {
            List<String> urls = trackingData.midpointTrackerUrls;
            if (urls != null)
              for (int i = 0; i < urls.size(); i++)
                RemoteApi.fetch(context.getApplicationContext(), urls.get(i));
            controller.adData.creative.vastTrackingData.isMidpointTrackerReported = true;
          }
          if ((percent >= 75) && (!trackingData.isThirdQuartileTrackerReported) && (trackingData.thirdQuartileTrackerUrls != null) && (trackingData.thirdQuartileTrackerUrls.size() > 0))
          {
            List<String> urls = trackingData.thirdQuartileTrackerUrls;
            if (urls != null)
              for (int i = 0; i < urls.size(); i++)
                RemoteApi.fetch(context.getApplicationContext(), urls.get(i));
            controller.adData.creative.vastTrackingData.isThirdQuartileTrackerReported = true;
          }
          // current playback position in milliseconds
          int positionMs = player.getDuration() * percent / 100;
          // Progress trackers are one-shot too, but once fired they are removed through the
          // iterator instead of being flagged; entries not yet reached, or with keys that match no
          // form, stay and are rechecked on every tick. Keys are read in three forms:
          // HH:MM:SS.mmm, HH:MM:SS or N%.
          if ((trackingData.progressTrackingUrls != null) && (trackingData.progressTrackingUrls.size() > 0))
          {
            Iterator<KeyValuePair<String, String>> iterator = trackingData.progressTrackingUrls.iterator();
            while (iterator.hasNext())
            {
              KeyValuePair<String, String> tracker = iterator.next();
              if ((tracker != null) && (tracker.key != null))
                if (tracker.key.matches("[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}"))
                {
                  // Example: key 00:01:05.500 gives millis 500 and fields 0, 1, 5, so the
                  // threshold is 500 + 5000 + 60000 = 65500 ms. For a 120000 ms video at 55
                  // percent, positionMs is 66000, so the URL is fetched and the entry removed.
                  String[] timeAndMillis = tracker.key.split("\\.");
                  String[] time = timeAndMillis[0].split(":");
                  int millis = Integer.parseInt(timeAndMillis[1]);
                  int hours = Integer.parseInt(time[0]);
                  int minutes = Integer.parseInt(time[1]);
                  int seconds = Integer.parseInt(time[2]);
                  // The comparison is strictly greater than, so a position exactly on the mark
                  // waits for a later tick.
                  if (positionMs > millis + (seconds * 1000 + minutes * 60 * 1000 + hours * 60 * 60 * 1000))
                  {
                    // A tracker with a null value is still removed, so it never fires.
                    if (tracker.value != null)
                      RemoteApi.fetch(context.getApplicationContext(), tracker.value);
                    iterator.remove();
                  }
                }
                else if (tracker.key.matches("[0-9]{2}:[0-9]{2}:[0-9]{2}"))
                {
                  // Same as above without the millisecond part: 00:00:30 becomes 30000 ms.
                  String[] time = tracker.key.split(":");
                  int hours = Integer.parseInt(time[0]);
                  int minutes = Integer.parseInt(time[1]);
                  int seconds = Integer.parseInt(time[2]);
                  if (positionMs > seconds * 1000 + (minutes * 60 * 1000 + hours * 60 * 60 * 1000))
                  {
                    if (tracker.value != null)
                      RemoteApi.fetch(context.getApplicationContext(), tracker.value);
                    iterator.remove();
                  }
                }
                else if ((tracker.key.matches("[0-9]+%")) && (percent >= Integer.parseInt(tracker.key.replace("%", "")))){
                    if (tracker.value != null)
                      RemoteApi.fetch(context.getApplicationContext(), tracker.value);
                    iterator.remove();
                  }
            }
          }
        }
      }

      /**
       * Tap handling for the custom player. While it is playing in full-screen mode, the tap
       * pauses it and opens the full-screen dialog. While it is playing otherwise, the tap only
       * pauses it. While it is not playing, the tap starts it through startVideo.
       */
      @Override
      public final void onVideoTapped(TapsellNativeVideoPlayer player)
      {
        if (NativeVideoUtils.isVideoPlaying(player))
        {
          if (this.controller.fullScreen)
          {
            // FragmentActivity extends Activity, so on API 12 and up every activity context,
            // FragmentActivity included, gets the framework VideoDialogFragment; the
            // support-library dialog is only reached on older versions. If the context is not an
            // activity, no dialog opens and the video keeps playing.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && ((this.context instanceof Activity)))
            {
              NativeVideoUtils.pauseVideo(player);
              VideoDialogFragment.newInstance(this.controller.adData).show(((Activity)this.context).getFragmentManager(), "fullScreenVideoDialog");
            }
            else if ((this.context instanceof FragmentActivity))
            {
              NativeVideoUtils.pauseVideo(player);
              VideoSupportDialogFragment.newInstance(this.controller.adData).show(((FragmentActivity)this.context).getSupportFragmentManager(), "fullScreenVideoDialog");
            }
            // Full-screen trackers have no reported flag and are sent on every full-screen tap,
            // even when neither dialog branch ran.
            if ((controller != null) && (controller.adData != null) && (controller.adData.creative != null) && (controller.adData.creative.vastTrackingData != null))
            {
              VastTrackingData trackingData = controller.adData.creative.vastTrackingData;
              if ((trackingData.fullscreenTrackerUrls != null) && (trackingData.fullscreenTrackerUrls.size() > 0))
              {
                List<String> urls = trackingData.fullscreenTrackerUrls;
                if (urls != null)
                  for (int i = 0; i < urls.size(); i++)
                    RemoteApi.fetch(context.getApplicationContext(), urls.get(i));
              }
            }
          }else{
              NativeVideoUtils.pauseVideo(player);
          }

        }else{
            // Every tap that starts a non-playing video sends the replay URLs with no reported
            // flag, including a tap that resumes after a pause.
            NativeVideoUtils.startVideo(this.controller, player, this.context);
            if ((controller != null) && (controller.adData != null) && (controller.adData.creative != null) && (controller.adData.creative.vastTrackingData != null))
            {
              VastTrackingData trackingData = controller.adData.creative.vastTrackingData;
              if ((trackingData.replayTrackerUrls != null) && (trackingData.replayTrackerUrls.size() > 0))
              {
                List<String> urls = trackingData.replayTrackerUrls;
                if (urls != null)
                  for (int i = 0; i < urls.size(); i++)
                    RemoteApi.fetch(context.getApplicationContext(), urls.get(i));
              }
            }
        }
      }

    }

    /**
     * MediaPlayer completion hook that only updates the controller's playing and completed flags;
     * unlike TrackingPlayerCallback, it sends no tracker URLs and does not close the controller.
     */
    public static final class CompletionListener
      implements MediaPlayer.OnCompletionListener
    {
      final NativeVideoController controller;

      public CompletionListener(NativeVideoController controller)
      {
        this.controller = controller;
      }

      @Override
      public final void onCompletion(MediaPlayer mediaPlayer)
      {
        this.controller.playing = false;
        this.controller.completed = true;
      }
    }

    /**
     * Stores the MediaPlayer's duration on the controller once the player is prepared.
     */
    public static final class PreparedListener
      implements MediaPlayer.OnPreparedListener
    {
      final NativeVideoController controller;

      public PreparedListener(NativeVideoController controller)
      {
        this.controller = controller;
      }

      @Override
      public final void onPrepared(MediaPlayer mediaPlayer)
      {
        this.controller.duration = mediaPlayer.getDuration();
      }
    }

    /**
     * Treats a short press on the video view as a tap: a playing video pauses and opens the
     * full-screen dialog, and a stopped one starts through startVideo. Unlike onVideoTapped, it
     * ignores the controller's fullScreen flag and sends no tracker URLs.
     */
    public static final class TapTouchListener
      implements View.OnTouchListener
    {

      /**
       * Position of the last ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
       */
      private float downX;
      private float downY;
      final View targetView;
      final Context context;
      final NativeVideoController controller;
      /**
       * Maximum movement on each axis, in event coordinate units, for a press to count as a tap;
       * it is fixed at 200.
       */
      private int touchSlop;

      public TapTouchListener(View targetView, Context context, NativeVideoController controller)
      {
        this.targetView = targetView;
        this.context = context;
        this.controller = controller;
        this.touchSlop = 200;
      }

      @Override
      public final boolean onTouch(View view, MotionEvent event)
      {
        boolean handled = false;
        switch (event.getAction())
        {
        // Returning true for ACTION_DOWN makes Android deliver the rest of the gesture, including
        // ACTION_UP, to this listener.
        case MotionEvent.ACTION_DOWN:
          this.downX = event.getX();
          this.downY = event.getY();
          handled = true;
          break;
        case MotionEvent.ACTION_UP:
          {
            float upX = event.getX();
            float upY = event.getY();
            // Example: a down at (100, 100) and an up at (250, 180) give dx 150 and dy 80, both
            // within 200, so it is a tap; an up at (350, 100) gives dx 250 and is ignored.
            float dx = Math.abs(this.downX - upX);
            float dy = Math.abs(this.downY - upY);
            // treat as a tap only when the finger stayed within the slop
            if (!(dx > touchSlop) && !(dy > touchSlop))
            {
              if (NativeVideoUtils.isVideoPlaying(targetView))
              {
                // The dialog choice is the same as in onVideoTapped; the break after a shown
                // dialog skips the startVideo call below.
                if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && ((context instanceof Activity)))
                {
                  NativeVideoUtils.pauseVideo(targetView);
                  VideoDialogFragment.newInstance(controller.adData).show(((Activity)context).getFragmentManager(), "fullScreenVideoDialog");
                  handled = true;
                  break;
                }

                if ((context instanceof FragmentActivity))
                {
                  NativeVideoUtils.pauseVideo(targetView);
                  VideoSupportDialogFragment.newInstance(controller.adData).show(((FragmentActivity)context).getSupportFragmentManager(), "fullScreenVideoDialog");
                  handled = true;
                }
                // If the context is neither kind of activity, the video keeps playing and handled
                // stays false.
                break;
              }
              NativeVideoUtils.startVideo(controller, targetView, context);
              handled = true;
            }
            break;
          }
        // Moves and other actions return false.
        default:
          break;
        }
        return handled;
      }
    }
}
