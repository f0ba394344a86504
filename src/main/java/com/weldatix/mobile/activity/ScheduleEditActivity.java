/*
 * Edits an existing schedule entry handed in through the "detail" intent extra: it fills the form
 * from that entity, lets the user change times, reminder, weekly recurrence, participants,
 * notified people, meeting room and attachments, then saves or deletes through ScheduleApi on
 * worker threads. Worker threads report back through Handlers, and uiHandler applies every save
 * result, dialog pick and recurring-delete outcome on the main thread. Two flags are shared across
 * the flows: busy blocks leaving the screen while a save or recurring delete runs, and changed
 * decides whether the caller gets the edited entity back. Each exit path sets RESULT_OK with a
 * bundle carrying isDeleted and isChanged, plus an ID, delete type or the entity depending on how
 * the screen ended.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ScheduleApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.MeetingEntity;
import com.weldatix.mobile.entity.ScheduleAttendeeEntity;
import com.weldatix.mobile.entity.ScheduleDetailEntity;
import com.weldatix.mobile.entity.ScheduleNewVO;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.MyAttchView;
import com.weldatix.mobile.ui.ScheduleLoopDialog;
import com.weldatix.mobile.ui.ScheduleOperDialog;
import com.weldatix.mobile.ui.ScheduleRemindDialog;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改日程
 */

public class ScheduleEditActivity extends CommonBaseActivity {

    private Button                     returnButton, submitButton, deleteButton;
    private EditText                   hiddenInput, subjectEdit, placeEdit,
                                               contentEdit;
    private TextView                   startDateText, endDateText,
                                               startTimeText, endTimeText,
                                               circleText, remindText;
    private LinearLayout               participantsLayout, notifyLayout,
                                               attachLayout, deleteLayout,
                                               attachFileContainer, circleLayout, remindLayout;
    private ScrollViewCustom           participantsScroll, notifyScroll;

    private TimePickerDialog           startDatePicker, startTimePicker,
                                               endTimePicker;

    /**
     * IDs of the chosen attendees and notified people. They go to the contact picker as its
     * preselection and are kept in step with the attendees and notifyPeople lists whenever a chip
     * is removed or the picker returns.
     */
    private ArrayList<String>          attendeeIds, notifyIds;
    /**
     * Each entry is a three-string array holding {ID, ID, display name}. The last entry is a
     * placeholder of three nulls, which renderAttendeeChips draws as the add-person chip, so
     * saveSchedule drops the final element before it builds the ID strings.
     */
    private List<String[]>             attendees, notifyPeople;
    /**
     * imageAttachList holds picture attachments and feeds MyAttchView; otherAttachList holds every
     * other file kind, drawn as rows and resent as-is on save. renderAttachments rebuilds both
     * from the entity's file list.
     */
    private List<FilesEntity> imageAttachList;
    private List<FilesEntity> otherAttachList;
    /**
     * Month values are 1-based because they are parsed from the "MM" pattern. The end year, month
     * and day are copied from the start whenever the start date is set, and saveSchedule refuses
     * to save when the two dates differ.
     */
    private int                        startYear, startMonth, startDay,
                                               endYear, endMonth, endDay,
                                               startHour, startMinute, endHour,
                                               endMinute;
    /**
     * Length of the loaded schedule, end minus start, in milliseconds. Once timeChanged is set,
     * updateDateTimeText adds it to the new start to place the end, so 09:00 to 10:30 gives
     * 5,400,000 and a start moved to 14:00 puts the end at 15:30.
     */
    private long                       durationMillis;
    /**
     * Index 0 is Monday and index 6 is Sunday. Recurrence day numbers 1 to 7 are turned into names
     * by reading index value minus one.
     */
    private String[]                   weekdayNames;
    private String[]                   remindLabels;
    /**
     * Two ints: element 0 selects a reminder option from 0 to 8, as mapped in the saveSchedule
     * switch, and element 1 holds the count for the custom options 5 to 8. Example: a 45-minute
     * reminder is {5, 45}, and a 15-minute one is {1, 0}.
     */
    private int[]                      remindConfig;
    /**
     * Seven slots, Monday first; a nonzero slot means the entry repeats on that weekday. The
     * recurrence dialog replaces the whole array through uiHandler's codeCycleMsg case.
     */
    private int[]                      cycleFlags;

    /**
     * Base request code for the contact picker. Chips are first drawn with code 4 (attendees) and
     * 5 (notified people), which onActivityResult handles as requestParticipants + 2 and + 3, and
     * a returned attendee list is redrawn with code 2, so later rounds arrive in the first case.
     */
    private final int                  requestParticipants          = 2;
    /**
     * Message codes read by uiHandler. There, codeDeleteMsg opens the custom reminder screen,
     * codeDeleteDoneMsg reports a one-off delete, and codeBusyMsg reports a recurring delete, with
     * the chosen mode in arg1.
     */
    private final int                  codeRemindMsg                = 6;
    private final int                  codeCycleMsg                 = 7;
    private final int                  codeDeleteMsg                = 8;
    private final int                  codeDeleteDoneMsg            = 9;
    private final int                  codeBusyMsg                  = 10;
    /**
     * Request code for ScheduleNotificationCustomActivity; its result replaces remindConfig and
     * closes the reminder dialog.
     */
    private final int                  codeNotificationActivity     = 11;

    private RelativeLayout             returnLayout;
    /**
     * Set after a save succeeds, an attachment is removed, or an option is chosen in the edit menu
     * for recurring entries. When it is true, the back paths attach the schedule object to the
     * result as "changedEntity".
     */
    private boolean                    changed;
    /**
     * True while a save or a recurring delete is in flight. The back key and both return controls
     * only show a wait toast while it is set; uiHandler, or the upload failure path in
     * saveSchedule, clears it.
     */
    private boolean                    busy;
    /**
     * Becomes true as soon as the start date or start time picker is opened, even if it is then
     * cancelled. From then on updateDateTimeText derives the end from the start plus
     * durationMillis instead of reading the end fields.
     */
    private boolean                    timeChanged                  = false;
    // 附件
    private LinearLayout               attachContainer;
    private MyAttchView                attachView;
    private ScheduleRemindDialog       remindDialog;
    /**
     * The entity being edited. It supplies IDs, CSID and sequence for save and delete, its file
     * list is rewritten when an attachment is removed, and it goes back to the caller as
     * "changedEntity".
     */
    private ScheduleDetailEntity       schedule;

    private LinearLayout               locationLayout, meetingLayout;
    private TextView                   locationText, typeText;
    /**
     * Last room returned by MeetingListActivity; its ID goes into meetingRoomId and its name into
     * locationText.
     */
    private MeetingEntity              meeting;
    private final String               scheduleTypeName             = "日程";
    private final String               meetingTypeName              = "会议";
    /**
     * Only initViews assigns it, from the loaded entity's type. saveSchedule uses it to decide
     * which field must not be blank and whether the place or the room label is sent as the place.
     */
    private int                        scheduleType                 = 1;          // 1为日程，2为会议
    /**
     * Sent as the meeting-room ID on save. It stays "0" unless the entity is a meeting or the user
     * picks a room.
     */
    private String                     meetingRoomId                = "0";
    private Dialog                     dialog                       = null;
    /**
     * Request code for the meeting-room picker opened from locationText.
     */
    private final int                  requestMeeting               = 567;

    /**
     * Written on a delete worker thread and read on the main thread: deleteSucceeded by the
     * codeDeleteDoneMsg case, deleteResult by codeBusyMsg. Each worker sends its message only
     * after it writes the flag, so the reader sees the new value.
     */
    boolean                            deleteSucceeded              = false;
    boolean                            deleteResult                 = false;
    /**
     * Set when the recurrence dialog is opened. isCycleChanged returns false straight away while
     * it is unset, so the full four-option edit menu stays available.
     */
    private boolean                    cycleChanged                 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews looks up every view by ID and
        // may call finish when the intent carries no schedule.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_edit);
        initViews();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * The back key, on its first press only (repeat count 0), ends the screen the same way the
     * return controls do. It returns true even while busy, which consumes the press so the screen
     * stays open during a network call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (busy) {
                MyApplication.getInstance().showLongToast(
                        StringUtil.getStringRes(appContext,
                                R.string.schedule_wait_operate));
            } else {
                // Result contract for a plain exit: isDeleted is false, isChanged mirrors the
                // changed flag, and the whole entity goes back only when something changed.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDeleted", false);
                bundle.putBoolean("isChanged", changed);
                if (changed) {
                    bundle.putSerializable("changedEntity", schedule);
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                this.finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Holds the two type options built in initViews, schedule and meeting, each with the same text
     * and value.
     */
    private List<WFDataSourceValue> typeValues      = new ArrayList<WFDataSourceValue>();

    /**
     * Binds every view, then either finishes at once when "detail" is missing or fills the whole
     * form from the entity. It loads attendees and notified people from ScheduleApi, creates the
     * three pickers, wires every click handler, and finally draws both chip rows. The placeholder
     * chip has to be appended before those rows are drawn.
     */
    private void initViews() {
        returnLayout = (RelativeLayout) this
                .findViewById(R.id.rl_return);
        deleteLayout = (LinearLayout) this
                .findViewById(R.id.llyt_schedule_delete);
        attachContainer = (LinearLayout) this.findViewById(R.id.rl_attch);
        // The attachment lists are created before the null check so that renderAttachments always
        // finds them allocated.
        imageAttachList = new ArrayList<>();
        otherAttachList = new ArrayList<>();
        attachFileContainer = (LinearLayout) this
                .findViewById(R.id.ll_attch_file);
        attendeeIds = new ArrayList<String>();
        notifyIds = new ArrayList<String>();

        schedule = (ScheduleDetailEntity) getIntent()
                .getSerializableExtra("detail");
        // finish() does not end this method. The else branch is what keeps the rest of the setup
        // from running on a null schedule.
        if (schedule == null) {
            MyApplication.getInstance().showLongToast(
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_loaddate_fail));
            finish();
        } else {

            // Monday comes first so that a recurrence day number n maps to index n - 1, and a flag
            // slot i maps to index i.
            weekdayNames = new String[] {
                    StringUtil.getStringRes(appContext, R.string.monday),
                    StringUtil.getStringRes(appContext, R.string.tuesday),
                    StringUtil.getStringRes(appContext, R.string.wednesday),
                    StringUtil.getStringRes(appContext, R.string.thursday),
                    StringUtil.getStringRes(appContext, R.string.friday),
                    StringUtil.getStringRes(appContext, R.string.saturday),
                    StringUtil.getStringRes(appContext, R.string.sunday) };
            // Order matters: positions 0 to 4 match remindConfig[0] values 0 to 4 (none, 15
            // minutes, 30 minutes, 1 hour, 1 day), and updateRemindText indexes this array
            // directly.
            remindLabels = new String[] {
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_no),
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_15m),
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_30m),
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_1h),
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_1d) };

            attendees = new ArrayList<String[]>();
            notifyPeople = new ArrayList<String[]>();

            String[] self = new String[] {
                    MyApplication.getInstance().getPassport(),
                    MyApplication.getInstance().getPassport(),
                    ContactSync.getNameOf(MyApplication.getInstance()
                            .getPassport(), false) };
            attendees.add(self);

            hiddenInput =(EditText) this.findViewById(R.id.et_schedule_hidden);
            // TYPE_NULL gives this field no text input type, so focusing it does not bring up the
            // soft keyboard.
            hiddenInput.setInputType(InputType.TYPE_NULL);

            subjectEdit = (EditText) this.findViewById(R.id.et_schedule_subject);

            placeEdit = (EditText) this.findViewById(R.id.et_schedule_location);
            contentEdit = (EditText) this.findViewById(R.id.et_schedule_detailinfo);
            locationText = (TextView) this
                    .findViewById(R.id.tv_schedule_leixin_didian);
            // Tapping the room label opens MeetingListActivity with the current start and end as
            // "yyyy-MM-dd HH:mm:00" strings, so the room list can be matched to the time slot. The
            // pick comes back in the requestMeeting case of onActivityResult.
            locationText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                  Intent intent = new Intent(ScheduleEditActivity.this,MeetingListActivity.class);
                  // Values of 9 or less get a leading zero: hour 7 becomes "07", while 12 stays
                  // "12". The same rule pads month, day and minute here and in saveSchedule.
                  String startHourS = startHour > 9 ? startHour + ""
                          : "0" + startHour;
                  String startMinuteS = startMinute > 9 ? startMinute + ""
                          : "0" + startMinute;
                  String endHourS = endHour > 9 ? endHour + "" : "0"
                          + endHour;
                  String endMinuteS = endMinute > 9 ? endMinute + ""
                          : "0" + endMinute;
                  String startMonthS = startMonth > 9 ? startMonth + ""
                          : "0" + startMonth;
                  String startDayS = startDay > 9 ? startDay + "" : "0"
                          + startDay;
                  String endMonthS = endMonth > 9 ? endMonth + "" : "0"
                          + endMonth;
                  String endDayS = endDay > 9 ? endDay + "" : "0"
                            + endDay;
                  String startTime = startYear + "-" + startMonthS + "-"
                            + startDayS + " " + startHourS + ":"
                            + startMinuteS + ":00";
                 String endTime = endYear + "-" + endMonthS + "-"
                            + endDayS + " " + endHourS + ":"
                            + endMinuteS + ":00";
                 intent.putExtra("start", startTime);
                 intent.putExtra("end", endTime);
                  startActivityForResult(intent, requestMeeting);
                  
                }
            });
            // For meetings, the room row (locationLayout) is shown and the free-text place row
            // (meetingLayout) is hidden; the type-2 branch below does this switch.
            locationLayout = (LinearLayout) this
                    .findViewById(R.id.llyt_schedule_leixin_didian);
            meetingLayout = (LinearLayout) this.findViewById(R.id.llyt_schedule_location);

            typeText = (TextView) this.findViewById(R.id.tv_schedule_leixin);

            // Both options use the same string as text and value.
            WFDataSourceValue v1 = new WFDataSourceValue();
            v1.setText(scheduleTypeName);
            v1.setValue(scheduleTypeName);
            WFDataSourceValue v2 = new WFDataSourceValue();
            v2.setText(meetingTypeName);
            v2.setValue(meetingTypeName);
            typeValues.add(v1);
            typeValues.add(v2);

            // Type 2 switches the form into meeting mode: it shows the stored room name and keeps
            // its ID so an unchanged room is sent back on save.
            if (schedule.getType() == 2) {
                scheduleType = 2;
                typeText.setText(meetingTypeName);
                meetingLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
                locationText.setText(schedule.getMettingRoomName());
                meetingRoomId = schedule.getMettingRoomID();
            }

            returnButton = (Button) this.findViewById(R.id.btn_return);
            submitButton = (Button) this.findViewById(R.id.btn_submit);
            deleteButton = (Button) this.findViewById(R.id.btn_delete);

            startDateText = (TextView) this.findViewById(R.id.tv_schedule_start_date);
            endDateText = (TextView) this.findViewById(R.id.tv_schedule_end_date);
            startTimeText = (TextView) this.findViewById(R.id.tv_schedule_start_time);
            endTimeText = (TextView) this.findViewById(R.id.tv_schedule_end_time);

            circleText = (TextView) this.findViewById(R.id.tv_schedule_circle);
            remindText = (TextView) this.findViewById(R.id.tv_schedule_remind);

            circleLayout = (LinearLayout) this.findViewById(R.id.llyt_schedule_circle);
            remindLayout = (LinearLayout) this.findViewById(R.id.llyt_schedule_remind);

            participantsLayout = (LinearLayout) this
                    .findViewById(R.id.llyt_schedule_participants_content);
            notifyLayout = (LinearLayout) this.findViewById(R.id.llyt_schedule_notify_content);

            attachLayout = (LinearLayout) this.findViewById(R.id.llyt_schedule_attach);

            participantsScroll = (ScrollViewCustom) this
                    .findViewById(R.id.svc_schedule_participants);
            notifyScroll = (ScrollViewCustom) this.findViewById(R.id.svc_schedule_notify);

            // The duration is taken from the raw start and end strings before the form fields are
            // filled, and it stays fixed for the life of the screen.
            long startMillis = DateUtil.parseDate(
                    schedule.getStartTime(), "yyyy-MM-dd HH:mm:ss")
                    .getTime();
            long endMillis = DateUtil
                    .parseDate(schedule.getEndTime(),
                            "yyyy-MM-dd HH:mm:ss").getTime();
            durationMillis = (endMillis - startMillis);

            if (!StringUtil.isBlank(schedule.getTitle())) {
                subjectEdit.setText(schedule.getTitle());
            }
            // Date fields are filled only when both times are non-blank; otherwise they keep
            // Java's default of 0.
            if (!StringUtil.isBlank(schedule.getStartTime())
                    && !StringUtil.isBlank(schedule.getEndTime())) {
                Date startDate = DateUtil
                        .parseDate(schedule.getStartTime(),
                                "yyyy-MM-dd HH:mm:ss");
                Date endDate = DateUtil.parseDate(schedule.getEndTime(),
                        "yyyy-MM-dd HH:mm:ss");

                // Year, month and day come out of the parsed date by formatting and re-parsing,
                // which gives a 1-based month such as 3 for March.
                startYear = Integer.parseInt(DateUtil.formatDate(
                        startDate, "yyyy"));
                startMonth = Integer.parseInt(DateUtil.formatDate(
                        startDate, "MM"));
                startDay = Integer.parseInt(DateUtil.formatDate(
                        startDate, "dd"));
                // The end date fields copy the start date rather than reading the stored end date.
                // saveSchedule requires the start and end to fall on the same day.
                endYear = startYear;
                endMonth = startMonth;
                endDay = startDay;
                // Hours and minutes come from Date's getters, which use the device's default time
                // zone, matching how the date fields were formatted above.
                startHour = startDate.getHours();
                startMinute = startDate.getMinutes();
                endHour = endDate.getHours();
                endMinute = endDate.getMinutes();

                // timeChanged is still false here, so the end text comes straight from the end
                // fields just filled.
                updateDateTimeText();
            }
            if (!StringUtil.isBlank(schedule.getPlace())) {
                placeEdit.setText(schedule.getPlace());
            }

            // Starts as {0, 0}, meaning no reminder. Any branch below that does not set it leaves
            // it that way, and saveSchedule then sends no reminder.
            remindConfig = new int[2];
            String remindString;
            // Zero or negative lead times show the "none" text and keep remindConfig at {0, 0}.
            if (schedule.getBeforeTime() <= 0) {
                remindString = StringUtil.getStringRes(appContext,
                        R.string.schedule_loop_no);
                remindText.setText(remindString);
            } else {
                // Minute lead times: 15 maps to preset 1, 30 to preset 2, and any other count to
                // custom option 5 with the count kept, so 45 minutes becomes {5, 45}.
                if (schedule.getBeforeTimeType() == 0) {
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_pre)
                            + schedule.getBeforeTime()
                            + StringUtil.getStringRes(appContext,
                                    R.string.minute);
                    if (schedule.getBeforeTime() == 15) {
                        remindConfig[0] = 1;
                    } else if (schedule.getBeforeTime() == 30) {
                        remindConfig[0] = 2;
                    } else {
                        remindConfig[0] = 5;
                        remindConfig[1] = schedule.getBeforeTime();
                    }
                } else if (1 == schedule.getBeforeTimeType()) {
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_pre)
                            + schedule.getBeforeTime()
                            + StringUtil.getStringRes(appContext,
                                    R.string.hour);
                    if (schedule.getBeforeTime() == 1) {
                        remindConfig[0] = 3;
                    } else {
                        remindConfig[0] = 6;
                        remindConfig[1] = schedule.getBeforeTime();
                    }
                } else if (2 == schedule.getBeforeTimeType()) {
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_pre)
                            + schedule.getBeforeTime()
                            + StringUtil.getStringRes(appContext,
                                    R.string.day);
                    if (schedule.getBeforeTime() == 1) {
                        remindConfig[0] = 4;
                    } else {
                        remindConfig[0] = 7;
                        remindConfig[1] = schedule.getBeforeTime();
                    }
                }else if(3 == schedule.getBeforeTimeType()){
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_pre)
                            + schedule.getBeforeTime()
                            + StringUtil.getStringRes(appContext,
                                    R.string.week);
                    remindConfig[0] = 8;
                    remindConfig[1] = schedule.getBeforeTime();
                    
                } else {
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_loop_no);
                }
                // The label is passed through truncateByBytes with a limit of 30 before display,
                // the same limit used for the recurrence label.
                remindText.setText(StringUtil.truncateByBytes(remindString,
                        30));
            }

            // All seven flags start at 0, so an entry that does not repeat leaves no weekday
            // selected and cycleValues stays "".
            cycleFlags = new int[7];
            String circleString;
            if (!schedule.isIsCycle()) {
                circleString = StringUtil.getStringRes(appContext,
                        R.string.schedule_loop_no);
                circleText.setText(circleString);
            } else {
                // Cycle type 1 is expanded into explicit weekdays: with the weekend included it
                // sets all seven flags and shows "每天"; without it, it sets Monday to Friday and
                // lists their names. In both cases the day string is stored in cycleValues as the
                // baseline for isCycleChanged.
                if (schedule.getCycleType() == 1) {// 每天或者每工作日
                    if (schedule.isIsIncludeWeekend()) {
                        String values = "1,2,3,4,5,6,7";
                        String[] cycleDays = values.split(",");
                        circleString = "每天";
                        circleText.setText(circleString);
                        // Each day number n sets slot n - 1, so "1,2,3,4,5,6,7" sets every slot.
                        for (String str : cycleDays) {
                            int index = Integer.parseInt(str);
                            cycleFlags[index - 1] = 1;
                        }
                        cycleValues = values;
                    } else {
                        String values = "1,2,3,4,5";
                        String[] cycleDays = values.split(",");
                        circleString = null;
                        for (String str : cycleDays) {
                            int index = Integer.parseInt(str);
                            // Names are joined with "、"; the weekday case yields the five names
                            // from Monday to Friday in order.
                            if (circleString == null) {
                                circleString = weekdayNames[index - 1];
                            } else {
                                circleString = circleString + "、"
                                        + weekdayNames[index - 1];
                            }
                            cycleFlags[index - 1] = 1;
                        }
                        circleText.setText(StringUtil.truncateByBytes(
                                circleString, 30));
                        cycleValues = values;
                    }
                } else if (schedule.getCycleType() == 2) {// 按照星期的日程
                    if (!StringUtil.isBlank(schedule.getCycleValues())
                            && schedule.getCycleValues().split(",").length > 0) {
                        String[] cycleDays = schedule.getCycleValues().split(
                                ",");
                        // The raw stored string becomes the baseline. isCycleChanged compares
                        // text, rebuilt from the flags in Monday-first order, so a stored "3,1"
                        // differs from the rebuilt "1,3" even though the days are the same.
                        cycleValues = schedule.getCycleValues();
                        if (cycleDays != null && cycleDays.length == 7) {
                            circleString = "每天";
                            circleText.setText(circleString);
                            for (String str : cycleDays) {
                                int index = Integer.parseInt(str);
                                cycleFlags[index - 1] = 1;
                            }
                        } else {
                            circleString = null;
                            for (String str : cycleDays) {
                                int index = Integer.parseInt(str);
                                if (circleString == null) {
                                    circleString = weekdayNames[index - 1];
                                } else {
                                    circleString = circleString + "、"
                                            + weekdayNames[index - 1];
                                }
                                cycleFlags[index - 1] = 1;
                            }
                            circleText.setText(StringUtil.truncateByBytes(
                                    circleString, 30));
                        }
                    } else {
                        // 循环什么都没选，即为无
                        circleString = StringUtil.getStringRes(appContext,
                                R.string.schedule_loop_no);
                        circleText.setText(circleString);
                    }
                } else {
                    // 循环为无
                    circleString = StringUtil.getStringRes(appContext,
                            R.string.schedule_loop_no);
                    circleText.setText(circleString);
                }
            }

            if (!StringUtil.isBlank(schedule.getContent())) {
                contentEdit.setText(schedule.getContent());
            }

            // Both branches make the attachment area visible and end with an attachView in
            // attachLayout. The save thread reads attachView, so it must exist before submit. With
            // files present, renderAttachments builds the rows and the view; otherwise an empty
            // MyAttchView over the empty image list is added.
            List<FilesEntity> fileList = schedule.getFileList();
            if (fileList != null && fileList.size() > 0) {
                attachContainer.setVisibility(View.VISIBLE);
                renderAttachments(fileList);
            } else {
                attachContainer.setVisibility(View.VISIBLE);
                attachView = new MyAttchView(appContext, this, 5,
                        imageAttachList);
                attachLayout.addView(attachView);
            }

            // attendees is replaced by a fresh LinkedList filled from
            // ScheduleApi.getAttendees(schedule, 1). Entries are removed in the middle by chip
            // taps, so a LinkedList suits that use.
            attendees = new LinkedList<String[]>();
            Map<String, String> attendeeMapping = new HashMap<String, String>();
            List<ScheduleAttendeeEntity> attendeeEntities = ScheduleApi
                    .getAttendees(schedule, 1);
            if (attendeeEntities != null && attendeeEntities.size() > 0) {
                for (ScheduleAttendeeEntity attendee : attendeeEntities) {
                    String[] participant = new String[] { attendee.getID(),
                            attendee.getID(), attendee.getCnName() };
                    // attendeeMapping keeps only the first occurrence of each ID, so a person
                    // listed twice by the API appears once, both in the chips and in attendeeIds.
                    if (!attendeeMapping.containsKey(participant[0])) {
                        attendees.add(participant);
                        attendeeIds.add(participant[0]);
                        attendeeMapping.put(participant[0], participant[0]);
                    }
                }
            }

            // Notified people are loaded the same way with getAttendees(schedule, 2) and
            // deduplicated by ID through notifyMapping.
            notifyPeople = new LinkedList<String[]>();
            Map<String, String> notifyMapping = new HashMap<String, String>();
            List<ScheduleAttendeeEntity> notifyEntities = ScheduleApi
                    .getAttendees(schedule, 2);
            if (notifyEntities != null && notifyEntities.size() > 0) {
                for (ScheduleAttendeeEntity notifyPersion : notifyEntities) {
                    String[] notifier = new String[] { notifyPersion.getID(),
                            notifyPersion.getID(),
                            notifyPersion.getCnName() };
                    if (!notifyMapping.containsKey(notifier[0])) {
                        notifyPeople.add(notifier);
                        notifyIds.add(notifier[0]);
                        notifyMapping.put(notifier[0], notifier[0]);
                    }
                }
            }

            // Mode 1 is the year-month-day picker and mode 2 the hour-minute picker. All three
            // share one cancel listener that dismisses every picker, and each has its own confirm
            // listener that writes the fields.
            startDatePicker = new TimePickerDialog(this,
                    1, "设置年月日", dismissPickersListener,
                    onDateConfirm);
            startTimePicker = new TimePickerDialog(this,
                    2, "设置时间", dismissPickersListener,
                    onStartTimeConfirm);
            endTimePicker = new TimePickerDialog(this,
                    2, "设置时间", dismissPickersListener,
                    onEndTimeConfirm);
            // The title-bar return area behaves exactly like the back key: it is blocked while
            // busy and otherwise finishes with the plain-exit result bundle.
            returnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (busy) {
                        MyApplication.getInstance().showLongToast(
                                StringUtil.getStringRes(appContext,
                                        R.string.schedule_wait_operate));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDeleted", false);
                        bundle.putBoolean("isChanged", changed);
                        if (changed) {
                            bundle.putSerializable("changedEntity", schedule);
                        }
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        ScheduleEditActivity.this.finish();
                    }
                }
            });

            // 返回按钮
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (busy) {
                        MyApplication.getInstance().showLongToast(
                                StringUtil.getStringRes(appContext,
                                        R.string.schedule_wait_operate));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDeleted", false);
                        bundle.putBoolean("isChanged", changed);
                        if (changed) {
                            bundle.putSerializable("changedEntity", schedule);
                        }
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        ScheduleEditActivity.this.finish();
                    }
                }
            });

            // 提交
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A recurring entry asks how far the edit applies. When the recurrence days
                    // changed, only cancel and edit-all are offered; otherwise edit-all,
                    // this-and-later and this-only are offered too. cycleDialogHandler turns 51,
                    // 52 and 53 into saveSchedule(3), (2) and (1). A one-off entry saves directly
                    // with change type 0.
                    if (schedule.isIsCycle()) {
                        if (isCycleChanged()) {
                            // Each mark pairs with the item at the same index; 50 is cancel and
                            // has no case in cycleDialogHandler.
                            int[] mark = new int[] { 50, 51 };
                            String[] items = new String[] {
                                    StringUtil.getStringRes(MyApplication
                                            .getInstance(),
                                            R.string.common_cancel),
                                    StringUtil.getStringRes(MyApplication
                                            .getInstance(),
                                            R.string.schedule_tip_edit_all) };
                            new ScheduleOperDialog(ScheduleEditActivity.this,
                                    cycleDialogHandler, schedule.getID(), mark, items)
                                    .showMenu();
                        } else {
                            int[] mark = new int[] { 50, 51, 52, 53 };
                            String[] items = new String[] {
                                    StringUtil.getStringRes(MyApplication
                                            .getInstance(),
                                            R.string.common_cancel),
                                    StringUtil.getStringRes(MyApplication
                                            .getInstance(),
                                            R.string.schedule_tip_edit_all),
                                    StringUtil.getStringRes(MyApplication
                                            .getInstance(),
                                            R.string.schedule_tip_edit_after),
                                    StringUtil.getStringRes(MyApplication
                                            .getInstance(),
                                            R.string.schedule_tip_edit_this) };
                            new ScheduleOperDialog(ScheduleEditActivity.this,
                                    cycleDialogHandler, schedule.getID(), mark, items)
                                    .showMenu();
                        }
                    } else {
                        saveSchedule(0);
                    }

                }
            });

            // 起始日期picker
            startDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date picker takes year, month and day through setHourMinuteSecond;
                    // onDateConfirm reads them back through getHour, getMinute and getSecond in
                    // the same order.
                    startDatePicker.setHourMinuteSecond(startYear, startMonth,
                            startDay);
                    startDatePicker.showPicker();
                    // timeChanged is set when the picker opens, not when it is confirmed, so even
                    // a cancelled pick makes later refreshes recompute the end from
                    // durationMillis.
                    timeChanged = true;
                }
            });
            startTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is given minute + 1, and onStartTimeConfirm subtracts 1 again, so
                    // minute 30 goes in as 31 and comes back as 30.
                    startTimePicker.setHourAndMinute(startHour,
                            startMinute + 1);
                    startTimePicker.showPicker();
                    timeChanged = true;
                }
            });
            endTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The end picker uses the same +1 offset and does not set timeChanged.
                    endTimePicker.setHourAndMinute(endHour, endMinute + 1);
                    endTimePicker.showPicker();
                }
            });

            // The recurrence row only reacts for entries that already repeat, so a one-off entry
            // cannot gain recurrence here. Opening the dialog sets cycleChanged even if the user
            // cancels, and the chosen flags come back through uiHandler's codeCycleMsg case.
            if (schedule.isIsCycle()) {
                circleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cycleChanged = true;
                        ScheduleLoopDialog loopDialog = new ScheduleLoopDialog(
                                ScheduleEditActivity.this, 0,
                                getWindowManager().getDefaultDisplay()
                                        .getHeight(), uiHandler, cycleFlags);
                        loopDialog.display();
                    }
                });
            }
            remindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new reminder dialog is built on each tap and kept in remindDialog, so the
                    // result of the custom reminder screen can close it in onActivityResult. It
                    // starts from the current remindConfig and reports through uiHandler.
                    remindDialog = new ScheduleRemindDialog(
                            ScheduleEditActivity.this, 0,
                            getWindowManager().getDefaultDisplay().getHeight(),
                            remindConfig, uiHandler);
                    remindDialog.display();
                }
            });

            // 删除日程
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (schedule.isIsCycle()) {
                        int[] mark = new int[] { 50, 51, 52, 53 };
                        String[] items = new String[] {
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.common_cancel),
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.schedule_tip_delete_all),
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.schedule_tip_delete_after),
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.schedule_tip_delete_this) };
                        new ScheduleOperDialog(ScheduleEditActivity.this,
                                deleteCycleHandler, schedule.getID(), mark,
                                items).showMenu();
                    } else {
                        String[] items = new String[] {
                                null,
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.schedule_tip_delete),
                                "hidden",
                                null,
                                null };
                        ConfirmDialog dialog = new ConfirmDialog(
                                ScheduleEditActivity.this, null, items,
                                deleteHandler);
                        dialog.show();
                    }
                }
            });

            // The delete button repeats the delete-row behaviour exactly, so both controls lead to
            // the same dialogs and handlers.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (schedule.isIsCycle()) {
                        int[] mark = new int[] { 50, 51, 52, 53 };
                        String[] items = new String[] {
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.common_cancel),
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.schedule_tip_delete_all),
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.schedule_tip_delete_after),
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.schedule_tip_delete_this) };
                        new ScheduleOperDialog(ScheduleEditActivity.this,
                                deleteCycleHandler, schedule.getID(), mark,
                                items).showMenu();
                    } else {
                        String[] items = new String[] {
                                null,
                                StringUtil.getStringRes(MyApplication
                                        .getInstance(),
                                        R.string.schedule_tip_delete),
                                "hidden",
                                null,
                                null };
                        ConfirmDialog dialog = new ConfirmDialog(
                                ScheduleEditActivity.this, null, items,
                                deleteHandler);
                        dialog.show();
                    }
                }
            });

            // One shared three-null array becomes the add-person placeholder at the end of both
            // lists. renderAttendeeChips recognises it by the null ID, and saveSchedule removes it
            // as the last element.
            String[] holder = new String[] { null, null, null };
            attendees.add(holder);
            notifyPeople.add(holder);

            // The first render uses request codes 4 and 5, which come back as requestParticipants
            // + 2 (attendees) and + 3 (notified people).
            renderAttendeeChips(participantsLayout, attendees, 4,
                    scrollParticipants, attendeeIds);
            renderAttendeeChips(notifyLayout, notifyPeople, 5, scrollNotify,
                    notifyIds);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause,
        // so the analytics library pairs the visit.
        MobclickAgent.onPageStart("日程日历-编辑日程");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("日程日历-编辑日程");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // The base class listener gets every result first, before the request-code switch below.
        if (this.listener != null) {
            this.listener.onActivityResult(requestCode, resultCode, intent);
        }
        switch (requestCode) {
        // Each returned string is "ID;ID;name" split on ';'; a string with fewer than three parts
        // throws ArrayIndexOutOfBoundsException. The list and IDs are replaced outright, a new
        // placeholder is appended, and the row is redrawn with code 2, so later picks land in this
        // same case.
        case requestParticipants:
            if (resultCode == RESULT_OK) {
                ArrayList<String> add = intent.getExtras().getStringArrayList(
                        "result");
                attendees.clear();
                attendeeIds.clear();
                for (String s : add) {
                    String[] str = new String[] { s.split(";")[0],
                            s.split(";")[1], s.split(";")[2] };
                    if (!attendees.contains(str)) {
                        attendees.add(str);
                        attendeeIds.add(str[0]);
                    }
                }
                String[] temp = new String[] { null, null, null };
                attendees.add(temp);

                renderAttendeeChips(participantsLayout, attendees, 2,
                        scrollParticipants, attendeeIds);
            }
            break;
        // Result of the first attendee pick: handled like code 2, but the row is redrawn with code
        // 4.
        case requestParticipants + 2:
            if (resultCode == RESULT_OK) {
                ArrayList<String> add = intent.getExtras().getStringArrayList(
                        "result");
                attendees.clear();
                attendeeIds.clear();
                for (String s : add) {
                    String[] str = new String[] { s.split(";")[0],
                            s.split(";")[1], s.split(";")[2] };
                    if (!attendees.contains(str)) {
                        attendees.add(str);
                        attendeeIds.add(str[0]);
                    }
                }
                String[] temp = new String[] { null, null, null };
                attendees.add(temp);

                renderAttendeeChips(participantsLayout, attendees, 4,
                        scrollParticipants, attendeeIds);
            }
            break;
        // Notified people are replaced the same way as attendees, with a fresh placeholder
        // appended and the row redrawn with code 5.
        case requestParticipants + 3:
            if (resultCode == RESULT_OK) {
                ArrayList<String> add = intent.getExtras().getStringArrayList(
                        "result");
                notifyPeople.clear();
                notifyIds.clear();
                for (String s : add) {
                    String[] str = new String[] { s.split(";")[0],
                            s.split(";")[1], s.split(";")[2] };
                    if (!notifyPeople.contains(str)) {
                        notifyPeople.add(str);
                        notifyIds.add(str[0]);
                    }
                }
                String[] temp = new String[] { null, null, null };
                notifyPeople.add(temp);

                renderAttendeeChips(notifyLayout, notifyPeople, 5,
                        scrollNotify, notifyIds);
            }
            break;
        // The custom reminder screen returns a two-int array under "notification". A missing array
        // or one of the wrong length falls back to {0, 0}, meaning no reminder. Then the reminder
        // dialog that launched the screen is closed and the label refreshed.
        case codeNotificationActivity:
            if (resultCode == RESULT_OK) {
                remindConfig = intent.getExtras().getIntArray("notification");
                if(null == remindConfig || remindConfig.length !=2){
                    remindConfig = new int[2];
                }
                remindDialog.dismiss();
                updateRemindText();
                
            }
            break;
        // A picked room replaces meetingRoomId. When the ID equals the fixed value compared here,
        // the label shows the entity's DiyName; any other ID shows its Name.
        case requestMeeting:
            if (resultCode == RESULT_OK) {
                meeting = (MeetingEntity) intent
                        .getSerializableExtra("result_data");
                if (meeting != null) {
                    meetingRoomId = meeting.getID();
                    if ("00000000-0000-0000-0000-000000000000".equals(meetingRoomId)){
                        locationText.setText(meeting.getDiyName());
                    }else{
                        locationText.setText(meeting.getName());
                    }

                }
            }
            break;

        }
    }
    
    
    /**
     * Receives the choice from the edit-scope menu. changed is set before the switch, so any
     * message, the cancel mark included, makes the back paths return the entity as changed.
     */
    private Handler cycleDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changed = true;
            switch (msg.what) {
            case 51:// 修改所有日程
                saveSchedule(3);
                break;
            case 52:// 修改将来日程
                saveSchedule(2);
                break;
            case 53:// 修改本次日程
                saveSchedule(1);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Each recurring delete choice sets busy, runs ScheduleApi.deleteSchedule on a worker thread
     * with mode 3 (all), 2 (this and later) or 1 (this only), and sends codeBusyMsg with arg1
     * holding the menu mark. uiHandler reads deleteResult and clears busy.
     */
    private Handler deleteCycleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 51:// 删除所有
                busy = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteResult = ScheduleApi.deleteSchedule(appContext,
                                schedule.getID(), 3);
                        Message msg = new Message();
                        msg.arg1 = 51;
                        msg.what = codeBusyMsg;
                        uiHandler.sendMessage(msg);
                    }
                }).start();
                break;
            case 52:// 删除将来日程
                busy = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteResult = ScheduleApi.deleteSchedule(appContext,
                                schedule.getID(), 2);
                        Message msg = new Message();
                        msg.what = codeBusyMsg;
                        msg.arg1 = 52;
                        uiHandler.sendMessage(msg);
                    }
                }).start();
                break;
            case 53:// 删除本次日程
                busy = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteResult = ScheduleApi.deleteSchedule(appContext,
                                schedule.getID(), 1);
                        Message msg = new Message();
                        msg.arg1 = 53;
                        msg.what = codeBusyMsg;
                        uiHandler.sendMessage(msg);
                    }
                }).start();
                break;
            default:
                break;
            }

        }
    };

    /**
     * Confirmation for deleting a one-off entry. Case 0 deletes with mode 1 on a worker thread and
     * then sends codeDeleteDoneMsg; busy is not set on this path.
     */
    private Handler  deleteHandler       = new Handler() {
                                             @Override
                                             public void handleMessage(
                                                     Message msg) {
                                                 super.handleMessage(msg);
                                                 switch (msg.what) {
                                                 case 0:
                                                     new Thread(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             deleteSucceeded = ScheduleApi
                                                                     .deleteSchedule(
                                                                             appContext,
                                                                             schedule.getID(),
                                                                             1);
                                                             uiHandler
                                                                     .sendEmptyMessage(codeDeleteDoneMsg);
                                                         }
                                                     }).start();
                                                     break;
                                                 default:
                                                     break;
                                                 }
                                             }
                                         };

    // 拓扑参会人员头像
    private void renderAttendeeChips(
            final LinearLayout container, final List<String[]> source,
            final int requestCode, final Runnable scroll, final ArrayList<String> ids) {
        // Every call rebuilds the row from scratch, so the list passed in is the whole truth for
        // what is shown.
        container.removeAllViews();
        if (source != null && source.size() > 0) {
            for (final String[] s : source) {
                final View child = LayoutInflater.from(appContext).inflate(
                        R.layout.common_parts_heads_item, container, false);
                ImageView image = (ImageView) child
                        .findViewById(R.id.iv_touxiang);
                Button del = (Button) child.findViewById(R.id.btn_delete);
                TextView name = (TextView) child.findViewById(R.id.tv_name);
                // The null-ID placeholder becomes the add-person chip. It opens
                // ContactListCheckable with the current IDs as preselection and returns under the
                // requestCode given to this render.
                if (s[0] == null) {
                    name.setVisibility(View.GONE);
                    del.setVisibility(View.GONE);
                    image.setBackgroundResource(R.drawable.common_addperson_icon);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(ScheduleEditActivity.this ,ContactListCheckable.class);
                            intent.putExtra("1", 2);
                            intent.putExtra("2", false);
                            intent.putStringArrayListExtra("3", ids);
                            startActivityForResult(intent, requestCode);
                        }
                    });
                } else {
                    // A real person shows a round avatar looked up by ID and the stored name.
                    // Tapping either the chip or its delete button removes that person.
                    ImageManager.displayRoundImage(image, s[0]);
                    name.setText(s[2]);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // source.remove(s) drops this exact array instance, and
                            // ids.remove(s[0]) drops the first matching ID string, which keeps
                            // both lists in step.
                            source.remove(s);
                            container.removeView(child);
                            ids.remove(s[0]);
                            // The scroll is delayed 100 ms so the row has been laid out again
                            // before its width is read.
                            uiHandler.postDelayed(scroll, 100);
                        }
                    });
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            source.remove(s);
                            container.removeView(child);
                            ids.remove(s[0]);
                            uiHandler.postDelayed(scroll, 100);
                        }
                    });
                }
                container.addView(child);
            }
            // After a full redraw the row is scrolled to its end, so the add-person chip stays in
            // view.
            uiHandler.postDelayed(scroll, 100);
        }

    }
    
    //添加附件
    private void renderAttachments(List<FilesEntity> attachFileList) {
        // 添加附件
        if (attachFileList != null && attachFileList.size() > 0) {
            // Clearing attachLayout removes the previous MyAttchView before a new one is added at
            // the end, so repeated renders never stack two image views.
            attachLayout.removeAllViews();
            attachLayout.setVisibility(View.VISIBLE);
        } else {
            attachLayout.setVisibility(View.GONE);
        }

        // Both lists are rebuilt from the given files on every call, so they always match the
        // latest file list.
        imageAttachList.clear();
        otherAttachList.clear();
        attachFileContainer.removeAllViews();

        for (int i = 0; i < attachFileList.size(); i++) {
            FilesEntity atta = attachFileList.get(i);
            String extName = null;
            // The extension is the text after the last dot, so "plan.v2.pdf" gives "pdf". A name
            // without a dot is used whole, and a null name passes null to getFileType.
            if (atta.getFileName()!=null && atta.getFileName().indexOf(".") >= 0) {
                extName = atta.getFileName().substring(
                        atta.getFileName().lastIndexOf(".") + 1,
                        atta.getFileName().length());
            } else {
                extName = atta.getFileName();
            }

            FileKind fileKind = AttachmentUtil.getFileType(extName);
            if (FileKind.TYPE_PIC.equals(fileKind)) {// 如果是图片类型
                imageAttachList.add(atta);
            } else {
                otherAttachList.add(atta);
            }
        }

        // 附件列表
        for (int i = 0; i < otherAttachList.size(); i++) {
            final FilesEntity atta = otherAttachList.get(i);
            String extName = null;
            if (atta.getFileName()!=null && atta.getFileName().indexOf(".") >= 0) {
                extName = atta.getFileName().substring(
                        atta.getFileName().lastIndexOf(".") + 1,
                        atta.getFileName().length());
            } else {
                extName = atta.getFileName();
            }
            final String ext = extName;
            // Inflated with no parent, so the row's own layout parameters are not applied until
            // addView.
            View parent = layoutInflater.inflate(
                    R.layout.report_attch_file_delete, null);
            TextView filetype = (TextView) parent
                    .findViewById(R.id.filetype);
            TextView attch_name = (TextView) parent
                    .findViewById(R.id.attch_name);
            TextView filetime = (TextView) parent.findViewById(R.id.filetime);
            TextView filesize = (TextView) parent.findViewById(R.id.filesize);
            ImageView iv_delete = (ImageView) parent
                    .findViewById(R.id.iv_delete);

            FileKind fileKind = AttachmentUtil.getFileType(extName);

            // Known document kinds show their extension label; every other non-picture kind shows
            // the "unknown file" text.
            if (FileKind.TYPE_EXCEL.equals(fileKind)) {
                filetype.setText(FileKind.TYPE_EXCEL.getExtension());
            } else if (FileKind.TYPE_PDF.equals(fileKind)) {
                filetype.setText(FileKind.TYPE_PDF.getExtension());
            } else if (FileKind.TYPE_PPT.equals(fileKind)) {
                filetype.setText(FileKind.TYPE_PPT.getExtension());
            } else if (FileKind.TYPE_TXT.equals(fileKind)) {
                filetype.setText(FileKind.TYPE_TXT.getExtension());
            } else if (FileKind.TYPE_WORD.equals(fileKind)) {
                filetype.setText(FileKind.TYPE_WORD.getExtension());
            } else {
                filetype.setText("未知文件");
            }

            attch_name.setText(atta.getFileName());
            // The create time is reparsed and shown without seconds.
            String timeString = DateUtil.formatDate(
                    DateUtil.parseDate(atta.getCreateTime(),
                            "yyyy-MM-dd HH:mm:ss"),
                    "yyyy-MM-dd HH:mm");
            filetime.setText(timeString);
            // Sizes below 1024 show bytes, below 1048576 show KB, and below 1073741824 show MB,
            // each with two decimals. Larger files show a too-large text. Example: 1536 bytes
            // gives 1536 / 1024.0 = 1.5 before formatting with KB.
            long length = atta.getLength();
            if (length < 1024L) {
                filesize.setText(length + "bytes");
            } else if (length < 1048576L) {
                filesize.setText(
                        StringUtil.formatDecimal(length / 1024.0, 2) + "KB");
            } else if (length < 1073741824L) {
                filesize.setText(StringUtil
                        .formatDecimal(length / 1024.0 / 1024.0, 2) + "MB");
            } else {
                filesize.setText("文件过大");
            }

            // The confirm dialog is given the attachment ID, and attachDeleteHandler reads the ID
            // to drop from msg.obj.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String[] items = new String[] { null,
                            StringUtil.getStringRes(
                                    MyApplication.getInstance(),
                                    R.string.schedule_tip_delete_attach),
                            "hidden", null, null };
                    ConfirmDialog dialog = new ConfirmDialog(
                            ScheduleEditActivity.this, atta.getID() ,
                            items, ScheduleEditActivity.this.attachDeleteHandler);
                    dialog.show();
                }
            });

            final FileKind finalFileKind = fileKind;

            parent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The download screen gets the resolved URL and a cache path built as the
                    // kind's cache folder plus "/ID.ext". Passing override false is meant to let
                    // an already-cached copy be reused.
                    String localPath = FileUtil.getCacheSubDir(finalFileKind)
                            + "/" + atta.getID() + "." + ext;
                    Intent intent = new Intent(ScheduleEditActivity.this,
                            ComponentAttachDownload.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "doc");
                    bundle.putString("url",
                            MyApplication.getInstance().resolveUrl(
                                    atta.getFilePath()));
                    bundle.putString("path", localPath);
                    bundle.putBoolean("override", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            attachFileContainer.addView(parent);
        }

        // A new image view is created on each render over the freshly filled imageAttachList;
        // saveSchedule later asks it for network and newly added pictures.
        attachView = new MyAttchView(appContext, this, 5, imageAttachList);
        attachLayout.addView(attachView);
    }
    
    /**
     * Removes an attachment by ID. A worker thread builds a filtered copy of schedule's file list,
     * stores it back, and sets changed. The rows are then redrawn on the main thread, because
     * views may only be changed there. Only the entity's list is edited; otherAttachList and
     * imageAttachList are rebuilt by renderAttachments.
     */
    private Handler          attachDeleteHandler   = new Handler() {
                                                       @Override
                                                       public void handleMessage(
                                                               Message msg) {
                                                           super.handleMessage(msg);
                                                           switch (msg.what) {
                                                           case 0:
                                                               final String id = msg.obj.toString();
                                                               new Thread(
                                                                       new Runnable() {
                                                                           @Override
                                                                           public void run() {
                                                                               final List<FilesEntity> files = new ArrayList<FilesEntity>();
                                                                               for (FilesEntity ff : schedule
                                                                                       .getFileList()) {
                                                                                   if (!ff.getID()
                                                                                           .equals(id)) {
                                                                                       files.add(ff);
                                                                                   }
                                                                               }
                                                                               schedule.setFileList(files);
                                                                               changed = true;
                                                                               // 界面只能在主线程中刷新
                                                                               runOnUiThread(new Runnable() {
                                                                                   @Override
                                                                                   public void run() {
                                                                                       renderAttachments(files);
                                                                                   }
                                                                               });
                                                                           }
                                                                       }).start();
                                                               break;
                                                           default:
                                                               break;
                                                           }
                                                       }
                                                   };
    
    /**
     * Scrolls so the right edge of the scroll view's last child lines up with its visible right
     * edge. Example: a child ending at 900 px in a 600 px wide view scrolls to x = 300.
     */
    private Runnable         scrollParticipants    = new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           int right = participantsScroll
                                                                   .getChildAt(
                                                                           participantsScroll
                                                                                   .getChildCount() - 1)
                                                                   .getRight();
                                                           int visible = participantsScroll.getMeasuredWidth();
                                                           participantsScroll
                                                                   .scrollTo(
                                                                           right
                                                                                   - visible,
                                                                           0);
                                                       }
                                                   };
    /**
     * Same end-of-row scroll as scrollParticipants, for the notified-people row.
     */
    private Runnable         scrollNotify          = new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           int right = notifyScroll
                                                                   .getChildAt(
                                                                           notifyScroll
                                                                                   .getChildCount() - 1)
                                                                   .getRight();
                                                           int visible = notifyScroll.getMeasuredWidth();
                                                           notifyScroll
                                                                   .scrollTo(
                                                                           right
                                                                                   - visible,
                                                                           0);
                                                       }
                                                   };

    /**
     * Main-thread hub for worker results and dialog callbacks: save result (2), reminder pick
     * (codeRemindMsg), recurrence pick (codeCycleMsg), opening the custom reminder screen
     * (codeDeleteMsg), one-off delete result (codeDeleteDoneMsg) and recurring delete result
     * (codeBusyMsg).
     */
    private Handler                              uiHandler             = new Handler() {
                                                                           @SuppressWarnings({
                                                                                   "unchecked"
                                                                                 })
                                                                           @Override
                                                                           public void handleMessage(
                                                                                   Message msg) {
                                                                               super.handleMessage(msg);
                                                                               switch (msg.what) {
                                                                               case 2:
                                                                                   // The save thread sends a CommonResult<String> here.
                                                                                   // removeDialog(2) closes the progress dialog opened
                                                                                   // by showDialogById(2, true) in saveSchedule.
                                                                                   final CommonResult<String> result = (CommonResult<String>) msg.obj;
                                                                                   removeDialog(2);
                                                                                   // On success the screen finishes after 100 ms with
                                                                                   // isChanged true and the ID returned by the server
                                                                                   // under "id", so the caller can reload the saved
                                                                                   // entry.
                                                                                   if (result
                                                                                           .isResult()) {
                                                                                       busy = false;
                                                                                       changed = true;
                                                                                       MyApplication
                                                                                               .getInstance()
                                                                                               .showShortToast(
                                                                                                       StringUtil
                                                                                                               .getStringRes(
                                                                                                                       appContext,
                                                                                                                       R.string.schedule_edit_schedule_success));
                                                                                       uiHandler
                                                                                               .postDelayed(
                                                                                                       new Runnable() {
                                                                                                           public void run() {
                                                                                                               Bundle bundle = new Bundle();
                                                                                                               bundle.putBoolean(
                                                                                                                       "isDeleted",
                                                                                                                       false);
                                                                                                               bundle.putBoolean(
                                                                                                                       "isChanged",
                                                                                                                       true);
                                                                                                               if (changed) {
                                                                                                                   bundle.putString("id",result.getEntity());
                                                                                                               }
                                                                                                               Intent intent = new Intent();
                                                                                                               intent.putExtras(bundle);
                                                                                                               setResult(
                                                                                                                       RESULT_OK,
                                                                                                                       intent);
                                                                                                               ScheduleEditActivity.this
                                                                                                                       .finish();
                                                                                                           }
                                                                                                       },
                                                                                                       100);
                                                                                   } else {
                                                                                       // On failure busy is cleared and submit is enabled
                                                                                       // again, and the server's description is appended to
                                                                                       // the error toast so the user can retry.
                                                                                       busy = false;
                                                                                       submitButton.setEnabled(true);
                                                                                       MyApplication
                                                                                               .getInstance()
                                                                                               .showLongToast(
                                                                                                       StringUtil
                                                                                                               .getStringRes(
                                                                                                                       appContext,
                                                                                                                       R.string.schedule_error_edit_newschedule)
                                                                                                               + result.getDescription());
                                                                                   }
                                                                                   break;
                                                                               case codeRemindMsg:
                                                                                   // The reminder dialog sends its two-int config as
                                                                                   // msg.obj; it replaces remindConfig as a whole
                                                                                   // before the label is rebuilt.
                                                                                   remindConfig = (int[]) msg.obj;
                                                                                   updateRemindText();
                                                                                   break;
                                                                               case codeCycleMsg:
                                                                                   // The recurrence dialog sends a seven-slot flag
                                                                                   // array; the label is rebuilt from it, and
                                                                                   // saveSchedule and isCycleChanged read it later.
                                                                                   cycleFlags = (int[]) msg.obj;
                                                                                   updateCycleText();
                                                                                   break;
                                                                               case codeDeleteMsg:
                                                                                   // Opens the custom reminder screen with the current
                                                                                   // config; its answer comes back under
                                                                                   // codeNotificationActivity.
                                                                                   Intent intent = new Intent(
                                                                                           ScheduleEditActivity.this,
                                                                                           ScheduleNotificationCustomActivity.class);
                                                                                   intent.putExtra(
                                                                                           "notification",
                                                                                           remindConfig);
                                                                                   startActivityForResult(
                                                                                           intent,
                                                                                           codeNotificationActivity);

                                                                                   break;
                                                                               case codeDeleteDoneMsg:
                                                                                   // Result of a one-off delete: on success it finishes
                                                                                   // after 100 ms with isDeleted true and deleteType 1;
                                                                                   // on failure it only shows a toast and the screen
                                                                                   // stays.
                                                                                   if (deleteSucceeded) {
                                                                                       MyApplication
                                                                                               .getInstance()
                                                                                               .showShortToast(
                                                                                                       StringUtil
                                                                                                               .getStringRes(
                                                                                                                       appContext,
                                                                                                                       R.string.schedule_delete_schedule_success));
                                                                                       uiHandler
                                                                                               .postDelayed(
                                                                                                       new Runnable() {
                                                                                                           public void run() {
                                                                                                               Bundle bundle = new Bundle();
                                                                                                               bundle.putBoolean(
                                                                                                                       "isDeleted",
                                                                                                                       true);
                                                                                                               bundle.putBoolean(
                                                                                                                       "isChanged",
                                                                                                                       false);
                                                                                                               bundle.putInt("deleteType", 1);
                                                                                                               Intent intent = new Intent();
                                                                                                               intent.putExtras(bundle);
                                                                                                               setResult(
                                                                                                                       RESULT_OK,
                                                                                                                       intent);
                                                                                                               ScheduleEditActivity.this
                                                                                                                       .finish();
                                                                                                           }
                                                                                                       },
                                                                                                       100);
                                                                                   } else {
                                                                                       MyApplication
                                                                                               .getInstance()
                                                                                               .showShortToast(
                                                                                                       StringUtil
                                                                                                               .getStringRes(
                                                                                                                       appContext,
                                                                                                                       R.string.schedule_delete_schedule_fail));
                                                                                   }
                                                                                   break;
                                                                               case codeBusyMsg:
                                                                                   // arg1 carries the delete menu mark. 51 returns
                                                                                   // deleteType 3 with the entry's CSID as param_id, 52
                                                                                   // returns deleteType 2 with its ID, and 53 returns
                                                                                   // deleteType 1 with its ID. Every branch clears
                                                                                   // busy.
                                                                                   switch (msg.arg1) {
                                                                                   case 51: {
                                                                                       if (deleteResult) {
                                                                                           busy = false;
                                                                                           MyApplication
                                                                                                   .getInstance()
                                                                                                   .showShortToast(
                                                                                                           StringUtil
                                                                                                                   .getStringRes(
                                                                                                                           appContext,
                                                                                                                           R.string.schedule_delete_schedule_success));
                                                                                           // The delete-all result identifies the series by
                                                                                           // CSID rather than by the single entry's ID.
                                                                                           final String id = schedule
                                                                                                   .getCSID();
                                                                                           uiHandler
                                                                                                   .postDelayed(
                                                                                                           new Runnable() {
                                                                                                               public void run() {
                                                                                                                   Bundle bundle = new Bundle();
                                                                                                                   bundle.putBoolean(
                                                                                                                           "isDeleted",
                                                                                                                           true);
                                                                                                                   bundle.putBoolean(
                                                                                                                           "isChanged",
                                                                                                                           false);
                                                                                                                   bundle.putInt("deleteType", 3);
                                                                                                                   bundle.putString("param_id", id);
                                                                                                                   Intent intent = new Intent();
                                                                                                                   intent.putExtras(bundle);
                                                                                                                   setResult(
                                                                                                                           RESULT_OK,
                                                                                                                           intent);
                                                                                                                   ScheduleEditActivity.this
                                                                                                                           .finish();
                                                                                                               }
                                                                                                           },
                                                                                                           100);
                                                                                       } else {
                                                                                           busy = false;
                                                                                           MyApplication
                                                                                                   .getInstance()
                                                                                                   .showShortToast(
                                                                                                           StringUtil
                                                                                                                   .getStringRes(
                                                                                                                           appContext,
                                                                                                                           R.string.schedule_delete_schedule_fail));
                                                                                       }
                                                                                       break;
                                                                                   }
                                                                                   case 52: {
                                                                                       if (deleteResult) {
                                                                                           busy = false;
                                                                                           MyApplication
                                                                                                   .getInstance()
                                                                                                   .showShortToast(
                                                                                                           StringUtil
                                                                                                                   .getStringRes(
                                                                                                                           appContext,
                                                                                                                           R.string.schedule_delete_schedule_success));
                                                                                           final String id = schedule
                                                                                                   .getID();
                                                                                           uiHandler
                                                                                                   .postDelayed(
                                                                                                           new Runnable() {
                                                                                                               public void run() {
                                                                                                                   Bundle bundle = new Bundle();
                                                                                                                   bundle.putBoolean(
                                                                                                                           "isDeleted",
                                                                                                                           true);
                                                                                                                   bundle.putBoolean(
                                                                                                                           "isChanged",
                                                                                                                           false);
                                                                                                                   bundle.putInt("deleteType", 2);
                                                                                                                   bundle.putString("param_id", id);
                                                                                                                   Intent intent = new Intent();
                                                                                                                   intent.putExtras(bundle);
                                                                                                                   setResult(
                                                                                                                           RESULT_OK,
                                                                                                                           intent);
                                                                                                                   ScheduleEditActivity.this
                                                                                                                           .finish();
                                                                                                               }
                                                                                                           },
                                                                                                           100);
                                                                                       } else {
                                                                                           busy = false;
                                                                                           MyApplication
                                                                                                   .getInstance()
                                                                                                   .showShortToast(
                                                                                                           StringUtil
                                                                                                                   .getStringRes(
                                                                                                                           appContext,
                                                                                                                           R.string.schedule_delete_schedule_fail));
                                                                                       }
                                                                                       break;
                                                                                   }
                                                                                   case 53: {
                                                                                       if (deleteResult) {
                                                                                           busy = false;
                                                                                           MyApplication
                                                                                                   .getInstance()
                                                                                                   .showShortToast(
                                                                                                           StringUtil
                                                                                                                   .getStringRes(
                                                                                                                           appContext,
                                                                                                                           R.string.schedule_delete_schedule_success));
                                                                                           final String id = schedule
                                                                                                   .getID();
                                                                                           uiHandler
                                                                                                   .postDelayed(
                                                                                                           new Runnable() {
                                                                                                               public void run() {
                                                                                                                   Bundle bundle = new Bundle();
                                                                                                                   bundle.putBoolean(
                                                                                                                           "isDeleted",
                                                                                                                           true);
                                                                                                                   bundle.putBoolean(
                                                                                                                           "isChanged",
                                                                                                                           false);
                                                                                                                   bundle.putString("param_id", id);
                                                                                                                   bundle.putInt("deleteType", 1);
                                                                                                                   Intent intent = new Intent();
                                                                                                                   intent.putExtras(bundle);
                                                                                                                   setResult(
                                                                                                                           RESULT_OK,
                                                                                                                           intent);
                                                                                                                   ScheduleEditActivity.this
                                                                                                                           .finish();
                                                                                                               }
                                                                                                           },
                                                                                                           100);
                                                                                       } else {
                                                                                           busy = false;
                                                                                           MyApplication
                                                                                                   .getInstance()
                                                                                                   .showShortToast(
                                                                                                           StringUtil
                                                                                                                   .getStringRes(
                                                                                                                           appContext,
                                                                                                                           R.string.schedule_delete_schedule_fail));
                                                                                       }
                                                                                       break;
                                                                                   }
                                                                                   }
                                                                                   break;
                                                                               }
                                                                           }
                                                                       };

    /**
     * Validates the form, builds a ScheduleNewVO, then uploads new pictures and calls
     * ScheduleApi.editSchedule on a worker thread; the result goes to uiHandler as message 2. type
     * is the change scope: 0 for a one-off entry, and 1, 2 or 3 (this, this and later, all) from
     * cycleDialogHandler.
     */
    private void saveSchedule(int type) {
        String subject = subjectEdit.getText().toString();
        if (StringUtil.isBlank(subject)) {
            MyApplication.getInstance().showLongToast(
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_please_input_title));
            return;
        } else if (!((startYear + "-" + startMonth + "-" + startDay)
                .equals(endYear + "-" + endMonth + "-" + endDay))) {
            MyApplication.getInstance().showLongToast(
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_starttime_equals_endtime));
            return;
        }
        String attend = placeEdit.getText().toString();
        String meetingName = locationText.getText().toString();
        // A normal schedule needs a typed place; a meeting needs a non-blank room label instead.
        if (StringUtil.isBlank(attend) && scheduleType == 1) {
            MyApplication.getInstance().showLongToast(
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_please_input_didian));
            return;
        }else if(scheduleType == 2 && StringUtil.isBlank(meetingName)){
            MyApplication.getInstance().showLongToast(
                    "必须选择一个会议室!");
            return;
        }
        // Copies the attendees and drops the trailing placeholder. If no real person is left, the
        // else branch at the end shows the select-participants toast and nothing is sent.
        List<String[]> participants = new ArrayList<String[]>();
        participants.addAll(attendees);
        participants.remove(participants.size() - 1);
        if (participants != null && participants.size() > 0) {
            String place = placeEdit.getText().toString();
            String content = contentEdit.getText().toString();
            String persons;
            if (participants != null && participants.size() > 0) {
                persons = "";
                // IDs are joined with ';' and no trailing separator, so attendees A and B give
                // "A;B".
                for (String[] s : participants) {
                    persons = persons.equals("") ? persons + s[0] : persons
                            + ";" + s[0];
                }
            } else {
                persons = "";
            }

            List<String[]> notifyPerson = new ArrayList<String[]>();
            // Notified people are copied only when more than the placeholder is present, and the
            // placeholder is dropped; with nobody chosen, notifyids stays "".
            if (notifyPeople != null && notifyPeople.size() > 1) {
                notifyPerson.addAll(notifyPeople);
                notifyPerson.remove(notifyPerson.size() - 1);
            }
            String notifyids = "";
            for (String[] s : notifyPerson) {
                notifyids = notifyids.equals("") ? notifyids + s[0]
                        : notifyids + ";" + s[0];
            }
            ScheduleNewVO vo = new ScheduleNewVO();
            // The VO reuses the entity's ID, so the server edits the existing entry; the change
            // type tells it how far a recurring edit reaches.
            vo.setID(schedule.getID());
            vo.setChangeType(type);
            vo.setTitle(subject);
            String startHourS = startHour > 9 ? startHour + ""
                    : "0" + startHour;
            String startMinuteS = startMinute > 9 ? startMinute + ""
                    : "0" + startMinute;
            String startMonthS = startMonth > 9 ? startMonth + ""
                    : "0" + startMonth;
            String startDayS = startDay > 9 ? startDay + "" : "0" + startDay;
            String endMonthS = endMonth > 9 ? endMonth + "" : "0" + endMonth;
            String endDayS = endDay > 9 ? endDay + "" : "0" + endDay;
            String endHourS = endHour > 9 ? endHour + "" : "0" + endHour;
            String endMinuteS = endMinute > 9 ? endMinute + "" : "0"
                    + endMinute;
            // Times are sent as zero-padded "yyyy-MM-dd HH:mm:00"; a start of 9:05 gives
            // "09:05:00".
            vo.setStartTime(startYear + "-" + startMonthS + "-" + startDayS
                    + " " + startHourS + ":" + startMinuteS + ":" + "00");
            vo.setEndTime(endYear + "-" + endMonthS + "-" + endDayS + " "
                    + endHourS + ":" + endMinuteS + ":" + "00");
            vo.setSType(scheduleType);
            // For meetings the room label is sent as the place, replacing the typed text.
            if(scheduleType == 1){
                vo.setPlace(place);
            }else{
                vo.setPlace(meetingName);
            }
            vo.setSContent(content);
            vo.setAttendees(persons);
            vo.setNotifyids(notifyids);
            // Turns remindConfig into a lead-time type (0 minutes, 1 hours, 2 days, 3 weeks) and
            // an amount. Example: {3, 0} sends type 1 with amount 1, and {7, 3} sends type 2 with
            // amount 3. A code outside 0 to 8 matches no case, so neither setter is called.
            switch (remindConfig[0]) {
            case 0:// 不提醒
                vo.setBeforeTimeType(0);
                vo.setBeforeTime(0);
                break;
            case 1:// 提前15m
                vo.setBeforeTimeType(0);
                vo.setBeforeTime(15);
                break;
            case 2:// 提前30m
                vo.setBeforeTimeType(0);
                vo.setBeforeTime(30);
                break;
            case 3:// 提前1h
                vo.setBeforeTimeType(1);
                vo.setBeforeTime(1);
                break;
            case 4:// 提前1D
                vo.setBeforeTimeType(2);
                vo.setBeforeTime(1);
                break;
            case 5:// 提前（n）m
                vo.setBeforeTimeType(0);
                vo.setBeforeTime(remindConfig[1]);
                break;
            case 6:// 提前（n）h
                vo.setBeforeTimeType(1);
                vo.setBeforeTime(remindConfig[1]);
                break;
            case 7:// 提前（n）D
                vo.setBeforeTimeType(2);
                vo.setBeforeTime(remindConfig[1]);
                break;
            case 8:// 根据周
                vo.setBeforeTimeType(3);
                vo.setBeforeTime(remindConfig[1]);
                break;
            }
            String cycleValue = null;
            if (cycleFlags != null && cycleFlags.length == 7) {
                for (int i = 0; i < 7; i++) {
                    if (cycleFlags[i] != 0) {
                        if (cycleValue == null) {
                            // Weekday slots are sent as i + 1, so Monday through Sunday become
                            // 1 to 7, as the loader reads them. Example: Monday, Wednesday and
                            // Sunday ticked gives "1,3,7". The order follows the flag array,
                            // Monday first.
                            cycleValue = (i + 1) + "";
                        } else {
                            cycleValue = cycleValue + "," + (i + 1);
                        }
                    }
                }
            }
            // With no weekday flagged, the entry is sent as not recurring, with cycle type 1,
            // empty values, and begin and end both set to the current time. Otherwise it is sent
            // as recurring by weekday (type 2), with the range running from now to 90 days later
            // by the device clock.
            if (cycleValue == null) {
                vo.setIsCycle(false);
                vo.setCycleType(1);
                vo.setCycleValues("");
                vo.setCycleBTime(DateUtil.formatDate(new Date(),
                        "yyyy-MM-dd HH:mm:ss"));
                vo.setCycleETime(DateUtil.formatDate(new Date(),
                        "yyyy-MM-dd HH:mm:ss"));
            } else {
                vo.setIsCycle(true);
                vo.setCycleType(2);
                vo.setCycleValues(cycleValue);
                Date now = new Date();
                vo.setCycleBTime(DateUtil.formatDate(now,
                        "yyyy-MM-dd HH:mm:ss"));
                vo.setCycleETime(DateUtil.formatDate(DateUtil.addDays(now, 90),
                        "yyyy-MM-dd HH:mm:ss"));
            }

            // 以前已经上传的附件 tfils
            if (schedule.getFileList() != null && schedule.getFileList().size() > 0) {
                List<FilesEntity> fileList = schedule.getFileList();
                JSONObject tfilsObj = new JSONObject();
                String fileids = null;
                for (FilesEntity fileEntity : fileList) {
                    try {
                        tfilsObj.put(fileEntity.getFilePath(),
                                fileEntity.getFileName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null == fileids) {
                        fileids = fileEntity.getID();
                    } else {
                        fileids = fileids + ";" + fileEntity.getID();
                    }
                }
                vo.setTfiles(tfilsObj.toString());
                vo.setAttarchmentJson(fileids);
            }
            // The room ID, CSID and sequence are copied so the server can match the entry within
            // its series.
            vo.setMettingRoomID(meetingRoomId);
            vo.setCSID(schedule.getCSID());
            vo.setSeqence(schedule.getSeqence());
            // 开始上传
            submitButton.setEnabled(false);
            showDialogById(2, true);
            busy = true;
            final ScheduleNewVO newSchedule = vo;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The array lists kept files first, then pictures already on the server, then
                    // newly uploaded pictures. Each entry has fileID, Length, filePath, fileName
                    // and extension.
                    JSONArray jsonArray = new JSONArray();
                    // 先处理原有的附件
                    if (otherAttachList != null && otherAttachList.size() > 0) {
                        for (FilesEntity attach : otherAttachList) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("fileID", attach.getID());
                                json.put("Length", attach.getLength());
                                json.put("filePath", attach.getFilePath());
                                json.put("fileName", attach.getFileName());
                                json.put("extension", attach.getExtension());
                                jsonArray.put(json);
                            } catch (Exception e) {

                            }
                        }
                    }
                    // 处理原有的附件--从网络中取出附件 的情况
                    List<FilesEntity> imageAttch_Network = attachView
                            .getImageAttch_Network();
                    if (imageAttch_Network != null
                            && imageAttch_Network.size() > 0) {
                        for (FilesEntity attach : imageAttch_Network) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("fileID", attach.getID());
                                json.put("Length", attach.getLength());
                                json.put("filePath", attach.getFilePath());
                                json.put("fileName", attach.getFileName());
                                json.put("extension", attach.getExtension());
                                jsonArray.put(json);
                            } catch (Exception e) {

                            }
                        }
                    }
                    // 开始处理附件
                    List<CommonPicUploadVO> imageVO_Upload = attachView
                            .getImageVO_Upload();

                    if (imageVO_Upload != null && imageVO_Upload.size() > 0) {
                        for (int i = 0; i < imageVO_Upload.size(); i++) {
                            // A failure in any upload stops the save, and the error is shown.
                            try {
                                CommonPicUploadVO el = imageVO_Upload.get(i);

                                // Uploads the local picture, with the original-size flag taken
                                // from the picker's choice; the returned entity supplies the URL
                                // stored as filePath.
                                AttachmentEntity attch = FileTransferUtil
                                        .uploadFile(
                                                MyApplication.getInstance(),
                                                el.getPath(),
                                                el.isSendOriginal(),
                                                0,
                                                null);
                                JSONObject json = new JSONObject();
                                // A new random UUID identifies each uploaded picture, and its
                                // length is the local file size.
                                json.put("fileID", UUID
                                        .randomUUID().toString());
                                File f = new File(el.getPath());
                                json.put("Length", f.length());

                                json.put("filePath", attch.getUrl());
                                // ".jpg" is appended and then ".dat" is removed, so "photo.dat"
                                // becomes "photo.jpg" while "photo" becomes "photo.jpg".
                                json.put("fileName",
                                        (f.getName() + ".jpg").replace(
                                                ".dat", ""));
                                json.put("extension", "jpg");
                                jsonArray.put(json);
                            } catch (Exception e) {
                                // The UI reset is posted to the main thread, since views and the
                                // dialog cannot be touched from this worker.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog(2);
                                        busy = false;
                                        submitButton.setEnabled(true);
                                        MyApplication.getInstance().showLongToast(
                                                StringUtil.getStringRes(appContext,
                                                        R.string.schedule_error_edit_newschedule));
                                    }
                                });
                                return;

                            }
                        }
                    }
                    // This replaces the tfiles value set earlier in saveSchedule with the full
                    // attachment array.
                    newSchedule.setTfiles(jsonArray.toString());
                    // editSchedule runs on this worker thread; its result is handed to uiHandler,
                    // which closes the dialog and either finishes or re-enables submit.
                    CommonResult<String> result = ScheduleApi
                            .editSchedule(newSchedule);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = result;
                    uiHandler.sendMessage(msg);
                }
            }).start();
        } else {
            MyApplication.getInstance().showLongToast(
                    StringUtil.getStringRes(appContext,
                            R.string.schedule_please_select_participation_person));
            return;
        }
    }

    /**
     * Joins the names of the flagged weekdays with "、". Seven names show "每天", and no flag shows
     * the no-recurrence text. Example: flags for Monday and Friday list just those two names.
     */
    private void updateCycleText() {
        String circleString = null;
        if (cycleFlags != null && cycleFlags.length == 7) {
            for (int i = 0; i < 7; i++) {
                if (cycleFlags[i] != 0) {
                    if (circleString == null) {
                        circleString = weekdayNames[i];
                    } else {
                        circleString = circleString + "、" + weekdayNames[i];
                    }
                }
            }
        }
        if (circleString != null
                && circleString.split("、").length == 7) {
            circleText.setText("每天");
        } else {
            circleText
                    .setText(circleString == null ? StringUtil.getStringRes(
                            appContext, R.string.schedule_loop_no) : StringUtil
                            .truncateByBytes(circleString, 30));
        }
    }

    /**
     * Rebuilds all four date and time labels from the fields. Once timeChanged is set, the end
     * becomes start plus durationMillis, and the end fields take that hour and minute while
     * copying the start date. Example: a new start of 14:00 with a 90-minute duration sets the end
     * to 15:30.
     */
    private void updateDateTimeText() {
        Date startDate = DateUtil.parseDate(startYear + "-" + startMonth
                + "-" + startDay + " " + startHour + ":" + startMinute,
                "yyyy-MM-dd HH:mm");
        Date endDate;
        if (timeChanged) {
            endDate = new Date(startDate.getTime() + durationMillis);
            endYear = startYear;
            endMonth = startMonth;
            endDay = startDay;
            endHour = endDate.getHours();
            endMinute = endDate.getMinutes();
        } else {
            // Before any start change, the end is read from the end fields as they stand.
            endDate = DateUtil.parseDate(endYear + "-" + endMonth + "-"
                    + endDay + " " + endHour + ":" + endMinute,
                    "yyyy-MM-dd HH:mm");
        }
        String startDateS = DateUtil.formatDate(startDate,
                "yyyy/MM/dd");
        String endDateS = DateUtil
                .formatDate(endDate, "yyyy/MM/dd");
        startDateText.setText(startDateS);
        endDateText.setText(endDateS);
        startTimeText.setText(DateUtil.formatDate(startDate,
                "HH:mm"));
        endTimeText.setText(DateUtil.formatDate(endDate,
                "HH:mm"));
    }

    /**
     * Rebuilds the reminder label from remindConfig: codes 0 to 4 read remindLabels, and 5 to 8
     * build "before n" plus the unit. Example: {6, 2} shows the two-hour label. A null or
     * wrong-length array, or a code above 8, falls back to the no-reminder text.
     */
    private void updateRemindText() {
        String remindString = null;
        if (remindConfig != null && remindConfig.length == 2) {
            if (remindConfig[0] < 5) {
                remindString = remindLabels[remindConfig[0]];
            } else {
                switch (remindConfig[0]) {
                case 5:
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_pre)
                            + remindConfig[1]
                            + StringUtil.getStringRes(appContext,
                                    R.string.minute);
                    break;
                case 6:
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_pre)
                            + remindConfig[1]
                            + StringUtil.getStringRes(appContext,
                                    R.string.hour);
                    break;
                case 7:
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_pre)
                            + remindConfig[1]
                            + StringUtil.getStringRes(appContext,
                                    R.string.day);
                    break;
                case 8:
                    remindString = StringUtil.getStringRes(appContext,
                            R.string.schedule_remind_pre)
                            + remindConfig[1]
                            + StringUtil.getStringRes(appContext,
                                    R.string.week);
                    break;
                }
            }
        }
        remindText
                .setText(remindString == null ? StringUtil.getStringRes(
                        appContext, R.string.schedule_loop_no) : StringUtil
                        .truncateByBytes(remindString, 30));
    }

    /**
     * Baseline day string read from the loaded entity, such as "1,2,3,4,5"; isCycleChanged
     * compares the current flags against it.
     */
    private String               cycleValues   = "";

    /**
     * Rebuilds the day string from the flags the way saveSchedule does and compares it with the
     * baseline. It returns false when the dialog was never opened or the strings match, and true
     * when they differ or no day is left. Example: baseline "1,2,3,4,5" and unchanged weekday
     * flags give false, which keeps the four-option menu.
     */
    private boolean isCycleChanged() {
        if (!cycleChanged) {
            return false;
        }
        String cycleValue = null;
        if (cycleFlags != null && cycleFlags.length == 7) {
            for (int i = 0; i < 7; i++) {
                if (cycleFlags[i] != 0) {
                    if (cycleValue == null) {
                        cycleValue = (i + 1) + "";
                    } else {
                        cycleValue = cycleValue + "," + (i + 1);
                    }
                }
            }
        }
        if (cycleValue == null || cycleValues == null) {
            return true;
        }
        if (cycleValues.equals(cycleValue)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shared cancel action for all three pickers; dismissing ones that are not open is harmless
     * here.
     */
    View.OnClickListener                    dismissPickersListener  = new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(
                                                                               View v) {
                                                                           startDatePicker
                                                                                   .dismissPicker();
                                                                           startTimePicker
                                                                                   .dismissPicker();
                                                                           endTimePicker
                                                                                   .dismissPicker();
                                                                       }
                                                                   };
    /**
     * For the mode-1 picker, getHour, getMinute and getSecond give the chosen year, month and day.
     * The end date is set to the same day, keeping the same-day rule that saveSchedule checks.
     */
    View.OnClickListener                    onDateConfirm           = new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(
                                                                               View v) {
                                                                           startYear = startDatePicker
                                                                                   .getHour();
                                                                           startMonth = startDatePicker
                                                                                   .getMinute();
                                                                           startDay = startDatePicker
                                                                                   .getSecond();
                                                                           endYear = startYear;
                                                                           endMonth = startMonth;
                                                                           endDay = startDay;

                                                                           updateDateTimeText();

                                                                           startDatePicker
                                                                                   .dismissPicker();
                                                                       }
                                                                   };
    View.OnClickListener                    onStartTimeConfirm      = new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(
                                                                               View v) {
                                                                           startHour = startTimePicker
                                                                                   .getHour();
                                                                           // Undoes the +1 added when the picker was opened, so
                                                                           // the stored minute matches what was shown.
                                                                           startMinute = startTimePicker
                                                                                   .getMinute() - 1;
                                                                           updateDateTimeText();

                                                                           startTimePicker
                                                                                   .dismissPicker();
                                                                       }
                                                                   };
    View.OnClickListener                    onEndTimeConfirm        = new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(
                                                                               View v) {
                                                                           int hour = endTimePicker
                                                                                   .getHour();
                                                                           int minute = endTimePicker
                                                                                   .getMinute() - 1;
                                                                           // Rejects an end before the start on the same day,
                                                                           // comparing hour and then minute; an equal time is
                                                                           // allowed. Example: start 10:30 and a pick of 10:15
                                                                           // shows the error toast and leaves the end
                                                                           // unchanged.
                                                                           if (hour < startHour
                                                                                   || (hour == startHour && minute < startMinute)) {
                                                                               MyApplication
                                                                                       .getInstance()
                                                                                       .showLongToast(
                                                                                               StringUtil
                                                                                                       .getStringRes(
                                                                                                               appContext,
                                                                                                               R.string.schedule_endtime_smallof_starttime));
                                                                           } else {
                                                                               endHour = hour;
                                                                               endMinute = minute;
                                                                               updateDateTimeText();
                                                                           }
                                                                           // The picker is closed whether or not the pick was
                                                                           // accepted.
                                                                           endTimePicker
                                                                                   .dismissPicker();
                                                                       }
                                                                   };

}
