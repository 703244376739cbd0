// Stand-in for the Tapsell SDK's native video player: a SurfaceView playing the video with MediaPlayer, telling its callback of prepare, progress, completion and taps.
package ir.tapsell.sdk.nativeads.views.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class TapsellNativeVideoPlayer extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoPlayerCallback callback;
    private boolean prepared;
    // A start asked for before the video is prepared begins once it is.
    private boolean startRequested;

    public TapsellNativeVideoPlayer(Context context, String videoUrl, VideoPlayerCallback callback) {
        super(context);
        this.callback = callback;
        getHolder().addCallback(this);
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            callback.onVideoPrepared(this);
            if (startRequested) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(player -> callback.onVideoCompleted());
        setOnClickListener(view -> callback.onVideoTapped(this));
        try {
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Tapsell", "cannot play " + videoUrl, e);
        }
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void start() {
        startRequested = !prepared;
        if (prepared) {
            mediaPlayer.start();
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    // Tells the progress in percent every quarter second while the video plays.
    @Override
    public void run() {
        if (mediaPlayer.isPlaying()) {
            callback.onVideoProgress(this, mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
            handler.postDelayed(this, 250);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }
}
