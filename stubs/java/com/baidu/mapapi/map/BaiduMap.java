// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (not served by any registry). The
// map renderer is not rebuilt: this keeps the overlays, info window, my-location data and map
// status the code sets, and reports each status change to the status listener on the main looper,
// as the real map does after it moves.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here draws or reacts to touches: the marker click listener is stored but never called,
 * and each change only invalidates the owning MapView. A status change sends start, change and
 * finish together in one main-looper message.
 */
public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	InfoWindow infoWindow;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;
	boolean myLocationEnabled;
	private OnMapStatusChangeListener statusListener;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/**
	 * Applies the new status at once, exactly like setMapStatus, with no animation, whereas the
	 * real map animates over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		final MapStatus before = status;
		final MapStatus after = update.applyTo(before);
		status = after;
		view.invalidate();
		final OnMapStatusChangeListener l = statusListener;
		if (l != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					l.onMapStatusChangeStart(before);
					l.onMapStatusChange(after);
					l.onMapStatusChangeFinish(after);
				}
			});
		}
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
