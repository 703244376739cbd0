/*
 * Receives activity recognition results and records what the user appears to be doing. When the
 * intent's sendAll extra is true, every probable activity is sent in one event with its
 * confidence, short name and the result's time. Otherwise a single activity is chosen and saved in
 * preferences as its name and confidence. Intents without a recognition result are ignored, and
 * any exception raised while handling is dropped.
 */
package co.ronash.pushe.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.event.EventTracker;
import co.ronash.pushe.message.ArrayData;
import co.ronash.pushe.message.Pack;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.Collections;
import java.util.List;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class PusheActivityService extends IntentService {
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    public PusheActivityService() {
        // Used to name the worker thread, important only for debugging.
        super("PusheActivityService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (ActivityRecognitionResult.hasResult(intent)) {
                // sendAll defaults to false when the extra is missing.
                boolean sendAll = intent.getBooleanExtra("sendAll", false);
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
                List<DetectedActivity> detectedActivities = result.getProbableActivities();

                // Each Pack in the array holds conf, user_status and time, and all of them share
                // the result's single timestamp, so three activities produce three entries tracked
                // under event t7.
                if (sendAll) {
                    long time = result.getTime();

                    ArrayData arrayData = new ArrayData();

                    for (DetectedActivity activity : detectedActivities) {
                        Pack pack = new Pack();
                        pack.putInt("conf", activity.getConfidence());
                        pack.put("user_status", getActivityName(activity.getType()));
                        pack.putLong("time", time);
                        arrayData.add(pack);
                    }
                    EventTracker.getInstance(getApplicationContext()).track("t7", arrayData);
                } else {
                    DetectedActivity mostProbableActivity;
                    // The most probable activity is used unless its type is UNKNOWN. In that case
                    // the list is sorted, and its second entry is taken when it has more than one
                    // entry, otherwise its only entry.
                    if (result.getMostProbableActivity().getType() != DetectedActivity.UNKNOWN) {
                        mostProbableActivity = result.getMostProbableActivity();
                    } else {
                        Collections.sort(detectedActivities, DetectedActivity.a);
                        if (detectedActivities.size() > 1) {
                            mostProbableActivity = detectedActivities.get(1);
                        } else {
                            mostProbableActivity = detectedActivities.get(0);
                        }
                    }
                    String name = getActivityName(mostProbableActivity.getType());
                    // The stored value joins name and confidence, so walking at 75 becomes
                    // "walking_75".
                    PreferenceStore.getInstance(getApplicationContext()).putString("most_prob_user_activity", name + "_" + mostProbableActivity.getConfidence());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a DetectedActivity type to the short name used in events and preferences; UNKNOWN and
     * any type not listed give "unknown".
     */
    private static String getActivityName(int type) {
        String name;
        switch (type) {
            case DetectedActivity.IN_VEHICLE:
                name = "vehicle";
                break;
            case DetectedActivity.ON_BICYCLE:
                name = "bicycle";
                break;
            case DetectedActivity.ON_FOOT:
                name = "foot";
                break;
            case DetectedActivity.WALKING:
                name = "walking";
                break;
            case DetectedActivity.RUNNING:
                name = "running";
                break;
            case DetectedActivity.STILL:
                name = "still";
                break;
            case DetectedActivity.TILTING:
                name = "tilt";
                break;
            case DetectedActivity.UNKNOWN:
            default:
                name = "unknown";
        }
        return name;
    }
}
