/*
 * Sets the app's shared location client to high-accuracy GPS fixes every 2000 ms with addresses,
 * stores each fix for the getters, and then notifies the ResultListener. Without a SigninEntity,
 * the live fix is stored and, on the first fix only, the map is centred, zoomed to 17 and marked.
 * With one, the entity's coordinates and label replace every fix and are drawn at zoom 19. Callers
 * use start, then stop, then release, and the client stops itself after seven fixes.
 */
package com.weldatix.mobile.util;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.newmobile.R;

/**
 * Drives a shared location client on a map: it registers its listener on creation, centres the map
 * and draws a dot with an address window from the first fix, and reports every fix to the callback.
 */
public class MapLocator {

	private Activity activity;
	private LocationClient locationClient;
	private BaiduMap baiduMap;
	private ResultListener callback;

	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;

	private String coordType = "bd09ll";
	/**
	 * Double.MIN_VALUE is the smallest positive double and marks "not located yet"; the getters
	 * return it until a fix arrives.
	 */
	private double altitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private double latitude = Double.MIN_VALUE;
	private String address;

	/**
	 * Lowered on each fix: 6, 5, ... 0, then -1 on the seventh fix, which stops the client.
	 */
	private int fixCountdown = 6;

	public MapLocator(Activity activity, BaiduMap baiduMap, ResultListener callback) {
		this.activity = activity;
		// The client belongs to the Application and is shared, so this class only adds and removes
		// its own listener. locationListener is already assigned here, because field initializers
		// run before the constructor body.
		this.locationClient = ((MyApplication) activity.getApplication()).locationClient;
		this.locationClient.registerLocationListener(locationListener);
		this.baiduMap = baiduMap;
		this.callback = callback;
		this.fixCountdown = 6;
	}

	private SigninEntity signinEntity;

	public MapLocator(Activity activity, BaiduMap baiduMap, ResultListener callback, SigninEntity signinEntity) {
		this.activity = activity;
		this.locationClient = ((MyApplication) activity.getApplication()).locationClient;
		this.locationClient.registerLocationListener(locationListener);
		this.baiduMap = baiduMap;
		this.callback = callback;
		this.signinEntity = signinEntity;
		this.fixCountdown = 6;
	}

	private void applyLocationOptions() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);
		option.setOpenGps(true);// 打开GPS
		option.setCoorType(coordType);// 设置坐标类型
		option.setScanSpan(2000);// 设置定位间隔
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		// 设置自定义图标为null开启SDK默认定位图标
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
	}

	public void start() {
		applyLocationOptions();
		// Options are set first so the client starts with them and the map is already in follow
		// mode.
		locationClient.start();
	}

	public void stop() {
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		// The listener is removed even when the client has already stopped itself, so later fixes
		// on the shared client no longer reach this locator.
		locationClient.unRegisterLocationListener(locationListener);
	}

	public void release() {
		// Only drops the references; stop is what halts the client and removes the listener. With
		// baiduMap null, the listener skips drawing.
		locationClient = null;
		baiduMap = null;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}

	public BDLocationListener locationListener = new BDLocationListener() {

		// firstFix belongs to this locator's listener, so the live-fix marker is drawn at most
		// once per locator.
		boolean firstFix = true;

		@Override
		public void onReceiveLocation(BDLocation location) {
			fixCountdown--;
			// signinEntity is set only by the constructor, so every fix takes the same branch.
			if (signinEntity == null) {
				altitude = location.getAltitude();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				address = location.getAddrStr();
				if (firstFix && baiduMap != null) {
					firstFix = false;
					MyLocationData locData = new MyLocationData.Builder().accuracy(0).direction(location.getDirection()).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					baiduMap.setMyLocationData(locData);
					// Centring and zooming are two separate animations, applied in this order.
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
					baiduMap.animateMapStatus(msu);
					MapStatusUpdate msz = MapStatusUpdateFactory.zoomTo(17.0f);
					baiduMap.animateMapStatus(msz);
					if (location.getAddrStr() != null && !"".equals(location.getAddrStr())) {
						LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
						DotOptions options = new DotOptions().center(latLng).radius(3).color(0xFF0000FF);
						baiduMap.addOverlay(options);
						TextView textView = new TextView(activity);
						textView.setText(address);
						textView.setBackgroundResource(R.drawable.location_bg);
						textView.setTextColor(activity.getResources().getColor(R.color.black));
						InfoWindow mInfoWindow = new InfoWindow(textView, latLng, -20);
						baiduMap.showInfoWindow(mInfoWindow);
					} else {
						LatLng latelng = new LatLng(location.getLatitude(), location.getLongitude());
						LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
						DotOptions options = new DotOptions().center(ll).radius(3).color(0xFF0000FF);
						baiduMap.addOverlay(options);
						TextView textView = new TextView(activity);
						textView.setText(address);
						textView.setBackgroundResource(R.drawable.location_bg);
						textView.setTextColor(activity.getResources().getColor(R.color.black));
						// 创建InfoWindow，传入view，地理坐标，y轴偏移量
						InfoWindow mInfoWindow = new InfoWindow(textView, ll, -20);
						baiduMap.showInfoWindow(mInfoWindow);
					}
				}

				// The callback gets this locator on every fix whatever the values, and reads the
				// result through the getters.
				if (altitude == Double.MIN_VALUE && longitude == Double.MIN_VALUE && longitude == Double.MIN_VALUE)
					callback.onResult(MapLocator.this);// 定位失败
				else
					callback.onResult(MapLocator.this);// 定位成功
			} else {
				if (signinEntity != null) {
					// The entity's Y becomes longitude and its X latitude; the BDLocation is
					// ignored here and altitude keeps its earlier value.
					longitude = signinEntity.getY();
					latitude = signinEntity.getX();
					address = signinEntity.getLabel();
					// Drawing here does not check firstFix, so it runs on every fix and adds
					// another dot each time.
					if (baiduMap != null) {
						address = signinEntity.getLabel();
						MyLocationData locData = new MyLocationData.Builder().accuracy(0).direction(0).latitude(signinEntity.getX())
								.longitude(signinEntity.getY()).build();
						baiduMap.setMyLocationData(locData);
						MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(signinEntity.getX(), signinEntity.getY()));
						baiduMap.animateMapStatus(msu);
						MapStatusUpdate msz = MapStatusUpdateFactory.zoomTo(19.0f);
						baiduMap.animateMapStatus(msz);
						if (address != null && !"".equals(address)) {
							LatLng latelng = new LatLng(signinEntity.getX() + 0.0001f, signinEntity.getY());
							LatLng ll = new LatLng(signinEntity.getX(), signinEntity.getY());
							DotOptions options = new DotOptions().center(ll).radius(10).color(0xFF0000FF);
							baiduMap.addOverlay(options);
							TextView textView = new TextView(activity);
							textView.setText(address);
							textView.setBackgroundResource(R.drawable.location_bg);
							textView.setTextColor(activity.getResources().getColor(R.color.black));
							// 创建InfoWindow，传入view，地理坐标，y轴偏移量
							InfoWindow mInfoWindow = new InfoWindow(textView, ll, -20);
							baiduMap.showInfoWindow(mInfoWindow);
						} else {
							LatLng latelng = new LatLng(signinEntity.getX() + 0.0001f, signinEntity.getY());
							LatLng ll = new LatLng(signinEntity.getX(), signinEntity.getY());
							DotOptions options = new DotOptions().center(ll).radius(10).color(0xFF0000FF);
							baiduMap.addOverlay(options);
							TextView textView = new TextView(activity);
							textView.setText(address);
							textView.setBackgroundResource(R.drawable.location_bg);
							textView.setTextColor(activity.getResources().getColor(R.color.black));
							// 创建InfoWindow，传入view，地理坐标，y轴偏移量
							InfoWindow mInfoWindow = new InfoWindow(textView, ll, -20);
							baiduMap.showInfoWindow(mInfoWindow);
						}
					}
					firstFix = false;
				}
				if (altitude == Double.MIN_VALUE && longitude == Double.MIN_VALUE && longitude == Double.MIN_VALUE)
					callback.onResult(MapLocator.this);// 定位失败
				else
					callback.onResult(MapLocator.this);// 定位成功
			}

			// This check runs after the callback, so the callback still sees the fix that reaches
			// the limit.
			if (fixCountdown < 0) locationClient.stop();
		}
	};
}
