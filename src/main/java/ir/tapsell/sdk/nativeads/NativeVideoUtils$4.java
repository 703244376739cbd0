package ir.tapsell.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a press and release on targetView that barely moves into a tap. The tap either pauses the
 * video and opens it full screen, or starts it.
 */
public final class NativeVideoUtils$4
  implements View.OnTouchListener
{

  private float downX;
  private float downY;
  final View targetView;
  final Context context;
  final NativeVideoController controller;
  private int touchSlop;

  public NativeVideoUtils$4(View paramView, Context paramContext, NativeVideoController paramNativeVideoController)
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
