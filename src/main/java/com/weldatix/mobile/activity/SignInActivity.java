/*
 * Shows a Baidu map centred on the user's current position and returns that position to the caller
 * as a sign-in result. A MapLocator built on the map reports through locationCallback, which
 * creates signinResult. Pressing confirm then stops the locator, refreshes the result's
 * coordinates, scale and address from it, and finishes with RESULT_OK. The handler moves failure
 * toasts and locator restarts onto the main thread. A separate BDLocationListener draws the
 * position marker, and on its first fix it centres, zooms and labels the map.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.util.ResultListener;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class SignInActivity extends CommonBaseActivity {
	/**
	 * Selects what the locate button does. onCreate starts in LOC, and each button press moves the
	 * mode as described in the click listener.
	 */
	private enum MapMode {
		LOC, COMPASS, FOLLOW
	}

	/**
	 * Read from the "imlocation" intent extra in onCreate, defaulting to false when the extra is
	 * absent.
	 */
	private boolean imLocation;

	private MapMode mode;
	private MyLocationConfiguration.LocationMode locationMode;
	// UI相关
	MapView mapView = null;
	RadioGroup.OnCheckedChangeListener checkedListener = null;
	Button locateButton = null;
	/**
	 * When true, every accepted fix re-centres the map. When false, only the first one does,
	 * because firstFix is cleared after it.
	 */
	boolean alwaysCenter = false;
	private BaiduMap baiduMap;
	// 定位数据
	private MyLocationData myLocationData = null;

	private LocationClient locationClient;

	// 判断是否是首次定位
	boolean firstFix = true;
	public LocationListener locationListener = new LocationListener();
	private String addressStr;
	private TextView cacheText = null;
	private View customView = null;

	/**
	 * Replaced wholesale by restartLocating rather than restarted, so any reference held elsewhere
	 * can point to a stopped instance.
	 */
	private com.weldatix.mobile.util.MapLocator locationHelper;

	private RelativeLayout confirmLayout;
	private RelativeLayout returnLayout;

	private final int msgLocationFail = 1;
	private final int msgRefresh = 2;
	/**
	 * Null until locationCallback has fired at least once. Confirm checks it to decide between
	 * returning a result and showing the not-complete toast.
	 */
	private SigninEntity signinResult = null;

	/**
	 * Created during activity construction with no explicit Looper, so it runs on the main thread.
	 * That lets callers on other threads post msgRefresh safely and still touch the map and
	 * toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgLocationFail:
				MyApplication.getInstance().showShortToast(
						StringUtil.getStringRes(appContext,
								R.string.location_location_notcomplete));
				break;
			case msgRefresh:
				restartLocating();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stops the current locator and builds a fresh one on the same map and callback before
	 * starting it, then tells the user locating has begun. Reached from the LOC button and from a
	 * rejected fix through msgRefresh.
	 */
	public void restartLocating() {
		locationHelper.stop();
		locationHelper = new com.weldatix.mobile.util.MapLocator(this, baiduMap,
				locationCallback);
		locationHelper.start();

		String tip = StringUtil.getStringRes(appContext,
				R.string.location_location);
		MyApplication.getInstance().showLongToast(tip);
	}

	private void initViews() {
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirms);
		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_Imgroup_return);

		mapView = (MapView) findViewById(R.id.bmapView);
		// The map must be obtained before the locator is built, because MapLocator receives
		// baiduMap at construction.
		baiduMap = mapView.getMap();
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		initCustomView();
		locationHelper = new com.weldatix.mobile.util.MapLocator(this, baiduMap,
				locationCallback);
		locationHelper.start();

		confirmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null result means no location has been delivered yet, so the user gets a toast
				// instead of an empty result.
				if (signinResult != null) {
					// Stopping first freezes the locator, so the coordinates and address read next
					// come from one consistent last fix.
					locationHelper.stop();
					double x = locationHelper.getLatitude();
					double y = locationHelper.getLongitude();
					String label = locationHelper.getAddress();

					signinResult.setX(x);
					signinResult.setY(y);
					// The scale of 14 replaces the 17 set in locationCallback and matches the zoom
					// the listener applies on the first fix.
					signinResult.setScale(14);
					signinResult.setLabel(label);
					Bundle bundle = new Bundle();
					// The caller reads the entity under the key "signin" from the result intent.
					bundle.putSerializable("signin", signinResult);
					Intent data = new Intent();
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					finish();
				} else {
					handler.sendEmptyMessage(msgLocationFail);
				}

			}
		});

		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);

		// 默认是定位模式
		mode = MapMode.LOC;
		imLocation = this.getIntent().getBooleanExtra("imlocation", false);
		locateButton = (Button) findViewById(R.id.button1);

		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// LOC re-runs locating. COMPASS switches the marker back to NORMAL and becomes
				// LOC. FOLLOW switches to COMPASS. Each switch relabels the button, applies a new
				// MyLocationConfiguration and restarts the locator so the new display mode takes
				// effect.
				switch (mode) {
				case LOC:
					restartLocating();
					break;
				case COMPASS:
					locationMode = MyLocationConfiguration.LocationMode.NORMAL;
					locateButton.setText("定位");
					mode = MapMode.LOC;
					baiduMap
							.setMyLocationConfigeration(new MyLocationConfiguration(
									locationMode, true, null));
					locationHelper.stop();
					locationHelper.start();
					break;
				
				case FOLLOW:
					locationMode = MyLocationConfiguration.LocationMode.COMPASS;
					locateButton.setText("罗盘");
					mode = MapMode.COMPASS;
					baiduMap
							.setMyLocationConfigeration(new MyLocationConfiguration(
									locationMode, true, null));
					locationHelper.stop();
					locationHelper.start();
					break;
				}
			}
		};
		locateButton.setOnClickListener(btnClickListener);

		// Runs after the button wiring; initViews is what creates locationHelper, which the
		// COMPASS and FOLLOW branches use.
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// The locator is stopped and released before mapView.onDestroy so it does not write to a
		// destroyed map.
		locationHelper.stop();
		locationHelper.release();
		if (locationClient != null)
			locationClient.stop();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// MapView needs the activity's pause and resume forwarded to it. Analytics records the
		// page as "定位" between each onPageStart and onPageEnd pair.
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("定位"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		MobclickAgent.onPageStart("定位"); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void initCustomView() {
		customView = getLayoutInflater().inflate(R.layout.custom_text_view,
				null);
		// Keeps the inflated TextView in cacheText; the view is inflated without a parent and is
		// not attached here.
		cacheText = (TextView) customView.findViewById(R.id.textcache);

	}

	/**
	 * 定位SDK监听函数
	 */
	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or Double.MIN_VALUE coordinates mean the fix failed. Posting
			// msgRefresh rebuilds the locator on the main thread instead of keeping this update.
			if (location == null
					|| location.getLatitude() == Double.MIN_VALUE
					|| location.getLongitude() == Double.MIN_VALUE) {
				handler.sendEmptyMessage(msgRefresh);
				return;
			}
			addressStr = location.getAddrStr();

			myLocationData = new MyLocationData.Builder()
					.accuracy(0)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(myLocationData);
			if (alwaysCenter || firstFix) {

				try {
					// Cleared before the map calls, so if any of them throws, the catch below
					// drops the error and centring is not tried again unless alwaysCenter is set.
					firstFix = false;
					LatLng cenpt = new LatLng(location.getLatitude(),
							location.getLongitude());
					// 设置地图中心点
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
					baiduMap.animateMapStatus(u);
					// 设置地图缩放
					MapStatusUpdate z = MapStatusUpdateFactory.zoomTo(14F);
					baiduMap.animateMapStatus(z);

					// With no address, the overlay is still added at the fix but with empty text.
					// Otherwise it shows the address string at the same point.
					if (location.getAddrStr() == null
							|| "".equals(location.getAddrStr())) {

						// text覆盖物内容修改
						TextOptions textOption = new TextOptions()
								.bgColor(0xFF).fontSize(24)
								.fontColor(0xFF0000).text("")
								.rotate(0).position(cenpt);
						// 在地图上添加该text
						baiduMap.addOverlay(textOption);
					} else {

						// text覆盖物内容修改
						TextOptions textOption = new TextOptions()
								.bgColor(0xFF).fontSize(24)
								.fontColor(0xFF0000)
								.text(location.getAddrStr() + "").rotate(0)
								.position(cenpt);

						// 在地图上添加该text
						baiduMap.addOverlay(textOption);

					}

				} catch (Exception e) {
				}

			}
			firstFix = false;
		}
	}

	/**
	 * Called with the locator whose data is ready and replaces signinResult with a new entity at
	 * scale 17. Confirm later overwrites its coordinates, scale and label from the stopped
	 * locator.
	 */
	public ResultListener locationCallback = new ResultListener() {
		@Override
		public void onResult(com.weldatix.mobile.util.MapLocator location) {
			double x = location.getLatitude();
			double y = location.getLongitude();
			String label = location.getAddress();

			signinResult = new SigninEntity();
			signinResult.setX(y);
			signinResult.setY(x);
			signinResult.setScale(17);
			signinResult.setLabel(label);

		}
	};
}
