/*
 * Drives an outing check-in screen: it fetches today's schedule and server time on a background
 * thread, then starts periodic location fixes, moves a fix onto a schedule location when it lies
 * within the schedule's adsorb distance, and lets the user attach pictures and submit a punch with
 * a note. Work done on background threads reports back by storing results in fields
 * (scheduleResult, serverTime, schedule, checkResult) and sending numbered messages to the
 * main-thread handler, which does the view updates. Location starts only after loadSchedule
 * finishes. A successful punch resets the form and calls loadSchedule again, which redraws the
 * period and record lists and restarts location. The attachments list keeps a null entry last as
 * the add slot, and refreshAttachmentViews rebuilds the attachment strip from it after every
 * change. Latitude and longitude hold Double.MIN_VALUE until a usable fix or a picked place
 * arrives, and a punch is refused while either still equals it.
 */
package com.weldatix.mobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.api.AttendanceApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.intent.FileOpenIntents;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.NewReportAttchEntity;
import com.weldatix.mobile.entity.PunchDetail;
import com.weldatix.mobile.entity.PunchEntity;
import com.weldatix.mobile.entity.PunchPeriods;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ScheduleEntity;
import com.weldatix.mobile.entity.ScheduleEntity_Locations;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.service.QiniuUploader;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.newmobile.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * Lint's SimpleDateFormat warning is suppressed because every formatter in this class is built
 * without an explicit Locale, so each one follows the device default.
 */
@SuppressLint("SimpleDateFormat")
public class OutingCheckActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<PunchEntity>{

    private RelativeLayout returnLayout, summaryLayout,checkRecordLayout;
    private ScrollView scrollView;
    private TextView locationText,dateText,timeText, relocateText,  locatedAddrText, punchTitleText, offDayText;
    private View noRecordDivider, divider9First, divider9Second;
    /**
     * checkButton and checkButtonBg switch between the _y drawables and the plain ones depending
     * on whether the time lies strictly between 06:00 and 18:00; checkButtonBg also carries the
     * endless rotation started in initViews.
     */
    private ImageView checkButton,attachAddButton,checkButtonBg;
    /**
     * Holds the application-wide client only while this screen is listening; stopLocate sets it
     * back to null so the next startLocate registers the listener and applies the options again.
     */
    private LocationClient locationClient;
    private LinearLayout checkPicLayout, pictureLayout;
    private LinearLayout noRecordLayout,punchListLayout;
    private LinearLayout recordListLayout;
    private EditText inputText;
    private RotateAnimation rotateAnimation;
    /** 是否已经执行定位 */
    private boolean locating = false;
    /**
     * Set to true by the check button and read when message 1013 redraws the lists, to choose
     * between scrolling to the bottom and to the top; only initViews sets it to false.
     */
    private boolean scrollToBottom = false;
    /** 排序后的附件列表 */
    private List<NewReportAttchEntity> sortedAttachments = null;
    /**
     * True when the coordinates and address come from the place picker (request 10010) rather than
     * from a fix; the punch then sends locationName instead of address. Every received fix sets it
     * back to false.
     */
    private boolean customLocation = false;
    /** Set in onDestroy so a schedule request finishing later does not start location. */
    private boolean destroyed = false;
    /**
     * Server clock from the schedule response, used to choose the check button colour; onResume
     * fills it with the device time when no response has arrived yet.
     */
    private Date serverTime;
    /**
     * Today's schedule, null until a successful response: its locations and adsorb value drive the
     * snapping in message 1000, and its attendance data feeds the period and record lists.
     */
    private ScheduleEntity schedule;

    /** 签到定位模式：高精度 */
    private static LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    /** 签到时获取坐标类型，标准：bd09ll */
    private static String coorType = "bd09ll";
    /**
     * Double.MIN_VALUE means no coordinates yet; message 1005, message 1000 and the relocate click
     * compare against it before using the position.
     */
    private double longitude = Double.MIN_VALUE;
    private double latitude = Double.MIN_VALUE;
    private double altitude;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    /**
     * Name of a place picked in the location-change screen; it is sent to punchCard only while
     * customLocation is true, and clearLocation wipes it.
     */
    private String locationName;
    /**
     * Set back to true before the period rows are built and cleared by any period with a punch in
     * or out; while it stays true the whole period section stays hidden.
     */
    private boolean noPunchData = true;
    /**
     * The last usable fix as a LatLng, built in message 1000 for the distance checks against
     * schedule locations.
     */
    private LatLng latLng;
    /**
     * Counts consecutive failed fixes; a usable fix resets it to 0.
     */
    private int locateRetryCount = 0;

    /**
     * Written by the punch thread just before it sends its outcome, and read by message 1011 to
     * show the server's error.
     */
    CommonResult_new<String> checkResult;
    /**
     * Written by loadSchedule and read by message 1014 to show the failed response.
     */
    CommonResult_new<String> scheduleResult;
    /**
     * Attachment slots in display order, with a null entry last standing for the add control; the
     * upload loop in 1005 and onActivityResult both rely on that trailing null.
     */
    List<NewReportAttchEntity> attachments;

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper and every case below runs there. Background threads send
     * only empty messages, so any data they produce travels through fields that these cases read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 7: //移除附件
                    // List.remove(Object) drops the first entry equal to the entity captured when
                    // its view was built; the trailing null slot is untouched, so the add control
                    // is still there after the rebuild.
                    attachments.remove(msg.obj);
                    refreshAttachmentViews();
                    break;
                case 8: // 文件打不开
                    MyApplication.getInstance().showShortToast(MyApplication.getInstance().getString(R.string.error_notool));
                    break;
                case 10: //重定位
                    // Shows a progress label and starts the client again; the next usable fix
                    // replaces this text in message 1000.
                    locatedAddrText.setText("重定位中...");
                    startLocate();
                    break;
                case 11: { // 刷新当前时间
                    // Refreshes only the HH:mm clock; the date line is written once in initViews
                    // and never updated here.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    Date date = new Date();
                    String time =timeFormat.format(date);
                    timeText.setText(time);
                    break;
                }
                case 1000: { // 定位成功，匹配考勤地点
                    // Snapping needs both a schedule with locations and real coordinates;
                    // otherwise the raw fix address is shown unchanged.
                    if (schedule != null && schedule.getLocations() != null
                            && latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                        latLng = new LatLng(latitude, longitude);

                        locatedAddrText.setText(address);
                        // The first schedule location closer than getAdsorb() wins, and its stored
                        // coordinates and address parts replace the fix, so the punch reports that
                        // schedule location rather than the raw position. Example: with an adsorb
                        // value of 200 and locations at distances 350 and 120, the loop skips the
                        // first and snaps to the second; if none is under 200, the fix is kept as
                        // it is.
                        for (ScheduleEntity_Locations schedulelocation : schedule.getLocations()) {
                            LatLng location = new LatLng(
                                    schedulelocation.getLat(),
                                    schedulelocation.getLng());
                            double distance = AttendanceApi.calculateDistance(latLng,
                                    location);
                            if (distance < schedule.getAdsorb()) {
                                OutingCheckActivity.this.locatedAddrText
                                        .setText(schedulelocation
                                                .getAddress());
                                OutingCheckActivity.this.latitude = schedulelocation.getLat();
                                OutingCheckActivity.this.longitude = schedulelocation.getLng();
                                OutingCheckActivity.this.address = schedulelocation.getAddress();
                                OutingCheckActivity.this.province = schedulelocation.getProvince();
                                OutingCheckActivity.this.city = schedulelocation.getCity();
                                OutingCheckActivity.this.district = schedulelocation.getDistrict();
                                OutingCheckActivity.this.street = schedulelocation.getStreet();
                                OutingCheckActivity.this.streetNumber = schedulelocation
                                        .getStreetNum();
                                break;
                            }
                        }
                    } else {
                        OutingCheckActivity.this.locatedAddrText.setText(OutingCheckActivity.this.address);
                    }
                    // The clock refreshes with every fix, so with the one-minute scan span the
                    // HH:mm text advances about once a minute while location runs.
                    handler.sendEmptyMessage(11);
                    break;
                }
                case 1005: {//签到
                    // The note is read on the main thread before the worker starts, so the text is
                    // captured as it was when the button was pressed.
                    final String description = inputText.getText().toString();

                    // The check uses whatever the fields hold at this point, which may be a raw
                    // fix, a snapped schedule location or a picked place.
                    if(longitude == Double.MIN_VALUE || latitude == Double.MIN_VALUE) {
                        MyApplication.getInstance().showLongToast("未获取到定位信息!");
                    } else {
                        // Dialog 2 stays up until 1010, 1011 or 1012 removes it.
                        showDialogById(2, true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<ReportAttchEntity> attchEntities = new ArrayList<ReportAttchEntity>();
                                if(!(attachments == null || attachments.size() <=0)) {//不为空时
                                    // The loop stops one short of the end to skip the trailing
                                    // null slot. Example: two pictures give [p1, p2, null], size
                                    // 3, so i runs over 0 and 1 only.
                                    for (int i = 0; i < attachments.size() - 1; i++) {
                                        ReportAttchEntity entity = new ReportAttchEntity();
                                        entity.setID(UUID.randomUUID().toString());
                                        entity.setExtension(attachments.get(i).getExtension());
                                        entity.setLength(attachments.get(i).getLength());
                                        entity.setFileName(attachments.get(i).getName());
                                        AttachmentEntity attachmentEntity = null;
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("fileName", attachments.get(i).getName());
                                        try {
                                            // Uploads run one after another on this worker thread;
                                            // the URL each one returns becomes that attachment's
                                            // file path in the punch.
                                            attachmentEntity = QiniuUploader.uploadAttachment(attachments.get(i).getPath(), params, OutingCheckActivity.this);
                                        } catch (JSONException e) {
                                            attachmentEntity = null;
                                            e.printStackTrace();
                                        }
                                        // If the upload throws JSONException or returns null, the
                                        // punch is not submitted and 1012 reports the error.
                                        if(attachmentEntity != null){
                                            entity.setFilePath(attachmentEntity.getUrl());
                                        } else {
                                            handler.sendEmptyMessage(1012);
                                            return;
                                        }
                                        attchEntities.add(entity);
                                    }
                                }

                                // Any exception from punchCard ends in the same generic 1012 error
                                // that a null result produces.
                                try {
                                    // 自选地点时上传地点名称，否则上传定位地址
                                    if(customLocation){
                                        checkResult = AttendanceApi.punchCard(OutingCheckActivity.this, latitude, longitude, locationName,  province, city,district, street,streetNumber,attchEntities, description);
                                    }else{
                                        checkResult = AttendanceApi.punchCard(OutingCheckActivity.this, latitude, longitude, address,  province, city,district, street,streetNumber,attchEntities, description);
                                    }

                                    // A result with isResult() true goes to 1010, one with it
                                    // false goes to 1011 so the server's message can be shown from
                                    // checkResult, and a null result goes to 1012.
                                    if (checkResult != null && checkResult.isResult()) {// 签到成功，打卡成功
                                        handler.sendEmptyMessage(1010);
                                    } else if (checkResult != null && !checkResult.isResult()) {// 签到true，打卡失败
                                        handler.sendEmptyMessage(1011);
                                    } else {// 网络等错误
                                        handler.sendEmptyMessage(1012);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(1012);
                                }
                            }
                        }).start();
                    }
                    break;
                }
                case 1010: {// 打卡成功
                    removeDialog(2);
                    // Location stops here; loadSchedule below starts it again once the schedule
                    // reloads, so the next fix is matched against fresh schedule data.
                    stopLocate();

                    MyApplication.getInstance().showShortToast(
                            MyApplication.getInstance().getString(R.string.check_out_success));
                    // 清空数据
                    if(attachments != null){
                        // Resets the list to a single null slot, so the add control returns and
                        // the next punch uploads nothing until new pictures are picked.
                        attachments.clear();
                        attachments.add(null);
                        refreshAttachmentViews();
                    }
                    if(inputText != null){
                        inputText.setText("");
                    }
                    if(timeText != null){
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        Date now = new Date();
                        String time =timeFormat.format(now);
                        timeText.setText(time);
                    }
                    // Reloading the schedule redraws the period and record lists with the new
                    // punch; scrollToBottom, set by the check button, makes 1013 scroll to the
                    // newest record.
                    loadSchedule();
                    break;
                }
                case 1011:// 打卡失败
                    removeDialog(2);
                    // checkResult is the field the punch thread wrote just before it sent 1011.
                    handleResultNewError(checkResult);
                    break;
                case 1012:// 签到异常
                    removeDialog(2);
                    MyApplication.getInstance().showShortToast(
                            MyApplication.getInstance().getString(R.string.check_out_call_error));
                    break;
                case 1013: {// 请求默认班次成功
                    // Runs after loadSchedule succeeds: it colours the check button from
                    // serverTime, rebuilds the period list and the punch record list from
                    // schedule, then scrolls.
                    removeDialog(2);
                    // Builds 18:00 and 06:00 on the server date in the device's default time zone
                    // with the deprecated Date constructor, which takes back the same year, month
                    // and day the getters return. A server time of 09:30 lies strictly between
                    // them and picks the _y drawables; exactly 06:00, or 19:15, picks the plain
                    // ones.
                    Date dayEnd = new Date(serverTime.getYear(),serverTime.getMonth(),serverTime.getDate(),18,00);
                    Date dayStart = new Date(serverTime.getYear(),serverTime.getMonth(),serverTime.getDate(),6,00);
                    if((dayEnd.getTime() > serverTime.getTime()) && (dayStart.getTime() < serverTime.getTime())){
                        checkButton.setBackgroundResource(R.drawable.checkbtn_y);
                        checkButtonBg.setBackgroundResource(R.drawable.checkbtn_bg_y);
                    }else{
                        checkButton.setBackgroundResource(R.drawable.checkbtn);
                        checkButtonBg.setBackgroundResource(R.drawable.checkbtn_bg);
                    }

                    /** 查询打卡信息 */
                    if (schedule != null && schedule.getAttendance() != null
                            && !schedule.getAttendance().isScheduleTypeFree()
                            && schedule.getAttendance().getPeriods() != null && schedule.getAttendance().getPeriods().size() > 0){
                        // Rows are built only for a non-free schedule with at least one period;
                        // the section is hidden and emptied first so a reload does not stack rows
                        // from the previous response.
                        try {
                            // Any exception in this block, such as a ParseException from an
                            // unexpected time string, ends row building with the section still
                            // hidden, because the visibility switch at the end sits inside the
                            // same try.
                            noPunchData = true;
                            punchTitleText.setVisibility(View.GONE);
                            divider9First.setVisibility(View.GONE);
                            divider9Second.setVisibility(View.GONE);
                            punchListLayout.setVisibility(View.GONE);
                            punchListLayout.removeAllViews();
                            // m is the period count, used to drop the bottom divider on the last
                            // row.
                            int m = schedule.getAttendance().getPeriods().size();
                            for (int i = 0; i <  schedule.getAttendance().getPeriods().size(); i ++) {

                                PunchPeriods  periods = schedule.getAttendance().getPeriods().get(i);
                                View punchView = LayoutInflater.from(OutingCheckActivity.this).inflate(R.layout.outingcheck_punch_list_item, null);
                                LinearLayout ll_time_up = (LinearLayout) punchView
                                        .findViewById(R.id.ll_time_up);
                                LinearLayout ll_loc_up = (LinearLayout) punchView
                                        .findViewById(R.id.ll_loc_up);
                                TextView record_time_up = (TextView) punchView
                                        .findViewById(R.id.record_time_up);
                                TextView record_location_up = (TextView) punchView
                                        .findViewById(R.id.record_location_up);
                                View divider_up = punchView
                                        .findViewById(R.id.divide_up);
                                LinearLayout ll_time_down = (LinearLayout) punchView
                                        .findViewById(R.id.ll_time_down);
                                LinearLayout ll_loc_down = (LinearLayout) punchView
                                        .findViewById(R.id.ll_loc_down);
                                TextView record_time_down = (TextView) punchView
                                        .findViewById(R.id.record_time_down);
                                TextView record_location_down = (TextView) punchView
                                        .findViewById(R.id.record_location_down);
                                View divider_down = punchView
                                        .findViewById(R.id.divide_down);
                                // Every sub-row starts hidden, and the blocks below show one only
                                // when the matching punch exists.
                                ll_time_up.setVisibility(View.GONE);
                                record_time_up.setVisibility(View.VISIBLE);
                                ll_loc_up.setVisibility(View.GONE);
                                record_location_up.setVisibility(View.VISIBLE);
                                divider_up.setVisibility(View.GONE);
                                ll_time_down.setVisibility(View.GONE);
                                record_time_down.setVisibility(View.VISIBLE);
                                ll_loc_down.setVisibility(View.GONE);
                                record_location_down.setVisibility(View.VISIBLE);
                                divider_down.setVisibility(View.GONE);
                                // Both scheduled and punch times must match yyyy-MM-dd HH:mm:ss;
                                // anything else throws into the catch of this block.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                if(periods.getPunchIn() != null){
                                    noPunchData = false;
                                    ll_time_up.setVisibility(View.VISIBLE);
                                    Date date = simpleDateFormat.parse(periods.getClockIn());
                                    /** 班次时间 */
                                    Date clock_in_date = date;
                                    /** 打上班卡时间 */
                                    Date punch_time = simpleDateFormat.parse(periods
                                            .getPunchIn().getPunchTime());
                                    /** 花费时间 */
                                    long cost_time = 0;
                                    /** 小时 */
                                    long hours = 0;
                                    /** 分钟 */
                                    long minm = 0;
                                    /** 秒 */
                                    long sec = 0;
                                    // A punch at or before the scheduled clock-in shows the
                                    // server's paint text alone; a lateness suffix is added only
                                    // when the server flags isLate() and the punch falls after
                                    // clock-in.
                                    if (punch_time.getTime() <= clock_in_date.getTime()) {
                                        record_time_up.setText(periods.getPunchIn().getPaintText());
                                    }
                                    else if (periods.getPunchIn().isLate()
                                            && punch_time.getTime() > clock_in_date.getTime()) {
                                        // Lateness is split from whole seconds. Example: clock-in
                                        // 09:00:00 and punch 10:05:30 give 3930 s, so hours 1,
                                        // minm 5, sec 30, and the text ends in 迟到1小时5分钟 with the
                                        // seconds dropped; a gap of 200 s gives 迟到3分钟, and 45 s
                                        // gives 迟到45秒.
                                        cost_time = (punch_time.getTime() - clock_in_date.getTime()) / 1000;

                                        hours = (cost_time) / (60 * 60);
                                        minm = (cost_time / 60) % 60;
                                        sec = (cost_time) % 60;
                                        if (hours > 0) {
                                            // From 24 hours up no suffix is added, so a gap of a
                                            // day or more shows only the paint text.
                                            if(hours < 24){
                                                record_time_up.setText(periods
                                                        .getPunchIn().getPaintText()
                                                        + "   迟到"
                                                        + hours
                                                        + "小时"
                                                        + minm
                                                        + "分钟");
                                            }
                                            else{
                                                record_time_up.setText(periods
                                                        .getPunchIn().getPaintText());
                                            }
                                        } else if (minm > 0) {
                                            record_time_up.setText(periods
                                                    .getPunchIn().getPaintText()
                                                    + "   迟到"
                                                    + minm
                                                    + "分钟");
                                        } else {
                                            if (sec > 0) {
                                                record_time_up.setText(periods
                                                        .getPunchIn().getPaintText()
                                                        + "   迟到"
                                                        + sec
                                                        + "秒");
                                            } else {
                                                // Reached when the punch is less than one second
                                                // after clock-in, because the millisecond difference
                                                // is truncated to 0 seconds.
                                                record_time_up.setText(periods
                                                        .getPunchIn().getPaintText());
                                            }
                                        }
                                    }else {
                                        record_time_up.setText(periods
                                                .getPunchIn().getPaintText());
                                    }

                                    // The colour follows the server's isPaintRed flag, independent
                                    // of whether a lateness suffix was added.
                                    if (periods.getPunchIn().isPaintRed())
                                        record_time_up.setTextColor(getResources()
                                                .getColor(R.color.red));
                                    else
                                        record_time_up.setTextColor(getResources()
                                                .getColor(R.color.black));
                                    // The location line appears only for a non-null, non-empty
                                    // address.
                                    if (periods.getPunchIn().getLAddress() != null && !"".equals(periods.getPunchIn().getLAddress())){
                                        ll_loc_up.setVisibility(View.VISIBLE);
                                        record_location_up.setText(periods
                                                .getPunchIn().getLAddress());
                                    }
                                    else
                                        ll_loc_up.setVisibility(View.GONE);
                                }else {
                                    ll_time_up.setVisibility(View.GONE);
                                    ll_loc_up.setVisibility(View.GONE);
                                }
                                if(periods.getPunchOut() != null){
                                    noPunchData = false;
                                    ll_time_down.setVisibility(View.VISIBLE);
                                    Date date = simpleDateFormat.parse(periods.getClockOut());

                                    Date clock_out_date = date;
                                    Date punch_time = simpleDateFormat.parse(periods
                                            .getPunchOut().getPunchTime());
                                    long cost_time = 0;
                                    long hours = 0;
                                    long minm = 0;
                                    long sec = 0;
                                    // Mirrors the clock-in logic: a punch at or after clock-out
                                    // shows plain text, and an early-leave suffix needs both
                                    // isEarly() and a punch before clock-out.
                                    if (punch_time.getTime() >= clock_out_date.getTime())
                                    {

                                        record_time_down.setText(periods
                                                .getPunchOut().getPaintText());
                                    }
                                    else if (periods.getPunchOut().isEarly()
                                            && punch_time.getTime() < clock_out_date
                                            .getTime()) {
                                        // Example: clock-out 18:00:00 and punch 17:20:10 give 2390
                                        // s, so hours 0, minm 39, sec 50, and the text ends in
                                        // 早退39分钟.
                                        cost_time = (clock_out_date.getTime() - punch_time
                                                .getTime()) / 1000;

                                        hours = (cost_time) / (60 * 60);
                                        minm = (cost_time / 60) % 60;
                                        sec = (cost_time) % 60;

                                        if (hours > 0) {
                                            if(hours < 24){
                                                record_time_down.setText(periods
                                                        .getPunchOut().getPaintText()
                                                        + "   早退"
                                                        + hours
                                                        + "小时"
                                                        + minm
                                                        + "分钟");
                                            }else{
                                                record_time_down.setText(periods
                                                        .getPunchOut().getPaintText());
                                            }
                                        } else if (minm > 0) {
                                            record_time_down.setText(periods
                                                    .getPunchOut().getPaintText()
                                                    + "   早退"
                                                    + minm
                                                    + "分钟");
                                        } else {
                                            if (sec > 0) {
                                                record_time_down.setText(periods
                                                        .getPunchOut().getPaintText()
                                                        + "   早退"
                                                        + sec
                                                        + "秒");
                                            } else {
                                                record_time_down.setText(periods
                                                        .getPunchOut().getPaintText());
                                            }
                                        }
                                    }else {
                                        record_time_down.setText(periods
                                                .getPunchOut().getPaintText());
                                    }

                                    if (periods.getPunchOut().isPaintRed())
                                        record_time_down.setTextColor(getResources()
                                                .getColor(R.color.red));
                                    else
                                        record_time_down.setTextColor(getResources()
                                                .getColor(R.color.black));
                                    if (periods.getPunchOut().getLAddress() != null && !"".equals(periods.getPunchOut().getLAddress())){
                                        ll_loc_down.setVisibility(View.VISIBLE);
                                        record_location_down.setText(periods
                                                .getPunchOut().getLAddress());
                                    }

                                    else
                                        ll_loc_down.setVisibility(View.GONE);

                                }else {
                                    ll_time_down.setVisibility(View.GONE);
                                    ll_loc_down.setVisibility(View.GONE);
                                }
                                // With only one of the two punches just the lower divider shows,
                                // with both punches both dividers show, and with neither, neither
                                // does.
                                if((periods.getPunchOut() != null && periods.getPunchIn() == null) || (periods.getPunchOut() == null && periods.getPunchIn() != null)){
                                    noPunchData = false;
                                    divider_up.setVisibility(View.GONE);
                                    divider_down.setVisibility(View.VISIBLE);
                                }else if(periods.getPunchOut() != null && periods.getPunchIn() != null){
                                    noPunchData = false;
                                    divider_up.setVisibility(View.VISIBLE);
                                    divider_down.setVisibility(View.VISIBLE);
                                }
                                else {
                                    divider_up.setVisibility(View.GONE);
                                    divider_down.setVisibility(View.GONE);
                                }
                                // The last period never shows its bottom divider, whatever the
                                // rule above chose.
                                if(i == m -1) {
                                    divider_down.setVisibility(View.GONE);
                                }
                                punchListLayout.addView(punchView);
                            }
                            // The title, both dividers and the list appear together only when at
                            // least one period had a punch.
                            if(noPunchData == true){//所有的信息都是空的
                                punchTitleText.setVisibility(View.GONE);
                                divider9First.setVisibility(View.GONE);
                                divider9Second.setVisibility(View.GONE);
                                punchListLayout.setVisibility(View.GONE);
                            }else{//没有空
                                punchTitleText.setVisibility(View.VISIBLE);
                                divider9First.setVisibility(View.VISIBLE);
                                divider9Second.setVisibility(View.VISIBLE);
                                punchListLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {

                        }
                    }else if(schedule != null && schedule.getAttendance() != null
                            && schedule.getAttendance().isScheduleTypeFree() == true){
                        // A free schedule, a non-free one without periods, and a schedule or
                        // response without attendance data all leave the period section hidden in
                        // the same way across these three branches.
                        punchTitleText.setVisibility(View.GONE);
                        divider9First.setVisibility(View.GONE);
                        divider9Second.setVisibility(View.GONE);
                        punchListLayout.setVisibility(View.GONE);
                    }else if(schedule != null && schedule.getAttendance() != null
                            && schedule.getAttendance().isScheduleTypeFree() == false){
                        punchTitleText.setVisibility(View.GONE);
                        divider9First.setVisibility(View.GONE);
                        divider9Second.setVisibility(View.GONE);
                        punchListLayout.setVisibility(View.GONE);
                    }else{
                        punchTitleText.setVisibility(View.GONE);
                        divider9First.setVisibility(View.GONE);
                        divider9Second.setVisibility(View.GONE);
                        punchListLayout.setVisibility(View.GONE);
                    }

                    /** 查询打卡记录 */
                    if(schedule != null && schedule.getAttendance() != null
                            && schedule.getAttendance().getPunchs() != null && schedule.getAttendance().getPunchs().size() > 0){
                        // Records come from the attendance punch list whatever the schedule type;
                        // the empty placeholder is hidden and old rows are cleared before
                        // rebuilding.
                        noRecordDivider.setVisibility(View.GONE);
                        noRecordLayout.setVisibility(View.GONE);
                        recordListLayout.setVisibility(View.VISIBLE);
                        if (recordListLayout != null) {
                            recordListLayout.removeAllViews();
                        }
                        PunchEntity attendence = schedule.getAttendance();
                        // n marks the last record so its divider can be hidden.
                        int n = attendence.getPunchs().size();
                        // Both formatters are created once, outside the loop, and reused for every
                        // record.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

                        for (int i = 0; i < attendence.getPunchs().size(); i ++) {
                            // An exception while building one record stops the loop; rows added
                            // before it stay, and later records are not shown.
                            try {
                                PunchDetail detail = attendence.getPunchs().get(i);
                                View recordView = LayoutInflater.from(OutingCheckActivity.this).inflate(R.layout.outingcheck_record_list_item, null);
                                /** 类型 */
                                TextView record_status = (TextView) recordView
                                        .findViewById(R.id.record_status);
                                /** 时间 */
                                TextView record_time = (TextView) recordView
                                        .findViewById(R.id.record_time);
                                TextView record_time_ex = (TextView) recordView.findViewById(R.id.record_time_ex);
                                /** 地址 */
                                TextView record_location = (TextView) recordView
                                        .findViewById(R.id.record_location);
                                View divider = recordView
                                        .findViewById(R.id.divide);
                                LinearLayout ll_loc = (LinearLayout) recordView
                                        .findViewById(R.id.ll_loc);

                                Date punch_date = simpleDateFormat.parse(detail
                                        .getPunchTime());
                                // A status label of exactly 1.0 marks a normal punch, shown with a
                                // black description; any other value turns the description red.
                                if(detail.getStatusLabel() == 1.0)
                                    record_time_ex.setTextColor(getResources().getColor(R.color.black));
                                else
                                    record_time_ex.setTextColor(getResources().getColor(R.color.red));
                                // 显示punchtime
                                record_time.setText(timeFormat
                                        .format(punch_date));
                                // 显示DES
                                record_time_ex.setText(detail.getDes());
                                // The address follows the same split: normal punches show their
                                // regular address, others show the error address, and either line
                                // is hidden when that address is null.
                                if(detail.getStatusLabel() == 1.0){
                                    if(detail.getLAddress()!= null) {
                                        ll_loc.setVisibility(View.VISIBLE);
                                        record_location.setText(detail.getLAddress());
                                    }
                                    else
                                        ll_loc.setVisibility(View.GONE);
                                }
                                else{
                                    if(detail.getErrorAddress() != null){
                                        ll_loc.setVisibility(View.VISIBLE);
                                        record_location.setText(detail.getErrorAddress());
                                    } else
                                        ll_loc.setVisibility(View.GONE);

                                }

                                // The last record hides its divider.
                                if(i == n - 1){
                                    divider.setVisibility(View.GONE);
                                }
                                // 将打卡记录添加到列表中
                                recordListLayout.addView(recordView);
                            } catch (Exception ex) {
                                break;
                            }
                        }
                    }else{
                        recordListLayout.setVisibility(View.GONE);
                        noRecordDivider.setVisibility(View.VISIBLE);
                        noRecordLayout.setVisibility(View.VISIBLE);
                    }
                    // Posting queues the scroll behind the current message instead of running it
                    // while rows are still being added; FOCUS_DOWN shows the newest records after
                    // a punch, FOCUS_UP the top on first load.
                    if (scrollToBottom) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView
                                        .fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView
                                        .fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }


                    break;
                }
                case 1014: // 请求默认班次失败
                    removeDialog(2);
                    // scheduleResult holds the failed response that loadSchedule wrote before
                    // sending 1014.
                    handleResultNewError(scheduleResult);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Fetches today's schedule off the main thread. On success it stores serverTime and the parsed
     * ScheduleEntity before sending 1013, so the handler reads complete fields; a false result
     * sends 1014, and a null result or any exception sends 1012. onCreate and the punch-success
     * case both call it.
     */
    private void loadSchedule() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scheduleResult = AttendanceApi.getScheduleToday();

                    if (scheduleResult != null && scheduleResult.isResult()) {
                        serverTime = scheduleResult.getServerTime();
                        // The anonymous TypeToken subclass keeps the generic type so JsonUtils can
                        // turn the entity string into a ScheduleEntity.
                        TypeToken<ScheduleEntity> type = new TypeToken<ScheduleEntity>() {
                        };
                        schedule = (ScheduleEntity) JsonUtils.fromJson(scheduleResult.getEntity(), type.getType());
                        handler.sendEmptyMessage(1013);
                    } else if (scheduleResult != null && !scheduleResult.isResult()) {
                        handler.sendEmptyMessage(1014);
                    } else {
                        handler.sendEmptyMessage(1012);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1012);
                }
                // Location starts after the schedule request whether it succeeded or failed. This
                // way the first fix can already be matched against the schedule's locations when
                // there is one. The call is posted to the UI thread and skipped once the screen
                // has been destroyed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            startLocate();
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * One listener shared by several views; it dispatches on the clicked view's id, and ids
     * without a case do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_return://返回
                    finish();
                    break;
                case R.id.rel_community_menu://查看汇总
                    Intent summaryIntent = new Intent(OutingCheckActivity.this, OutingCheckActivity_Summary.class);
                    startActivity(summaryIntent);
                    break;
                case R.id.relocate://改变签到地点
                    // Location stops before the picker opens, so no later fix can reset
                    // customLocation and overwrite the picked place; without a fix or a schedule
                    // the picker does not open, and location stays stopped until message 10 or the
                    // next loadSchedule starts it again.
                    stopLocate();
                    if (longitude != Double.MIN_VALUE && latitude != Double.MIN_VALUE && schedule != null) {
                        Intent changeLocationIntent = new Intent(OutingCheckActivity.this, OutingCheckActivity_LocationChange.class);
                        // The picker receives the adsorb value and the whole schedule; its answer
                        // returns to onActivityResult under request code 10010.
                        changeLocationIntent.putExtra("absorb", schedule.getAdsorb());
                        changeLocationIntent.putExtra("entity", schedule);
                        startActivityForResult(changeLocationIntent, 10010);
                    }
                    break;
                case R.id.location_text_week://当前时间

                    handler.sendEmptyMessage(11);
                    break;
                case R.id.located_addr_tv://当前地址
                    handler.sendEmptyMessage(10);
                    break;
                case R.id.check_button://签到
                    // Flags the reload that follows a successful punch to scroll to the bottom;
                    // the punch itself runs in message 1005.
                    scrollToBottom = true;
                    handler.sendEmptyMessage(1005);
                    break;
                case R.id.attach_icon1://点击添加图片
                    // The limit counts the trailing null slot: five pictures plus the slot give
                    // size 6, which blocks further adds.
                    if (attachments!=null && attachments.size()<6) {
                        Intent intent = new Intent(OutingCheckActivity.this, CameraImageActivity.class);
                        startActivityForResult(intent, 21);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 21 and 10010 both continue to the place check after the switch; any other
        // request code returns early.
        switch (requestCode) {
            case 21://添加图片
                if (resultCode == RESULT_OK) {
                    // Only the first returned image is used, even if several come back.
                    ArrayList<CommonPicUploadVO> imgvos = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
                    if(imgvos!=null &&imgvos.size()>0){
                        CommonPicUploadVO vo = imgvos.get(0);
                        NewReportAttchEntity attchEntity = new NewReportAttchEntity();
                        File f = new File(vo.getPath());
                        // The picture is copied to a new path first, so the attachment points at
                        // the copy and records the copy's name and size.
                        String path = FileUtil.newPicOrAmrFilePath(FileTypes.FileKind.TYPE_PIC);
                        AttachmentUtil.copyFile(f.getAbsolutePath(), path);
                        File ff = new File(path);
                        attchEntity.setFileType("pic");
                        attchEntity.setPath(path);
                        attchEntity.setName(ff.getName());
                        attchEntity.setExtension("jpg");
                        attchEntity.setLength(ff.length());
                        // Removes the trailing null slot, appends the new picture and puts the
                        // slot back, keeping null last.
                        attachments.remove(attachments.size() - 1); // 移除null
                        attachments.add(attchEntity);
                        attachments.add(null);
                        refreshAttachmentViews();
                    }
                }
                break;
            case 10010://改变地点
                break;
            default:
                return;
        }
        // Runs for both request codes but acts only when the result carries an addr extra.
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("addr")!=null) {
            // clearLocation wipes province, district, street and street number, so a punch at a
            // picked place sends those as null; only address, city and the name are set from the
            // result.
            customLocation = true;
            clearLocation();
            address = data.getStringExtra("addr");
            city = data.getStringExtra("city");
            locationName = data.getStringExtra("name");

            // getDoubleExtra falls back to the current value, so a missing coordinate keeps the
            // last fix.
            latitude = data.getDoubleExtra("lat", latitude);
            longitude = data.getDoubleExtra("lng", longitude);
            locatedAddrText
                    .setText(locationName);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outingcheck);
        customLocation = false;
        // Views and the attachments list must exist before loadSchedule, because the messages it
        // triggers update them.
        initViews();
        loadSchedule();
        // The permission request comes after the schedule load has started; startLocate runs only
        // when that load finishes.
        MyApplication.getInstance().requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Resets the place text fields, leaving coordinates and altitude as they are; the caller in
     * onActivityResult sets new coordinates afterwards.
     */
    public void clearLocation(){
        locationName = null;
        address = null;
        province = null;
        city = null;
        district = null;
        street = null;
        streetNumber = null;
    }
    // 初始化视图
    private void initViews() {
        // Empty results stand in until the first real responses are written by the worker threads.
        checkResult = new CommonResult_new<String>();
        scheduleResult = new CommonResult_new<String>();
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        summaryLayout = (RelativeLayout) findViewById(R.id.rel_community_menu);
        locationText = (TextView) findViewById(R.id.location_text);
        locationText.setVisibility(View.GONE);
        relocateText = (TextView) findViewById(R.id.relocate);
        locatedAddrText = (TextView) findViewById(R.id.located_addr_tv);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        scrollToBottom = false;
        locatedAddrText.setTextSize(15);
        pictureLayout = (LinearLayout) findViewById(R.id.picture);
        punchTitleText = (TextView) findViewById(R.id.tv_check_punch);
        divider9First = findViewById(R.id.topdivide9_1);
        divider9Second = findViewById(R.id.topdivide9_2);
        punchListLayout = (LinearLayout) findViewById(R.id.ll_check_punch_list);
        offDayText = (TextView) findViewById(R.id.off_day);
        punchTitleText.setVisibility(View.GONE);
        divider9First.setVisibility(View.GONE);
        divider9Second.setVisibility(View.GONE);
        punchListLayout.setVisibility(View.GONE);
        noRecordLayout = (LinearLayout) findViewById(R.id.ll_no_record);
        noRecordDivider = findViewById(R.id.topdivide12);
        checkButton  = (ImageView) findViewById(R.id.check_button);
        checkButton.setOnClickListener(clickListener);
        checkButtonBg = (ImageView) findViewById(R.id.check_button_bg);
        // An endless linear spin around the view's centre, one full turn every 3000 ms, restarting
        // at 0 degrees each cycle.
        rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        checkButtonBg.startAnimation(rotateAnimation);
        recordListLayout = (LinearLayout) findViewById(R.id.ll_check_record_list);
        recordListLayout.setVisibility(View.GONE);
        // The empty-record placeholder shows until message 1013 finds records.
        noRecordDivider.setVisibility(View.VISIBLE);
        noRecordLayout.setVisibility(View.VISIBLE);
        inputText = (EditText)findViewById(R.id.input);
        checkPicLayout = (LinearLayout)findViewById(R.id.check_pic_linear);
        attachAddButton = (ImageView) findViewById(R.id.report_attch_add);
        checkRecordLayout = (RelativeLayout) findViewById(R.id.rl_check_record);
        checkRecordLayout.setOnClickListener(clickListener);
        timeText = (TextView)findViewById(R.id.location_text_week);
        dateText = (TextView)findViewById(R.id.location_text_time);
        Date date = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd  EEEE");
        String time =timeFormat.format(date);
        timeText.setText(time);
        timeText.setOnClickListener(clickListener);
        dateText.setText(dayFormat.format(date));
        // The list starts as a single null slot, which refreshAttachmentViews renders as the add
        // icon.
        attachments = new ArrayList<NewReportAttchEntity>();
        attachments.add(null);
        sortedAttachments = new ArrayList<NewReportAttchEntity>();

        // 设置监听
        returnLayout.setOnClickListener(clickListener);
        summaryLayout.setOnClickListener(clickListener);
        pictureLayout.setOnClickListener(clickListener);
        relocateText.setOnClickListener(clickListener);

        refreshAttachmentViews();
    }

    // 定位
    private void startLocate(){

        locating = false;

        // The shared client gets this screen's listener and options only when the field is null,
        // on the first start or after stopLocate; otherwise the call just starts the client again.
        if (locationClient == null) {
            locationClient = MyApplication.getInstance().locationClient;
            locationClient.registerLocationListener(locationListener);

            LocationClientOption option = new LocationClientOption();
            /**
             * Hight_Accuracy 高精度 标准：LocationMode
             */
            option.setLocationMode(locationMode);
            /** 设置签到时获取坐标类型 标准：coorType */
            option.setCoorType(coorType);
            /** 设置获取时间间隔 标准：1分钟 */
            int spanTime = 1000 * 60;
            // A 60000 ms scan span makes the client deliver fixes about once a minute while
            // started, not just once.
            option.setScanSpan(spanTime);
            // Address lookup is required because the listener reads the address string and its
            // province, city, district and street parts.
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
        }
        locationClient.start();
    }
    /**
     * 停止定位请求
     */
    private void stopLocate() {

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        // Clearing the field makes the next startLocate register the listener again, matching the
        // unregister above.
        locationClient = null;
    }


    @Override
    protected void onDestroy() {
        // Set before location stops, so a loadSchedule thread that finishes afterwards skips
        // startLocate.
        destroyed = true;
        stopLocate();
        super.onDestroy();
    }

    /**
     * 根据加载的附件，动态添加下面的图片和文件选择框
     */
    public void refreshAttachmentViews() {
        // The strip is rebuilt from scratch on each call.
        if (attachments.size() >= 0 && attachments != null) {
            checkPicLayout.removeAllViews();
        }
        // The separate add button stays hidden; the null slot in the strip serves as the add
        // control.
        attachAddButton.setVisibility(View.GONE);
        sortedAttachments.clear();
        int index = 0;
        // sortedAttachments is rebuilt with pictures first, each numbered by picid from 0, then
        // files, and every entry gets a fresh random id on each refresh. Example: [file, pic, pic,
        // null] gives the pictures picids 0 and 1 and the order pic, pic, file.
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i) != null
                    && "pic".equals(attachments.get(i).getFileType())) {
                attachments.get(i).setPicid(index);
                NewReportAttchEntity attachment = attachments.get(i);
                attachment.setId(UUID.randomUUID().toString());
                sortedAttachments.add(attachment);
                index++;
            }
        }

        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i) != null
                    && "file".equals(attachments.get(i).getFileType())) {
                NewReportAttchEntity attachment = attachments.get(i);
                attachment.setId(UUID.randomUUID().toString());
                sortedAttachments.add(attachment);
                index++;
            }
        }
        // Views are added in the attachments order, not the sorted order.
        for (int i = 0; i < attachments.size(); i++) {
            final NewReportAttchEntity entity = attachments.get(i);
            /** 线性列表插入view */
            View view = layoutInflater.inflate(R.layout.report_attch_item, null, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.attach_icon1);
            final RelativeLayout attachPic = (RelativeLayout) view.findViewById(R.id.attach_pic1);
            RelativeLayout close = (RelativeLayout) view.findViewById(R.id.rlyt_close1);
            // The null slot shows the add icon wired to clickListener, whose attach_icon1 case
            // opens the camera screen while fewer than five pictures are listed.
            if (attachments.get(i) == null) {
                close.setVisibility(View.GONE);
                imageView.setBackgroundResource(R.drawable.community_add_icon);
                imageView.setOnClickListener(clickListener);
                attachPic.setBackgroundDrawable(null);
                checkPicLayout.addView(view);
            } else {
                if ("pic".equals(entity
                        .getFileType())) {
                    imageView.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                attachPic.setBackgroundResource(R.drawable.fujian_on);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                attachPic.setBackgroundResource(R.drawable.fujian_normal);
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                attachPic.setBackgroundResource(R.drawable.fujian_normal);
                            }
                            return false;
                        }
                    });
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.obj = entity;
                            msg.what = 7;
                            handler.sendMessage(msg);
                        }

                    });
                    Bitmap bmp = BitmapUtil.decodeFileScaled(entity.getPath(), 256, 256);
                    attachPic.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
                    imageView.setImageBitmap(bmp);
                    checkPicLayout.addView(view);

                } else if ("file".equals(entity.getFileType())) {
                    // File entries are shown with their own row layout; the report_attch_item view
                    // inflated above is not added for them.
                    View childView = layoutInflater.inflate(R.layout.report_attch_file, null, false);
                    final RelativeLayout rel1 = (RelativeLayout) childView.findViewById(R.id.attach_pic1);

                    ImageView img = (ImageView) childView.findViewById(R.id.attach_icon1);

                    img.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                rel1.setBackgroundResource(R.drawable.fujian_on);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                rel1.setBackgroundResource(R.drawable.fujian_normal);
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                rel1.setBackgroundResource(R.drawable.fujian_normal);
                            }
                            return false;
                        }
                    });
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String path = entity.getPath();
                            try {
                                // The intent is built from the file's path; with no app to handle
                                // it the cannot-open toast appears, and any other failure shows
                                // the no-tool message.
                                Intent intent = FileOpenIntents.buildOpenIntent(path,OutingCheckActivity.this);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                MyApplication.getInstance().showShortToast(
                                        MyApplication.getInstance().getString(R.string.msg_cannot_open));
                            } catch (Exception ex) {
                                handler.sendEmptyMessage(8);
                                MyApplication.getInstance().showShortToast(
                                        MyApplication.getInstance().getString(R.string.error_notool));
                            }
                        }
                    });
                    RelativeLayout close1 = (RelativeLayout) childView.findViewById(R.id.rlyt_close1);
                    close1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.obj = entity;
                            msg.what = 7;
                            handler.sendMessage(msg);
                        }

                    });
                    TextView tv = (TextView) childView.findViewById(R.id.filename);
                    img.setBackgroundDrawable(getResources().getDrawable(R.drawable.doc));
                    rel1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
                    tv.setText(entity.getName());
                    checkPicLayout.addView(childView);
                }
                // For every non-null entry, tapping the imageView from report_attch_item also
                // posts message 7, so tapping a picture thumbnail removes it just like its close
                // button.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        msg.obj = entity;
                        msg.what = 7;
                        handler.sendMessage(msg);
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Recolours the check button on each resume from the last known time; before any response
        // it stores the device time in serverTime, which a successful schedule load later
        // replaces.
        if(serverTime != null){
            Date dayEnd = new Date(serverTime.getYear(),serverTime.getMonth(),serverTime.getDate(),18,00);
            Date dayStart = new Date(serverTime.getYear(),serverTime.getMonth(),serverTime.getDate(),6,00);
            if((dayEnd.getTime() > serverTime.getTime()) && (dayStart.getTime() < serverTime.getTime())){
                checkButton.setBackgroundResource(R.drawable.checkbtn_y);
                checkButtonBg.setBackgroundResource(R.drawable.checkbtn_bg_y);
            }else{
                checkButton.setBackgroundResource(R.drawable.checkbtn);
                checkButtonBg.setBackgroundResource(R.drawable.checkbtn_bg);
            }
        }else{
            serverTime = new Date();
            Date dayEnd = new Date(serverTime.getYear(),serverTime.getMonth(),serverTime.getDate(),18,00);
            Date dayStart = new Date(serverTime.getYear(),serverTime.getMonth(),serverTime.getDate(),6,00);
            if((dayEnd.getTime() > serverTime.getTime()) && (dayStart.getTime() < serverTime.getTime())){
                checkButton.setBackgroundResource(R.drawable.checkbtn_y);
                checkButtonBg.setBackgroundResource(R.drawable.checkbtn_bg_y);
            }else{
                checkButton.setBackgroundResource(R.drawable.checkbtn);
                checkButtonBg.setBackgroundResource(R.drawable.checkbtn_bg);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives each fix from the shared client; every fix, good or bad, overwrites the location
     * fields and clears customLocation.
     */
    public BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation recivicedLocation) {
            customLocation = false;
            altitude = recivicedLocation.getAltitude();
            longitude = recivicedLocation.getLongitude();
            latitude = recivicedLocation.getLatitude();
            address = recivicedLocation.getAddrStr();
            province = recivicedLocation.getProvince();
            city = recivicedLocation.getCity();
            district = recivicedLocation.getDistrict();
            street = recivicedLocation.getStreet();
            streetNumber = recivicedLocation.getStreetNumber();
            // Example: from a count of 0, four failed fixes in a row raise it to 4 and restart the
            // client each time; the fifth finds it above 3 and opens LocateDesActivity instead,
            // and since the count is not reset there, each later failure opens that screen again.
            if(longitude == Double.MIN_VALUE || latitude == Double.MIN_VALUE) {
                // 定位失败时重新定位，多次失败后引导用户开启定位
                if (locateRetryCount > 3) {
                    Intent locateDes = new Intent(
                            OutingCheckActivity.this,
                            LocateDesActivity.class);
                    startActivity(locateDes);
                } else {
                    locateRetryCount++;
                    startLocate();
                }
            }
            else{ //获取到定位经纬度
                locateRetryCount = 0;
                // A usable fix resets the retry count and hands off to message 1000 for snapping
                // and display.
                handler.sendEmptyMessage(1000);
            }
        }
    };

    /**
     * Required by ListDataAdapter.ItemViewProvider; it returns null, and this screen builds its
     * lists by inflating rows in message 1013 instead.
     */
    @Override
    public View renderItem(int position, View convertView, ViewGroup parent, PunchEntity entity) {
        return null;
    }

}
