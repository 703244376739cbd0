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
import ir.tapsell.sdk.network.suggestion.model.VideoCreative;

import java.util.Iterator;
import java.util.List;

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

    /**
     * Player callback that keeps the controller's playing, completed and duration fields current. It
     * fires tracker URLs as playback passes each point.
     */
    public static final class TrackingPlayerCallback
      implements VideoPlayerCallback
    {
      final NativeVideoController controller;
      final Context context;

      public TrackingPlayerCallback(NativeVideoController paramNativeVideoController, Context paramContext)
      {
        this.controller = paramNativeVideoController;
        this.context = paramContext;
      }

      @Override
      public final void onVideoCompleted()
      {
        // The controller is dereferenced here before any null check below.
        this.controller.playing = false;
        this.controller.completed = true;
        NativeVideoController localNativeVideoController = this.controller;
        Context localContext1 = this.context;
        if ((localNativeVideoController != null) && (localNativeVideoController.adData != null) && (localNativeVideoController.adData.creative != null) && (((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData != null))
        {
          VastTrackingData localVastTrackingData3 = ((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData;
          // The complete trackers fire at most once, because the flag is set after fetching. An empty
          // or null list leaves the flag false.
          if ((!localVastTrackingData3.isCompleteTrackerReported) && (localVastTrackingData3.completeTrackerUrls != null) && (localVastTrackingData3.completeTrackerUrls.size() > 0))
          {
            List localList3 = localVastTrackingData3.completeTrackerUrls;
            Context localContext5 = localContext1;
            if (localList3 != null)
              for (int i2 = 0; i2 < localList3.size(); i2++)
                RemoteApi.fetch(localContext5.getApplicationContext(), (String)localList3.get(i2));
            ((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData.isCompleteTrackerReported = true;
          }
        }
        // The isClosed check means a repeated completion callback neither closes the controller nor
        // reports done a second time.
        if ((localNativeVideoController != null) && (!localNativeVideoController.isClosed()) && (localNativeVideoController.adData != null))
        {
          localNativeVideoController.close();
          if (localNativeVideoController.adData != null)
            localNativeVideoController.adData.reportDone(localContext1, null);
        }
      }

      @Override
      public final void onVideoPrepared(TapsellNativeVideoPlayer paramTapsellNativeVideoPlayer)
      {
        this.controller.duration = paramTapsellNativeVideoPlayer.getDuration();
      }

      /**
       * paramInt is progress in percent. For example, a duration of 30000 ms at 40 gives a position of
       * 12000 ms.
       */
      @Override
      public final void onVideoProgress(TapsellNativeVideoPlayer paramTapsellNativeVideoPlayer, int paramInt)
      {
        this.controller.duration = paramTapsellNativeVideoPlayer.getDuration();
        NativeVideoController localNativeVideoController = this.controller;
        Context localContext1 = this.context;
        int k;
        int m;
        int n;
        int i1;
        if ((localNativeVideoController.adData != null) && (localNativeVideoController.adData.creative != null) && (((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData != null))
        {
          VastTrackingData localVastTrackingData1 = ((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData;
          // Each milestone is checked on its own. A jump from 10 to 80 fires start, first quartile,
          // midpoint and third quartile in one call. Each milestone fires once, guarded by its flag.
          if ((paramInt >= 0) && (!localVastTrackingData1.isStartTrackerReported) && (localVastTrackingData1.startTrackerUrls != null) && (localVastTrackingData1.startTrackerUrls.size() > 0))
          {
            List localList4 = localVastTrackingData1.startTrackerUrls;
            Context localContext5 = localContext1;
            if (localList4 != null)
              for (i1 = 0; i1 < localList4.size(); i1++)
                RemoteApi.fetch(localContext5.getApplicationContext(), (String)localList4.get(i1));
            ((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData.isStartTrackerReported = true;
          }
          if ((paramInt >= 25) && (!localVastTrackingData1.isFirstQuartileTrackerReported) && (localVastTrackingData1.firstQuartileTrackerUrls != null) && (localVastTrackingData1.firstQuartileTrackerUrls.size() > 0))
          {
            List localList3 = localVastTrackingData1.firstQuartileTrackerUrls;
            Context localContext4 = localContext1;
            if (localList3 != null)
              for (n = 0; n < localList3.size(); n++)
                RemoteApi.fetch(localContext4.getApplicationContext(), (String)localList3.get(n));
            ((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData.isFirstQuartileTrackerReported = true;
          }
          if ((paramInt >= 50) && (!localVastTrackingData1.isMidpointTrackerReported) && (localVastTrackingData1.midpointTrackerUrls != null) && (localVastTrackingData1.midpointTrackerUrls.size() > 0))
          {
            List localList2 = localVastTrackingData1.midpointTrackerUrls;
            Context localContext3 = localContext1;
            if (localList2 != null)
              for (m = 0; m < localList2.size(); m++)
                RemoteApi.fetch(localContext3.getApplicationContext(), (String)localList2.get(m));
            ((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData.isMidpointTrackerReported = true;
          }
          if ((paramInt >= 75) && (!localVastTrackingData1.isThirdQuartileTrackerReported) && (localVastTrackingData1.thirdQuartileTrackerUrls != null) && (localVastTrackingData1.thirdQuartileTrackerUrls.size() > 0))
          {
            List localList1 = localVastTrackingData1.thirdQuartileTrackerUrls;
            Context localContext2 = localContext1;
            if (localList1 != null)
              for (k = 0; k < localList1.size(); k++)
                RemoteApi.fetch(localContext2.getApplicationContext(), (String)localList1.get(k));
            ((VideoCreative)localNativeVideoController.adData.creative).vastTrackingData.isThirdQuartileTrackerReported = true;
          }
          // current playback position in milliseconds
          int i2 = paramTapsellNativeVideoPlayer.getDuration() * paramInt / 100;
          // Progress entries are removed from the list once fired, so each fires at most once.
          // Replaying the video does not fire them again.
          if ((localVastTrackingData1.progressTrackingUrls != null) && (localVastTrackingData1.progressTrackingUrls.size() > 0))
          {
            Iterator localIterator = localVastTrackingData1.progressTrackingUrls.iterator();
            while (localIterator.hasNext())
            {
              KeyValuePair localPair2 = (KeyValuePair)localIterator.next();
              if ((localPair2 != null) && (localPair2.key != null))
                if (((String)localPair2.key).matches("[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}"))
                {
                  String[] arrayOfString2 = ((String)localPair2.key).split("\\.");
                  String[] arrayOfString3 = arrayOfString2[0].split(":");
                  int i3 = Integer.parseInt(arrayOfString2[1]);
                  int i4 = Integer.parseInt(arrayOfString3[0]);
                  int i5 = Integer.parseInt(arrayOfString3[1]);
                  int i6 = Integer.parseInt(arrayOfString3[2]);
                  // The comparison is strictly greater, so an offset of 0 fires only after the
                  // position passes 0.
                  if (i2 > i3 + (i6 * 1000 + i5 * 60 * 1000 + i4 * 60 * 60 * 1000))
                  {
                    // The entry is removed even when its URL is null.
                    if ((String)localPair2.value != null)
                      RemoteApi.fetch(localContext1.getApplicationContext(), (String)localPair2.value);
                    localIterator.remove();
                  }
                }
                else if (((String)localPair2.key).matches("[0-9]{2}:[0-9]{2}:[0-9]{2}"))
                {
                  String[] arrayOfString1 = ((String)localPair2.key).split(":");
                  int i7 = Integer.parseInt(arrayOfString1[0]);
                  int i8 = Integer.parseInt(arrayOfString1[1]);
                  int i9 = Integer.parseInt(arrayOfString1[2]);
                  if (i2 > i9 * 1000 + (i8 * 60 * 1000 + i7 * 60 * 60 * 1000))
                  {
                    if ((String)localPair2.value != null)
                      RemoteApi.fetch(localContext1.getApplicationContext(), (String)localPair2.value);
                    localIterator.remove();
                  }
                }
                else if ((((String)localPair2.key).matches("[0-9]+%")) && (paramInt >= Integer.parseInt(((String)localPair2.key).replace("%", "")))){
                    if ((String)localPair2.value != null)
                      RemoteApi.fetch(localContext1.getApplicationContext(), (String)localPair2.value);
                    localIterator.remove();
                  }
            }
          }
        }
      }

      /**
       * A tap on a playing video opens the full-screen dialog if fullScreen is set, and otherwise
       * pauses it. A tap on a video that is not playing starts it.
       */
      @Override
      public final void onVideoTapped(TapsellNativeVideoPlayer paramTapsellNativeVideoPlayer)
      {
        if (NativeVideoUtils.isVideoPlaying(paramTapsellNativeVideoPlayer))
        {
          if (this.controller.fullScreen)
          {
            // API 12 and up with an Activity uses the platform fragment manager. Otherwise the support
            // manager is used if the context is a FragmentActivity. With neither, the video keeps
            // playing and no dialog is shown.
            if ((Build.VERSION.SDK_INT > 11) && ((this.context instanceof Activity)))
            {
              NativeVideoUtils.pauseVideo(paramTapsellNativeVideoPlayer);
              VideoDialogFragment.newInstance(this.controller.adData).show(((Activity)this.context).getFragmentManager(), "fullScreenVideoDialog");
            }
            else if ((this.context instanceof FragmentActivity))
            {
              NativeVideoUtils.pauseVideo(paramTapsellNativeVideoPlayer);
              VideoSupportDialogFragment.newInstance(this.controller.adData).show(((FragmentActivity)this.context).getSupportFragmentManager(), "fullScreenVideoDialog");
            }
            // The fullscreen trackers fire whether or not a dialog was shown.
            NativeVideoController localNativeVideoController3 = this.controller;
            Context localContext2 = this.context;
            if ((localNativeVideoController3 != null) && (localNativeVideoController3.adData != null) && (localNativeVideoController3.adData.creative != null) && (((VideoCreative)localNativeVideoController3.adData.creative).vastTrackingData != null))
            {
              VastTrackingData localVastTrackingData = ((VideoCreative)localNativeVideoController3.adData.creative).vastTrackingData;
              // Fullscreen trackers have no reported flag, so they fire on every such tap.
              if ((localVastTrackingData.fullscreenTrackerUrls != null) && (localVastTrackingData.fullscreenTrackerUrls.size() > 0))
              {
                List localList = localVastTrackingData.fullscreenTrackerUrls;
                Context localContext3 = localContext2;
                if (localList != null)
                  for (int k = 0; k < localList.size(); k++)
                    RemoteApi.fetch(localContext3.getApplicationContext(), (String)localList.get(k));
              }
            }
          }else{
              NativeVideoUtils.pauseVideo(paramTapsellNativeVideoPlayer);
          }

        }else{
            NativeVideoUtils.startVideo(this.controller, paramTapsellNativeVideoPlayer, this.context);
            // Replay trackers also have no reported flag. They fire on every start by tap, including
            // the first.
            NativeVideoController localNativeVideoController1 = this.controller;
            Context localContext1 = this.context;
            if ((localNativeVideoController1 != null) && (localNativeVideoController1.adData != null) && (localNativeVideoController1.adData.creative != null) && (((VideoCreative)localNativeVideoController1.adData.creative).vastTrackingData != null))
            {
              VastTrackingData localVastTrackingData = ((VideoCreative)localNativeVideoController1.adData.creative).vastTrackingData;
              if ((localVastTrackingData.replayTrackerUrls != null) && (localVastTrackingData.replayTrackerUrls.size() > 0))
              {
                List localList = localVastTrackingData.replayTrackerUrls;
                Context localContext3 = localContext1;
                if (localList != null)
                  for (int k = 0; k < localList.size(); k++)
                    RemoteApi.fetch(localContext3.getApplicationContext(), (String)localList.get(k));
              }
            }
        }
      }

    }

    /**
     * Media player completion only sets the playing and completed flags; no trackers fire.
     */
    public static final class CompletionListener
      implements MediaPlayer.OnCompletionListener
    {
      final NativeVideoController controller;

      public CompletionListener(NativeVideoController paramNativeVideoController)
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

    /**
     * Stores the media player's duration in the controller once the player is prepared.
     */
    public static final class PreparedListener
      implements MediaPlayer.OnPreparedListener
    {
      final NativeVideoController controller;

      public PreparedListener(NativeVideoController paramNativeVideoController)
      {
        this.controller = paramNativeVideoController;
      }

      @Override
      public final void onPrepared(MediaPlayer paramMediaPlayer)
      {
        this.controller.duration = paramMediaPlayer.getDuration();
      }
    }

    /**
     * Turns a press and release on targetView that barely moves into a tap. The tap either pauses the
     * video and opens it full screen, or starts it.
     */
    public static final class TapTouchListener
      implements View.OnTouchListener
    {

      private float downX;
      private float downY;
      final View targetView;
      final Context context;
      final NativeVideoController controller;
      private int touchSlop;

      public TapTouchListener(View paramView, Context paramContext, NativeVideoController paramNativeVideoController)
      {
        this.targetView = paramView;
        this.context = paramContext;
        this.controller = paramNativeVideoController;
        // Allowed movement in pixels, checked on each axis separately.
        this.touchSlop = 200;
      }

      @Override
      public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
      {
        boolean bool = false;
        switch (paramMotionEvent.getAction())
        {
        // Returning true on ACTION_DOWN is what lets this listener receive the matching ACTION_UP.
        case 0:
          this.downX = paramMotionEvent.getX();
          this.downY = paramMotionEvent.getY();
          bool = true;
          break;
        case 1:
          {
            float f1 = paramMotionEvent.getX();
            float f2 = paramMotionEvent.getY();
            float f3 = this.downX;
            float f4 = this.downY;
            float f5 = Math.abs(f3 - f1);
            float f6 = Math.abs(f4 - f2);
            // treat as a tap only when the finger stayed within the slop
            if (!(f5 > touchSlop) && !(f6 > touchSlop))
            {
              // The fullScreen flag is not consulted here. If the context is neither kind of activity,
              // nothing happens and false is returned.
              if (NativeVideoUtils.isVideoPlaying(targetView))
              {
                if ((Build.VERSION.SDK_INT > 11) && ((context instanceof Activity)))
                {
                  NativeVideoUtils.pauseVideo(targetView);
                  VideoDialogFragment.newInstance(controller.adData).show(((Activity)context).getFragmentManager(), "fullScreenVideoDialog");
                  bool = true;
                  break;
                }

                if ((context instanceof FragmentActivity))
                {
                  NativeVideoUtils.pauseVideo(targetView);
                  VideoSupportDialogFragment.newInstance(controller.adData).show(((FragmentActivity)context).getSupportFragmentManager(), "fullScreenVideoDialog");
                  bool = true;
                }
                break;
              }
              NativeVideoUtils.startVideo(controller, targetView, context);
              bool = true;
            }
            break;
          }
        // Move, cancel and other actions return false.
        default:
          break;
        }
        return bool;
      }
    }
}
