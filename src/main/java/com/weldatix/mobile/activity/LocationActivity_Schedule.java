/*
 * Shows a Baidu map for picking or showing one location. With the "locate" extra true it runs the
 * locator, and the first valid fix centers the map, drops a marker and shows the address; confirm
 * then returns latitude, longitude and address with RESULT_OK. Otherwise it reverse-geocodes
 * coordinates from the extras and hides confirm. Double.MIN_VALUE marks unset coordinates,
 * firstFix picks which fix redraws the map, and a check posted 3 seconds after onCreate retries
 * the lookup unless the map has moved, waiting for onStart if the screen was stopped.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

public class LocationActivity_Schedule extends CommonBaseActivity implements
		OnGetGeoCoderResultListener {
	private RelativeLayout backLayout;
	private RelativeLayout confirmLayout;
	private MapView mapView;
	private BaiduMap baiduMap;
	private Marker locationMarker;
	/**
	 * Created on first use by either draw path and reused for every later marker.
	 */
	BitmapDescriptor markerIcon;
	TextView addressView;
	InfoWindow.OnInfoWindowClickListener infoWindowClickListener;
	InfoWindow infoWindow;
	
	/**
	 * Hold the point being shown; Double.MIN_VALUE, the smallest positive double, means unset.
	 * They come from the extras or, in locate mode, from the first fix, and both reverseGeocode
	 * and the geocode result read them.
	 */
	private double latitude;
	private double longitude;

	private String address;
	private String titleText;
	private TextView titleView;
	private Button relocateButton;
	private boolean locateMode;
	/**
	 * Point that confirm returns; set by reverseGeocode or by a first fix, and while it is still
	 * null confirm only shows a toast.
	 */
	private LatLng currentLatLng;

	public LocationReceiver locationListener = new LocationReceiver();

	LocationClient locationClient;
	/**
	 * While true, the next valid location update stores its coordinates and redraws the map; it is
	 * set back to true before every restart of locating.
	 */
	boolean firstFix = true;
	/**
	 * Set once a finished map move triggers a lookup; after that the delayed check does no retry
	 * and a large jump triggers nothing more.
	 */
	private boolean mapMoved = false;
	private boolean stopped = false;
	/**
	 * Records that the delayed check fired while the activity was stopped, so onStart can send it
	 * again.
	 */
	private boolean delayCheckPending = false;

	GeoCoder geoCoder = null;
	/**
	 * Handles message 1000 on the thread that built the activity. While stopped it only marks the
	 * check pending; otherwise, if the map never moved, it retries the lookup for the current
	 * mode.
	 */
	Handler delayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (stopped) {
					delayCheckPending = true;
					break;
				}
				if (!mapMoved) {
					if (locateMode) {
						firstFix = true;
						startLocating();
					} else {
						reverseGeocode();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Sleeps 3000 ms on a new background thread and then posts 1000 to delayHandler, so the retry
	 * itself runs on the handler's thread; if the sleep throws, the trace is printed and no
	 * message is sent.
	 */
	public void startDelayCheck() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3 * 1000);
					delayHandler.sendEmptyMessage(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

	/**
	 * Any previous client is stopped and unregistered first so only one client feeds
	 * locationListener. The options ask for GPS, high accuracy, bd09ll coordinates, the address
	 * and an update every 1000 ms; because updates keep coming, firstFix limits the redraw to the
	 * first one after each start.
	 */
	public void startLocating() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Replaces any earlier GeoCoder and looks up the address of the stored latitude and longitude,
	 * which also become currentLatLng even if still unset; the answer arrives in
	 * onGetReverseGeoCodeResult.
	 */
	public void reverseGeocode() {
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		currentLatLng = new LatLng(latitude, longitude);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(currentLatLng));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		mapMoved = false;
		firstFix = true;
		locateMode = getIntent().getBooleanExtra("locate", false);
		titleText = getIntent().getStringExtra("title");
		if (titleText == null) {
			titleText = "定位";
		}

		// Locate mode ignores passed coordinates and starts unset until the first fix.
		if (locateMode) {
			latitude = Double.MIN_VALUE;
			longitude = Double.MIN_VALUE;
		} else {
			latitude = getIntent()
					.getDoubleExtra("latitude", Double.MIN_VALUE);
			longitude = getIntent().getDoubleExtra("longitude",
					Double.MIN_VALUE);
		}

		// May be null; a reverse geocode fills it only while it is null or empty, whereas a first
		// fix overwrites it.
		address = getIntent().getStringExtra("address");
		LogManager.logError("BYSH","定位参数:"+locateMode+"   lat"+latitude+"   lon"+longitude);

		backLayout = (RelativeLayout) findViewById(R.id.rl_return);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(titleText);

		confirmLayout = (RelativeLayout) findViewById(R.id.rl_comfirm);
		confirmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (currentLatLng != null) {
					Intent i = new Intent();
					i.putExtra("latitude", currentLatLng.latitude);
					i.putExtra("longitude", currentLatLng.longitude);
					i.putExtra("address", address);
					setResult(RESULT_OK, i);
					finish();
				} else {
					MyApplication.getInstance().showShortToast("未获取到定位信息!");
				}
			}
		});
		relocateButton = (Button) findViewById(R.id.relocate);

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		relocateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (locateMode) {
					firstFix = true;
					startLocating();
				} else {
					reverseGeocode();
				}
			}
		});

		// Outside locate mode no lookup starts here; it starts when a map move finishes, from the
		// delayed check, or from the relocate button.
		if (locateMode) {
			confirmLayout.setVisibility(View.VISIBLE);
			relocateButton.setVisibility(View.VISIBLE);
			startLocating();
		} else {

			confirmLayout.setVisibility(View.GONE);
			relocateButton.setVisibility(View.VISIBLE);
		}

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				
				LogManager.logError("BYSH","是否是定位:"+locateMode);
				LogManager.logError("BYSH","传入参数(纬度):"+latitude);
				LogManager.logError("BYSH","传入参数(经度):"+longitude);
				LogManager.logError("BYSH","目标数据(纬度):"+mapStatus.target.latitude);
				LogManager.logError("BYSH","目标数据(经度):"+mapStatus.target.longitude);
				// An unset latitude always triggers; a large jump only once
				if (locateMode) {
					// Because && binds tighter than ||, this reads unset || (jump && !mapMoved).
					// Example: stored latitude 31.2 and target 32.5 differ by 1.3, so with
					// mapMoved false locating restarts and mapMoved becomes true. Before the first
					// fix the stored latitude is still unset, so every finished move restarts
					// locating.
					if (latitude == Double.MIN_VALUE||(mapStatus.target.latitude-latitude>1 ||mapStatus.target.latitude-latitude<-1) && !mapMoved) {
						mapMoved = true;
						firstFix = true;
						startLocating();
					}
				} else {
					// Same test, but it reverse-geocodes the stored coordinates rather than the
					// new map target.
					if (latitude == Double.MIN_VALUE||(mapStatus.target.latitude-latitude>1 ||mapStatus.target.latitude-latitude<-1) && !mapMoved) {
						mapMoved = true;
						reverseGeocode();
					}
				}
			}

			
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});

		startDelayCheck();
	}

	/**
	 * The GeoCoder is released and the map view destroyed here; the location client is released in
	 * onStop instead.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
		mapView.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	/**
	 * Centers on the stored latitude and longitude, not on the result's location, and zooms to 17.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A result without a location or at the sentinel is dropped, and the map stays as it was.
		if (result == null || result.getLocation() == null
				|| result.getLocation().latitude == Double.MIN_VALUE
				|| result.getLocation().longitude == Double.MIN_VALUE) {
			return;
		}

		// Clears earlier overlays so repeated results do not stack markers.
		baiduMap.clear();
		MyLocationData locationData = new MyLocationData.Builder()
				.accuracy(0)
				.direction(0).latitude(latitude)
				.longitude(longitude).build();
		baiduMap.setMyLocationData(locationData);
		LatLng ll = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(u);
		MapStatusUpdate u2 = MapStatusUpdateFactory.zoomTo(17);
		baiduMap.animateMapStatus(u2);

		String addr = result.getAddress();

		// Keeps an address passed in the extras; the geocoded one is used only when none was
		// given.
		if (address == null || "".equals(address)) {
			address = addr;
		}

		if (markerIcon == null) {
			markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		}

		MarkerOptions option = new MarkerOptions().position(ll).icon(markerIcon).zIndex(9).draggable(true);
		locationMarker=(Marker)baiduMap.addOverlay(option);

		// The info window appears only when the lookup returned an address, yet it shows the
		// address field, which may be the one from the extras.
		if (addr != null) {
			if (addressView == null) {
				addressView = new TextView(getApplicationContext());
				addressView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				addressView.setBackgroundResource(R.drawable.location_bg);
			} else {
				addressView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				addressView.setBackgroundResource(R.drawable.location_bg);
			}

			if (infoWindowClickListener == null) {
				infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
					}
				};
			}

			addressView.setText(address);
			addressView.setTextColor(getResources().getColor(R.color.black));
			addressView.setTextSize(10.0f);
			infoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(addressView), ll, -50,
					infoWindowClickListener);
			baiduMap.showInfoWindow(infoWindow);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView needs the activity's pause, resume and destroy forwarded to it.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replays a delayed check that fired while stopped, so the retry still happens after the
		// screen comes back.
		stopped = false;
		if (delayCheckPending) {
			delayCheckPending = false;
			delayHandler.sendEmptyMessage(1000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
		// Nulled after stopping so a later startLocating does not stop it again. onStart restarts
		// it only through a delayed check that came while stopped; locating resumes only through
		// startLocating.
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}

		locationClient = null;
	}

	/**
	 * Receives every update from the client. Null locations and sentinel coordinates are dropped;
	 * each valid one moves the my-location dot with its accuracy radius, and only while firstFix
	 * is set does it store the point, set address and currentLatLng, center the map and draw the
	 * marker.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}

			if (location.getLatitude() == Double.MIN_VALUE
					|| location.getLongitude() == Double.MIN_VALUE) {
				return;
			}

			MyLocationData locationData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locationData);
			if (firstFix) {
				firstFix = false;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LogManager.logError("BYSH","定位getAddrStr:"+location.getAddrStr());
				LogManager.logError("BYSH","getCountry:"+location.getCountry());
				LogManager.logError("BYSH","getCity:"+location.getCity());
				LogManager.logError("BYSH","getDistrict:"+location.getDistrict());
				LogManager.logError("BYSH","getStreet:"+location.getStreet());
				LogManager.logError("BYSH","getStreetNumber:"+location.getStreetNumber());
				LogManager.logError("BYSH","定位getLatitude:"+location.getLatitude());
				LogManager.logError("BYSH","定位getLongitude:"+location.getLongitude());

				baiduMap.clear();
				// Both the shown text and the returned address come from this fix, replacing any
				// address from the extras.
				String addr = location.getAddrStr();
				address = location.getAddrStr();
				currentLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(currentLatLng).zoom(17f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
				MapStatusUpdate u2 = MapStatusUpdateFactory.zoomTo(17);
				baiduMap.animateMapStatus(u2);
				if (markerIcon == null) {
					markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
				}

				MarkerOptions option = new MarkerOptions()
						.position(currentLatLng).icon(markerIcon).zIndex(9)
						.draggable(true);
				locationMarker=(Marker)baiduMap.addOverlay(option);

				if (addr != null) {
					if (addressView == null) {
						addressView = new TextView(getApplicationContext());
						addressView
								.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
						addressView.setBackgroundResource(R.drawable.location_bg);
					} else {
						addressView
								.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
						addressView.setBackgroundResource(R.drawable.location_bg);
					}

					if (infoWindowClickListener == null) {
						infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
							}
						};
					}

					addressView.setText(addr);
					addressView.setTextColor(getResources().getColor(
							R.color.black));
					addressView.setTextSize(10.0f);
					infoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(addressView),
							currentLatLng, -50, infoWindowClickListener);
					baiduMap.showInfoWindow(infoWindow);
				} else {
					// Without an address in the fix, the stored coordinates are reverse-geocoded,
					// and that result clears the map and redraws the marker together with the info
					// window.
					reverseGeocode();
				}
			}
		}

	}
}
