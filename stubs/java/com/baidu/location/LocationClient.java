// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served by any
// registry). The device position comes from system properties: stub.location.lat and
// stub.location.lng (decimal degrees, bd09ll; a value that is not a number gives "no fix"),
// stub.location.addr, and the address parts stub.location.province, .city, .district, .street,
// .streetnum. start() delivers a fix on the main looper to every registered listener, and again
// every scan span (when it is 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(deliver);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation readFix() {
		BDLocation l = new BDLocation();
		l.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try {
			l.latitude = Double.parseDouble(prop("lat", "31.230416"));
			l.longitude = Double.parseDouble(prop("lng", "121.473701"));
		} catch (NumberFormatException e) {
			l.latitude = Double.MIN_VALUE;
			l.longitude = Double.MIN_VALUE;
			return l;
		}
		l.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		l.radius = 10f;
		if (option.needAddress) {
			l.addrStr = prop("addr", "上海市黄浦区人民大道200号");
			l.country = "中国";
			l.province = prop("province", "上海市");
			l.city = prop("city", "上海市");
			l.district = prop("district", "黄浦区");
			l.street = prop("street", "人民大道");
			l.streetNumber = prop("streetnum", "200号");
		}
		return l;
	}

	private static String prop(String name, String def) {
		return System.getProperty("stub.location." + name, def);
	}
}
