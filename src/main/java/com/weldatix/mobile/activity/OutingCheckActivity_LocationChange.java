/*
 * Lets the user fine-tune an outing check-in location: it takes a location fix, centres the map on
 * it, reverse-geocodes the point to get nearby POIs, filters them by the nearest schedule
 * location, and lists them for selection. Control passes from startLocation to locationListener,
 * then to handler message 1001, which draws the map, requests the reverse geocode and stops
 * locating. The geocode result is filtered in onGetReverseGeoCodeResult, and message 1002 fills
 * the list. selectFirstPoi then sends 1003, which marks the chosen POI and records it in the
 * selected* fields. The menu button returns those fields with RESULT_OK; the return button and the
 * back key finish with RESULT_CANCELED. All map and list updates go through the Handler created on
 * the main thread.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.weldatix.mobile.api.AttendanceApi;
import com.weldatix.mobile.adapters.LocationAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.ScheduleEntity;
import com.weldatix.mobile.entity.ScheduleEntity_Locations;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 外出签到:微调定位地点
 */
@SuppressLint("SimpleDateFormat")
public class OutingCheckActivity_LocationChange extends CommonBaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener {
    private RelativeLayout returnLayout,menuLayout;
    private static LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private static String coordType = "bd09ll"; //默认为百度经纬度
    private MyLocationData myLocationData;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private GeoCoder geoCoder;
    private List<PoiInfo> poiList;
    private LatLng currentLatLng,selectedLatLng;
    private ListView listView;
    private String addressStr,selectedCity,selectedName,selectedAddress;
    private int absorb;
    private LocationAdapter poiAdapter;
    //地图数据
    private double altitude,selectedLat=0,selectedLng=0,currentLng=Double.MIN_VALUE,currentLat=Double.MIN_VALUE;
    private ScheduleEntity scheduleEntity;

    private void initViews() {

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(OutingCheckActivity_LocationChange.this);
        menuLayout = (RelativeLayout) findViewById(R.id.rel_community_menu);
        menuLayout.setOnClickListener(OutingCheckActivity_LocationChange.this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        listView = (ListView) findViewById(R.id.list);

        startLocation();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Uses the application-wide LocationClient; stopLocation later removes this activity's
        // listener and stops the client, but only clears this activity's reference to it.
        locationClient = MyApplication.getInstance().locationClient;


        //注册监听
        locationClient.registerLocationListener(locationListener);

        //配置定位 若需要配置 "定位类型"、"是否显示经纬度"、"是否显示地址"、"定位星次"、"坐标系类型"等,则需在此设置
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType(coordType);
        option.setOpenGps(true);// 打开gps
        // The scan span is 5 × 60 × 1000 = 300000 ms, but message 1001 calls stopLocation after
        // the first usable fix, so in practice one fix drives the screen.
        option.setScanSpan(5 * 60 * 1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);

        //开始定位
        locationClient.start();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 取消监听
        if (locationClient != null) {
            // Removing the listener detaches this activity from the shared client. Nulling the
            // field turns the second call, first from message 1001 and then from onDestroy, into a
            // no-op.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
    }

    /**
     * 直接选择第一个地点
     */
    private void selectFirstPoi() {
        // The one-second sleep runs on a worker thread so the UI is not blocked. Both the
        // row-check runnable and the 1003 message go through the handler queue, so they run after
        // the 1002 message queued just before, which creates poiAdapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        poiAdapter.setItemChecked(true,0);
                    }
                });
                Message msg = new Message();
                msg.what = 1003;
                msg.obj = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 定位监听
     */
    public BDLocationListener locationListener = new BDLocationListener() {
        boolean isFirst = true;

        @Override
        /**
         * 定位请求回调函数
         */
        public void onReceiveLocation(BDLocation location){

            altitude = location.getAltitude();
            currentLng = location.getLongitude();
            currentLat = location.getLatitude();
            addressStr = location.getAddrStr();

            // A MIN_VALUE coordinate is taken as no fix: the method returns without messaging the
            // handler, so the client stays running and the next callback tries again.
            if (currentLng == Double.MIN_VALUE || currentLat == Double.MIN_VALUE) {
                return;
            }
            // The accuracy circle is fixed at 50 instead of taken from the fix; only direction and
            // coordinates come from the location.
            myLocationData = new MyLocationData.Builder()
                    .accuracy(50)
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(myLocationData);

            // The callback does no map drawing itself; the work is passed to the handler as
            // message 1001.
            handler.sendEmptyMessage(1001);
        }

    };

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1010:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                case 1001: {
                    //定位到当前位置
                    baiduMap.clear();
                    // baiduMap.clear() removed every overlay, so the my-location layer and data
                    // are reapplied before the map is centred at zoom 19 with a blue dot on the
                    // fix.
                    baiduMap.setMyLocationEnabled(true);
                    baiduMap.setMyLocationConfigeration(
                            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
                    baiduMap.setMyLocationData(myLocationData);
                    LatLng ll = new LatLng(currentLat, currentLng);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    baiduMap.animateMapStatus(u);
                    MapStatusUpdate update_ = MapStatusUpdateFactory.zoomTo(19f);
                    baiduMap.animateMapStatus(update_);
                    DotOptions ooDot = new DotOptions().center(ll).radius(3).color(0xFF0000FF);
                    baiduMap.addOverlay(ooDot);

                    // The reverse geocode answers asynchronously in onGetReverseGeoCodeResult;
                    // stopping location right after means no later fix redraws the map.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                    stopLocation();
                    break;
                }
                case 1002:
                    // The first 1002 creates the adapter and the row-click listener; later 1002s
                    // only swap in the new poiList. Neither branch clears the map, so the POI
                    // markers drawn during filtering stay visible.
                    if(poiAdapter==null) {
                        poiAdapter = new LocationAdapter(OutingCheckActivity_LocationChange.this, poiList);
                        listView.setAdapter(poiAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                                // A tap checks the row and sends 1003 with its position, the same
                                // path selectFirstPoi uses with position 0.
                                poiAdapter.setItemChecked(true,pos);

                                Message msg = new Message();
                                msg.what = 1003;
                                msg.obj = pos;
                                handler.sendMessage(msg);
                            }
                        });

                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationConfigeration(
                                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
                        baiduMap.setMyLocationData(myLocationData);
                        LatLng ll = new LatLng(currentLat, currentLng);
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                        baiduMap.animateMapStatus(u);
                        MapStatusUpdate update_ = MapStatusUpdateFactory.zoomTo(19f);
                        baiduMap.animateMapStatus(update_);
                        DotOptions ooDot = new DotOptions().center(ll).radius(3).color(0xFF0000FF);
                        baiduMap.addOverlay(ooDot);
                    }
                    else {
                        poiAdapter.setItems(poiList);
                        baiduMap.setMyLocationEnabled(true);
                        baiduMap.setMyLocationConfigeration(
                                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
                        baiduMap.setMyLocationData(myLocationData);
                        LatLng ll = new LatLng(currentLat, currentLng);
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                        baiduMap.animateMapStatus(u);
                        MapStatusUpdate update_ = MapStatusUpdateFactory.zoomTo(19f);
                        baiduMap.animateMapStatus(update_);
                        DotOptions ooDot = new DotOptions().center(ll).radius(3).color(0xFF0000FF);
                        baiduMap.addOverlay(ooDot);
                    }
                    poiAdapter.notifyDataSetChanged();
                    break;
                case 1003: {
                    //标记选中的地点
                    Integer pos = (Integer) msg.obj;
                    // Clearing and redrawing the whole map, with the centre, the dot and one
                    // marker per POI, keeps exactly one highlighted marker, whichever row was
                    // picked before.
                    baiduMap.clear();
                    baiduMap.setMyLocationData(myLocationData);
                    LatLng ll = new LatLng(currentLat, currentLng);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    baiduMap.animateMapStatus(u);
                    MapStatusUpdate update_ = MapStatusUpdateFactory.zoomTo(19f);
                    baiduMap.animateMapStatus(update_);
                    DotOptions ooDot = new DotOptions().center(ll).radius(3).color(0xFF0000FF);
                    baiduMap.addOverlay(ooDot);

                    int count = poiList.size();
                    for(int i=0;i<count;i++){
                        // The Integer pos is unboxed for the comparison. Example: with 5 POIs and
                        // pos 2, index 2 gets the blue icon and its coordinates, address, city and
                        // name become the selection; indexes 0, 1, 3 and 4 get the plain icon.
                        if(i==pos) {
                            selectedLatLng = new LatLng(poiList.get(pos).location.latitude, poiList.get(pos).location.longitude);
                            selectedLat = poiList.get(pos).location.latitude;
                            selectedLng = poiList.get(pos).location.longitude;
                            selectedAddress = poiList.get(pos).address;
                            selectedCity = poiList.get(pos).city;
                            selectedName = poiList.get(pos).name;
                            baiduMap.addOverlay(new MarkerOptions()
                                    .position(poiList.get(i).location)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_blue))
                            );
                            continue;
                        }
                        baiduMap.addOverlay(new MarkerOptions()
                                .position(poiList.get(i).location)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                        );
                    }

                    if(poiAdapter != null) {
                        poiAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_return:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.rel_community_menu:
                // 0/0 is the "nothing chosen" sentinel set in onCreate; only message 1003 changes
                // it.
                if(selectedLat==0 && selectedLng==0) {
                    MyApplication.getInstance().showShortToast("未选中微调地点!");
                    return;
                }

                Intent data = new Intent();
                data.putExtra("lat",selectedLat);
                data.putExtra("lng",selectedLng);
                // A null address is sent as an empty string; city and name are passed as they are,
                // possibly null.
                if(selectedAddress==null)
                    selectedAddress="";
                data.putExtra("addr",selectedAddress);
                data.putExtra("city",selectedCity);
                data.putExtra("name",selectedName);
                setResult(Activity.RESULT_OK,data);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outingcheck_locationchange);

        // The selection is reset on every creation, so a result can only come from a POI picked on
        // this screen.
        selectedLat = 0;
        selectedLng = 0;

        //考勤半径
        absorb = getIntent().getIntExtra("absorb",50);
        // Without an "entity" extra this is null, and onGetReverseGeoCodeResult then skips the
        // radius filter and keeps every POI.
        scheduleEntity = (ScheduleEntity) getIntent().getSerializableExtra("entity");

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Location is stopped before the geocoder and the map view are released.
        stopLocation();
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        // Only an error-free reverse geocode updates the map and list; a failed one leaves both
        // unchanged and no POI is selected.
        if(reverseGeoCodeResult!=null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){

            currentLatLng = reverseGeoCodeResult.getLocation();
            DotOptions ooDot = new DotOptions().center(reverseGeoCodeResult.getLocation()).radius(3).color(0xFF0000FF);
            baiduMap.addOverlay(ooDot);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation()));

            if(reverseGeoCodeResult.getPoiList()!=null){
                if(poiList!=null)
                    poiList.clear();
                else {
                    poiList = new ArrayList<PoiInfo>();
                }
                // poiList now refers to the list from the geocode result, so the clear/addAll
                // below rewrite that list in place.
                poiList = reverseGeoCodeResult.getPoiList();

                //按最近的考勤地点半径筛选周边地点
                if (poiList != null && poiList.size() > 0) {
                    ScheduleEntity_Locations nearestLocation = null;
                    if(scheduleEntity!=null && scheduleEntity.getLocations()!=null
                            && scheduleEntity.getLocations().size()>0) {
                        // The search picks, among schedule locations whose radius contains the
                        // current point, the one whose centre is closest; 1E08 is simply a start
                        // value larger than any real distance. Example: A with radius 200 at 150 m
                        // and B with radius 100 at 80 m both contain the point, and B wins because
                        // 80 < 150. If no circle contains the point, nearestLocation stays null
                        // and no filtering happens.
                        double minDis = 1E08;
                        for (ScheduleEntity_Locations loc : scheduleEntity.getLocations()) {
                            LatLng center = new LatLng(loc.getLat(), loc.getLng());
                            double tmp = AttendanceApi.calculateDistance(currentLatLng,center);
                            if(tmp<=loc.getRadius() && tmp<minDis){
                                minDis = tmp;
                                nearestLocation = loc;
                            }
                        }
                    }

                    //倒过来循环
                    List<PoiInfo> tmpList = new ArrayList<PoiInfo>();
                    // The reverse loop leaves tmpList in the opposite order of the geocode result,
                    // and the first row is the one auto-selected. A POI's distance is measured
                    // from the current position, not from the schedule location's centre. Example:
                    // with a radius of 100, a POI 120 m away is dropped and gets no marker.
                    for(int j=poiList.size()-1;j>-1;j--){
                        PoiInfo pi = poiList.get(j);
                        if(nearestLocation!=null) {
                            double distance = AttendanceApi.calculateDistance(currentLatLng, pi.location);
                            if (distance <= nearestLocation.getRadius()) {
                                baiduMap.addOverlay(new MarkerOptions()
                                        .position(pi.location)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));

                                tmpList.add(pi);
                            }
                        }
                        else {
                            baiduMap.addOverlay(new MarkerOptions()
                                    .position(pi.location)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));

                            tmpList.add(pi);
                        }
                    }

                    // tmpList is copied back into poiList, the list the adapter and message 1003
                    // both read.
                    poiList.clear();
                    poiList.addAll(tmpList);
                }
                // List refresh (1002) is queued before selectFirstPoi, so the first row is chosen
                // automatically after every successful geocode.
                handler.sendEmptyMessage(1002);
                selectFirstPoi();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back queues 1010, which sets RESULT_CANCELED and finishes; the key is still passed
            // to super, which handles back as well.
            handler.sendEmptyMessage(1010);
        }
        return super.onKeyDown(keyCode, event);
    }

}
