// Stand-in for the Baidu location SDK's LocationClient: while started it reports a fix to its listeners on the
// main looper, at once and then every scan span (a span under 1000 ms means once). The fix comes from the
// system properties fighting.lat and fighting.lng, by default a point in central Beijing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation l = new BDLocation(Double.parseDouble(System.getProperty("fighting.lat", "39.915")), Double.parseDouble(System.getProperty("fighting.lng", "116.404")));
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(l);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
