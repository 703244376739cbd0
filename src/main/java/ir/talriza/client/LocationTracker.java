/*
 * Holds one process-wide tracker that asks for a single network-provider location fix when first
 * created. The fix arrives through a LocationUpdateListener, which stores it in the static
 * lastLocation, and getLocationString formats that stored fix. queryFirstString is a separate
 * content-resolver helper on the same context.
 */
package ir.talriza.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import java.util.Locale;

// Singleton keeping the last known network location

final class LocationTracker {
	private static LocationTracker instance = null;
	
	private Context context = null;
	
	/**
	 * Null until the first fix arrives; written only by LocationUpdateListener and read without
	 * needing an instance.
	 */
	static Location lastLocation = null;
	
    /**
     * The first call builds the tracker, which immediately requests a fix; later calls return that
     * same object without a new request.
     */
    static LocationTracker getInstance() {
    	if (instance == null)
    		instance = new LocationTracker();
    	return instance;
    }

    private LocationTracker () {
    	// Relies on AdadManager already holding a context.
    	context = AdadManager.getInstance().getContext();
		requestLocationUpdates();
	}

    static String getLocationString() {
    	// Longitude comes first, then latitude, e.g. longitude 51.4 and latitude 35.7 give
    	// "51.400000_35.700000"; null before any fix.
    	return  lastLocation != null ?
    			String.format(Locale.ENGLISH, "%f_%f", lastLocation.getLongitude(), lastLocation.getLatitude())
    			: null;
    }

    /**
     * Limits the failure log to once per tracker, however many lookups fail.
     */
    private boolean errorLogged = false;

	/**
	 * Returns column 0 of the URI's first row. A null or empty cursor, or any exception, falls
	 * through to the one-time log and returns null. The cursor is closed in every case.
	 */
	final String queryFirstString(String uri) {
		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();
		Uri dataUri = Uri.parse(uri);
		try {
			cursor = cr.query(dataUri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception err) {
			// ignored, reported below
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// fallback
		if (!errorLogged)
		{
			AdadLogger.logError();
			errorLogged = true;
		}

		return null;
	}

    /**
     * Each call registers a fresh one-shot listener whose callback runs on the main looper; a
     * missing location permission surfaces as a SecurityException and is logged as
     * LOCATION_SECURITY.
     */
    final void requestLocationUpdates() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		LocationUpdateListener locationListener = new LocationUpdateListener(this);
		try {
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
		} catch (SecurityException se) {
			AdadLogger.logAdError(AdError.LOCATION_SECURITY);
		}
	}
}
