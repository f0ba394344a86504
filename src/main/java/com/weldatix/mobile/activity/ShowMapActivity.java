/*
 * Shows one read-only location from the "signin" extra on a Baidu map. It centres on the point,
 * zooms, drops a marker, and adds an address info window above it when a label is present. The
 * confirm and relocate controls of the shared location layout are hidden. The map view is
 * forwarded the activity's onResume, onPause and onDestroy.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.newmobile.R;

/**
 * 在地图上显示调用方传入的位置（"signin"：X 纬度，Y 经度，Scale 缩放级别，Label 地址）
 */
public class ShowMapActivity extends CommonBaseActivity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);

		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_return);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("位置");
		// 只查看，不确认也不重新定位
		findViewById(R.id.rl_comfirm).setVisibility(View.GONE);
		findViewById(R.id.relocate).setVisibility(View.GONE);

		mapView = (MapView) findViewById(R.id.bmapView);
		SigninEntity signin = (SigninEntity) getIntent().getSerializableExtra("signin");
		// Without the extra, the map keeps its default view with no marker. Lifecycle forwarding
		// still works because mapView is already assigned.
		if (signin == null) {
			return;
		}
		BaiduMap baiduMap = mapView.getMap();
		// getX is used as the latitude and getY as the longitude, in the order the LatLng
		// constructor takes them.
		LatLng position = new LatLng(signin.getX(), signin.getY());
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
		// A scale of zero or less falls back to zoom level 17. For example, a scale of 0 gives 17,
		// while a scale of 15 stays 15.
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(signin.getScale() > 0 ? signin.getScale() : 17));
		baiduMap.addOverlay(new MarkerOptions().position(position)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(9));

		// A null or empty label shows only the marker.
		if (signin.getLabel() != null && signin.getLabel().length() > 0) {
			TextView addressView = new TextView(this);
			addressView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			addressView.setBackgroundResource(R.drawable.location_bg);
			addressView.setTextColor(getResources().getColor(R.color.black));
			addressView.setTextSize(10.0f);
			addressView.setText(signin.getLabel());
			// 地址标签显示在标注上方
			baiduMap.showInfoWindow(new InfoWindow(addressView, position, -50));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
