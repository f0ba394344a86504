/*
 * Lets the user pick a point on a Baidu map and hands its latitude, longitude and address back to
 * the caller as the activity result. A point comes from one of three places: a device location fix
 * via LocationClient, reverse geocoding of the stored coordinates, or a city and keyword POI
 * search whose hits fill a list the user can tap. The shared fields latitude, longitude, address
 * and selectedLatLng hold the current choice, with Double.MIN_VALUE meaning "no coordinate". The
 * flags firstFix, geoPending and stopped decide when a fix or a geocode may redraw the map. A
 * Handler serializes the follow-up work: message 1000 is a check run 3 s after onCreate, 1002
 * refreshes the result list, and 1003 applies a tapped list item.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.weldatix.mobile.adapters.LocationAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener for PoiSearch and GeoCoder results; only the POI list result and the
 * reverse geocode result do work here, and the other callbacks are empty.
 */
public class LocationActivity_Schedule_POI extends CommonBaseActivity implements OnGetGeoCoderResultListener,OnGetPoiSearchResultListener,OnGetSuggestionResultListener{
	/**
	 * Created in onCreate and destroyed in onDestroy; used by the search button and by the
	 * overlay's marker-click detail lookup.
	 */
	private PoiSearch poiSearch = null;
	
	/**
	 * Receives every fix from locationClient. Every fix moves the my-location dot, but only the
	 * first one after firstFix is set moves the camera, places the marker and sets the selection.
	 */
	public class LocationReceiver implements BDLocationListener {  
        @Override  
        public void onReceiveLocation(BDLocation location) {
        	// Double.MIN_VALUE is the same sentinel this activity uses for unknown coordinates, so
        	// fixes carrying it are dropped before they touch the map.
        	if (location == null || mapView == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE){
        		return;
        	}
        	
            // Runs on every fix, and with a 1000 ms scan span that is roughly once a second; the
            // heading is a fixed 100.
            MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // Clearing firstFix makes later fixes only update the dot. Clearing geoPending lets
            // the map-status listener and message 1000 start reverse geocoding again.
            if(firstFix){
            	firstFix = false;
            	geoPending = false;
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
            	
            	
                // Clearing removes all overlays, including any earlier marker and POI results, so
                // the marker field can be overwritten below without calling remove().
                baiduMap.clear();
                String addrStr=location.getAddrStr();
                address = location.getAddrStr();
                
                // selectedLatLng is exactly what the confirm button returns.
                selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                
                MapStatus.Builder builder = new MapStatus.Builder();
	            builder.target(selectedLatLng).zoom(19.0f);
	            // The first update moves and zooms in one step; the second repeats the zoom to 19.
	            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(19));
	            if (markerIcon == null){
	            	markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	            }
                    //构建MarkerOption，用于在地图上添加Marker
	            MarkerOptions markerOptions = new MarkerOptions()
		            .position(selectedLatLng)
		            .icon(markerIcon)
		            .zIndex(9)
		            .draggable(true);
	            //在地图上添加Marker，并显示
	            marker = (Marker) baiduMap.addOverlay(markerOptions);
	            // A fix that carries an address is shown at once and dismisses location dialog 4.
	            // Without one, reverseGeocode resolves the latitude and longitude just stored, and
	            // its result callback dismisses the dialog instead.
	            if (addrStr != null){
	            	removeDialog(4);
	           	 
	                 // One TextView is reused by all three code paths that show an info window;
	                 // both branches apply the same layout and background.
	                 if(infoTextView==null){
	                 	infoTextView = new TextView(getApplicationContext());
	                 	infoTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	                 	infoTextView.setBackgroundResource(R.drawable.location_bg);
	                 }else{
	                 	infoTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	                 	infoTextView.setBackgroundResource(R.drawable.location_bg);
	                 }
	                 if(infoWindowClickListener==null){
	                   infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
	                     	@Override
	                     	public void onInfoWindowClick() {

	                     	}
	                    };
	                 }
	                 String titleString = addrStr;
	                 infoTextView.setText(titleString);
	                 infoTextView.setTextColor(getResources().getColor(R.color.black));
	                 infoTextView.setTextSize(10);
	                 
	                 // fromView renders the TextView into a bitmap at this moment, so later text
	                 // changes need a new InfoWindow, as done here.
	                 infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoTextView), selectedLatLng, -50, infoWindowClickListener);
	                 baiduMap.showInfoWindow(infoWindow);
	         	 }    
	            else{
	            	reverseGeocode();
	            }
             
            }
        }  
	}
	
	/**
	 * Holds the latest search hits. The list is cleared and refilled in place, so the adapter
	 * built from it in case 1002 keeps sharing the same list.
	 */
	private List<PoiInfo> poiInfos;
	private LocationAdapter poiAdapter;
	private ListView poiListView;
	/**
	 * Null whenever no location session is running; onStop sets it to null, and onStart tests for
	 * null before restarting.
	 */
	LocationClient locationClient;
	public LocationReceiver locationListener = new LocationReceiver();  
	/**
	 * When true, the next fix is treated as the first one and moves the selection; startLocation
	 * callers set it back to true before restarting.
	 */
	boolean firstFix = true;
	private MapView mapView;
	private BaiduMap baiduMap;
	private Marker marker;
	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	/**
	 * Double.MIN_VALUE in either coordinate means unknown. They are set from the intent, the first
	 * fix or a chosen POI, and reverseGeocode reads them.
	 */
	private double latitude;
	private double longitude;
	private TextView titleView;
	/**
	 * Taken from the "locate" extra; it shows the confirm button and allows device location to be
	 * used.
	 */
	private boolean shouldLocate;
	private LatLng selectedLatLng;
	private Button searchButton;
	private EditText positionEdit,cityEdit;
	private String title,address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_poi);
		// Flags are reset so a recreated activity starts with no pending geocode and waits for a
		// first fix.
		geoPending = false;
		firstFix = true;
		shouldLocate = getIntent().getBooleanExtra("locate", false);
		title = getIntent().getStringExtra("title");
		if (title == null){
			title = "定位";
		}
		// Missing extras default to the sentinel, which sends onCreate down the startLocation path
		// when locating is requested.
		latitude = getIntent().getDoubleExtra("latitude", Double.MIN_VALUE);
		longitude = getIntent().getDoubleExtra("longitude", Double.MIN_VALUE);
		address = getIntent().getStringExtra("address");
		LogManager.logError("BYSH","定位参数:"+shouldLocate+"   lat  "+latitude+"   lon  "+longitude);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);
		poiListView = (ListView) findViewById(R.id.poi_list);
		confirmLayout = (RelativeLayout) findViewById(R.id.rl_comfirm);
		positionEdit = (EditText)findViewById(R.id.position);
		cityEdit = (EditText)findViewById(R.id.city);
		searchButton = (Button)findViewById(R.id.searchbtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Progress dialog 0 is opened here and removed in onGetPoiResult or in case 1002.
				showDialogById(0, true);
				if (cityEdit.getText().toString() == null || "".equals(cityEdit.getText().toString()))
					MyApplication.getInstance().showShortToast("请输入城市名!");
				if (positionEdit.getText().toString() == null || "".equals(positionEdit.getText().toString()))
					MyApplication.getInstance().showShortToast("请输入地点!");
				// Only the first page of hits is requested; the answer arrives asynchronously in
				// onGetPoiResult.
				poiSearch.searchInCity((new PoiCitySearchOption())
					    .city(cityEdit.getText().toString())
					    .keyword(positionEdit.getText().toString())
					    .pageNum(0));
			}
		});
		
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns selectedLatLng rather than the latitude and longitude fields; address
				// may still be null if no geocode or fix supplied one.
				if (selectedLatLng != null){
					Intent intent = new Intent();
					intent.putExtra("latitude",selectedLatLng.latitude);
					intent.putExtra("longitude", selectedLatLng.longitude);
					intent.putExtra("address", address);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					MyApplication.getInstance().showShortToast("未获取到定位信息!");
				}
			}
		});

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// With locating on, known coordinates are reverse geocoded straight away and unknown ones
		// trigger a device fix. With locating off, the confirm button is hidden and the map waits
		// for the delayed check or a search.
		if (shouldLocate){
			confirmLayout.setVisibility(View.VISIBLE);
			if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE){
				reverseGeocode();
			}else{
				startLocation();
			}
		}else{
			confirmLayout.setVisibility(View.GONE);
		}
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {
            }
            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {
            	
            }
            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
            	if (shouldLocate){
            		// Because && binds tighter than ||, an unknown latitude triggers this
            		// regardless of geoPending. Otherwise it needs no pending request and a map
            		// target that is more than 1 degree of latitude from the stored value; for
            		// example, stored 30.0 and target 31.5 differ by 1.5. The request still uses
            		// the stored coordinates, not the map target.
            		if (latitude == Double.MIN_VALUE || ((status.target.latitude - latitude) > 1 || (status.target.latitude -latitude) < -1)&&!geoPending){
            			if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE){
                			geoPending = true;
                			reverseGeocode();
            			}else{
	            			// With no coordinates to geocode, this restarts device location and
	            			// marks the next fix as first so it sets the selection.
	            			geoPending = true;
	            			firstFix = true;
	            			startLocation();
            			}
	            	}
            	}else{
            		// Same condition as above, but without locating it always goes to
            		// reverseGeocode on the stored coordinates.
            		if (latitude == Double.MIN_VALUE || ((status.target.latitude - latitude) > 1 || (status.target.latitude -latitude) < -1)&&!geoPending){
                		geoPending = true;
                		reverseGeocode();
            		}
            	}
    			
            }
        });
		// Schedules message 1000, which retries locating or geocoding if nothing has settled yet.
		startDelayedCheck();
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// The search dialog is dismissed before any checks, so it closes whatever the outcome.
		removeDialog(0);
		// A null or not-found result shows a toast. Any other error code matches neither branch
		// and is ignored without feedback.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			MyApplication.getInstance().showShortToast("未找到结果");
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			baiduMap.clear();
			LogManager.logError("BYSH","----onGetPoiResult");
			// Making the overlay the marker-click listener routes taps on result markers to
			// PoiClickOverlay.onPoiClick.
			PoiOverlay overlay = new PoiClickOverlay(baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			// Only a non-empty result replaces the list; case 1002 then builds or refreshes the
			// adapter on the handler.
			if (result.getAllPoi() != null && result.getAllPoi().size() > 0){
				if (poiInfos == null){
					poiInfos = new ArrayList<PoiInfo>();
				}else{
					poiInfos.clear();
				}
				poiInfos.addAll(result.getAllPoi());
				handler.sendEmptyMessage(1002);
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		
	}
	
	/**
	 * Maps a tapped marker's index back into the current PoiResult. A detail search is sent only
	 * for POIs flagged with cater details, and its answer goes to the empty onGetPoiDetailResult.
	 */
	private class PoiClickOverlay extends PoiOverlay {
	        public PoiClickOverlay(BaiduMap baiduMap) {
	            super(baiduMap);
	        }

	        @Override
	        public boolean onPoiClick(int index) {
	            super.onPoiClick(index);
	            PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
	            if (poiInfo.hasCaterDetails) { 
	              poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poiInfo.uid));
	            }
	            // Returning true reports the click as handled.
	            return true;
	        }
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the MapView, the POI search and, if one was created, the last GeoCoder.
		mapView.onDestroy();
		poiSearch.destroy();
		if (geoCoder != null){
			geoCoder.destroy();
		}
	  }

	// 3秒后发送1000消息，检查是否需要重新定位或逆地理编码
	public void startDelayedCheck(){
		// Sleeping on a worker thread keeps the UI thread free. The Handler field was created on
		// the main thread with the activity, so case 1000 runs there. If the sleep throws, the
		// exception is printed and no message is sent.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					handler.sendEmptyMessage(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void startLocation(){
	    // Dialog 4 stays up until a first fix with an address or a successful reverse geocode
	    // removes it.
	    showDialogById(4, true);
		// Stopping and unregistering the earlier client keeps locationListener fed by a single
		// client at a time.
		if (locationClient!= null){
			locationClient.stop();  
			locationClient.unRegisterLocationListener(locationListener);
		}
		locationClient = new LocationClient(this);  
		locationClient.registerLocationListener(locationListener);  
		LocationClientOption option = new LocationClientOption();   
		option.setOpenGps(true); 
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);  
		// bd09ll requests coordinates in the Baidu map's own system. The scan span of 1000 ms
		// repeats fixes, and setIsNeedAddress lets getAddrStr return an address.
		option.setCoorType("bd09ll");                             
		option.setScanSpan(1000);  
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);  
		locationClient.start(); 
	}
	
	public void reverseGeocode(){
        // Any earlier GeoCoder is destroyed and replaced before the new request is made.
        if (geoCoder != null){
        	geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();  
        // 设置geo监听  
        geoCoder.setOnGetGeoCodeResultListener(this);  
        // The selection is set to the stored coordinates before the result arrives, so confirm can
        // already return them.
        selectedLatLng = new LatLng(latitude,longitude);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()  
        .location(selectedLatLng));   
	}
	
	/**
	 * Used after a list item is picked: it re-centers the view and shows the address as an info
	 * window, but adds no marker. The info window is skipped when address is null.
	 */
	public void showLocationOnMap(){
		selectedLatLng = new LatLng(latitude,longitude);
		if(baiduMap!=null){
			baiduMap.hideInfoWindow();
		}
		MyLocationData locData = new MyLocationData.Builder()
		.accuracy(0)
		.direction(0).latitude(latitude)
		.longitude(longitude).build();
		baiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(latitude,longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(u);
		MapStatusUpdate u2=MapStatusUpdateFactory.zoomTo(19);
		baiduMap.animateMapStatus(u2);
		
		 
		 if(address!=null){
		     if(infoTextView==null){
		    	 infoTextView = new TextView(getApplicationContext());
		    	 infoTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    	 infoTextView.setBackgroundResource(R.drawable.location_bg);
		     }else{
		    	 infoTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    	 infoTextView.setBackgroundResource(R.drawable.location_bg);
		     }
		     if(infoWindowClickListener==null){
		       infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
		         	@Override
		         	public void onInfoWindowClick() {

		         	}
		        };
		     }
		     String titleString = address;
		     infoTextView.setText(titleString);
		     infoTextView.setTextColor(getResources().getColor(R.color.black));
		     infoTextView.setTextSize(10);
		     
		     infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoTextView), ll, -50, infoWindowClickListener);
		     baiduMap.showInfoWindow(infoWindow);
	 }
	}
	

	   Handler handler =new Handler(){
		   @Override
		   public void handleMessage(Message msg) {
			   switch(msg.what){
			   case 1000:
				   // Nothing happens while a map-triggered reverse geocode is still pending.
				   if (!geoPending){
					    if(shouldLocate){
					    	// Unknown coordinates restart location unless the activity is between
					    	// onStop and onStart; known ones are reverse geocoded.
					    	if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE){
					    		if (!stopped){
					    			firstFix = true;
					    			startLocation();
					    		}
					    	}else{
					    		reverseGeocode();
					    	}
					    }else{
					    	reverseGeocode();
					    }
				   }
				   break;
			   case 1002:
				   	// Dialog 0 may already have been removed by onGetPoiResult.
				   	removeDialog(0);	
					// The adapter and its click listener are created once around poiInfos; later
					// results reuse it through setItems and notifyDataSetChanged.
					if (poiAdapter == null){
					    poiAdapter = new LocationAdapter(LocationActivity_Schedule_POI.this,poiInfos);
					    poiListView.setAdapter(poiAdapter);
					    poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									poiAdapter.setItemChecked(true, position);
									Message msg = new Message();
									msg.what = 1003;
									// The position travels as a boxed Integer; case 1003 recovers
									// it through toString and parseInt.
									msg.obj = position;
								    handler.sendMessage(msg);
								}
							});
						
					}else{
						poiAdapter.setItems(poiInfos);
						poiAdapter.notifyDataSetChanged();
					}
			   break;
			   case 1003:
					int position = Integer.parseInt(msg.obj.toString());
					PoiInfo poiInfo = poiInfos.get(position);
					
						// The tapped POI replaces the coordinates, and its name replaces address.
						// showLocationOnMap then sets selectedLatLng, so confirm returns this POI.
						latitude = poiInfo.location.latitude ;
						longitude = poiInfo.location.longitude;
						address = poiInfo.name;
						showLocationOnMap();
						if (poiAdapter != null){
							poiAdapter.notifyDataSetChanged();
						}
				
				break;
			   }
			}
		};
		  
	/**
	 * Shared by the location receiver, showLocationOnMap and the reverse geocode callback; the
	 * icon and click listener are created lazily once.
	 */
	BitmapDescriptor markerIcon;
	TextView infoTextView;
	InfoWindow.OnInfoWindowClickListener infoWindowClickListener;
	InfoWindow infoWindow;
  /**
   * Set when the map-status listener starts a geocode or location; cleared by the reverse geocode
   * callback or by a first fix. Other reverseGeocode callers leave it unchanged.
   */
  private boolean geoPending = false;
  /**
   * True between onStop and onStart, which keeps case 1000 from starting location while the
   * activity is not visible.
   */
  private boolean stopped = false;


	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		// Restarts location after a stop only if locating is wanted, no fix has been taken, onStop
		// has released the client and the coordinates are still unknown.
		if (shouldLocate && firstFix && locationClient == null && (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE)){
			startLocation();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Nulling the client after stopping it is what lets onStart's null test recreate it.
		stopped = true;
		  // 退出时销毁定位  
		if (locationClient != null){
			locationClient.stop();  
			locationClient.unRegisterLocationListener(locationListener);  
		}
		locationClient = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView follows the activity's pause and resume so it can suspend and restore
		// rendering.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	  GeoCoder geoCoder = null;
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// geoPending is cleared before validation, so even a failed or empty result lets the next
		// map move or check try again.
		geoPending = false;
		// The result location is only checked for validity. The map below uses the stored latitude
		// and longitude rather than the returned point.
		if (result != null && result.getLocation() != null && result.getLocation().latitude != Double.MIN_VALUE && result.getLocation().longitude != Double.MIN_VALUE){
			removeDialog(4);
			if(baiduMap!=null){
				baiduMap.hideInfoWindow();
			}
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(0)
			.direction(0).latitude(latitude)
			.longitude(longitude).build();
			baiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(latitude,longitude);
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(19.0f);
			try {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(19));
			} catch (Exception e) {
				// 地图动画失败时忽略
			}
			if (markerIcon == null){
				markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			}
			MarkerOptions markerOptions = new MarkerOptions()
				.position(ll)
				.icon(markerIcon)
				.zIndex(9)
				.draggable(true);
			// Overlays are not cleared on this path, so the previous marker is removed explicitly
			// to avoid stacking markers.
			if (marker != null){
				marker.remove();
			}
			marker = (Marker) baiduMap.addOverlay(markerOptions);
			String resultAddress = result.getAddress();
			// A geocoded address fills address only when it is null or empty, so an address from
			// the intent or a chosen POI is kept; the window is still shown only when the geocoder
			// returned an address.
			if (address == null || "".equals(address)){
				address = resultAddress;
			}
			if (resultAddress != null){
			     if(infoTextView==null){
			    	 infoTextView = new TextView(getApplicationContext());
			    	 infoTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    	 infoTextView.setBackgroundResource(R.drawable.location_bg);
			     }else{
			    	 infoTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    	 infoTextView.setBackgroundResource(R.drawable.location_bg);
			     }
			     if(infoWindowClickListener==null){
			       infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
			         	@Override
			         	public void onInfoWindowClick() {

			         	}
			        };
			     }
			     infoTextView.setText(address);
			     infoTextView.setTextColor(getResources().getColor(R.color.black));
			     infoTextView.setTextSize(10);
			     
			     infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoTextView), ll, -50, infoWindowClickListener);
			     baiduMap.showInfoWindow(infoWindow);
			}
		}
	}
}
