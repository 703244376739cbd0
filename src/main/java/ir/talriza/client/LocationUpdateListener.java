/*
 * Receives location callbacks and copies each non-null fix into LocationTracker's static
 * lastLocation. The status and provider callbacks are ignored.
 */
package ir.talriza.client;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
	final LocationTracker owner; // tracker that created this listener

	LocationUpdateListener(LocationTracker owner) {
		this.owner = owner;
	}

	@Override public final void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override public final void onProviderEnabled(String provider) {}
	@Override public final void onProviderDisabled(String provider) {}

	@Override
	public final void onLocationChanged(Location location) {
		// A null location leaves the previous fix in place.
		if (location != null)
			LocationTracker.lastLocation = location;
	}
}
