/*
 * Renders a date and optional time form field, lets the user change them through three picker
 * dialogs, and reports the result as a submission object. The constructors store either a grid
 * column config or a workflow field, then call applyAuth and initViews in that order. The integer
 * fields year, month, day, hour and minute hold the value; confirm listeners write them,
 * adjustStartTime or adjustDate may clamp them, and refreshDisplay renders them. For paired grid
 * rows, every refresh runs checkDateRange, which compares start and end, pay periods and other
 * rows, then checks repeats on a background thread, and clears fields through handler messages
 * when a check fails.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.SelectAttendanceActivity;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The chosen value lives in the integer fields, not in the text views; the text views only decide
 * whether the field counts as empty.
 */
public class MyDateCustomView extends RelativeLayout implements FormField {
    private Context context;
    private LayoutInflater inflater;

    private GridConfig gridConfig;
    private WFFieldsEntity fieldEntity;
    /**
     * Paired entries of one grid row: index 0 is the start view, index 1 the end view, and an
     * optional index 2 is cleared along with the end.
     */
    private List<GridListViewEntity> gridEntries;
    /**
     * Every paired row of the grid. checkDateRange skips this view's own row by reference identity
     * when it tests for overlaps.
     */
    private List<List<GridListViewEntity>> gridGroups;
    private View topDivider;
    private View bottomDivider;
    private View bottomDivider2;
    private View splitLine;

    private boolean editable = false; // 可修改
    private boolean clickable = false; // 可点击
    private boolean yearMonthMode = false; // 是否只选择年月
    private boolean exceedsWeek = false; // 是否超过一周

    /**
     * 按钮点击事件监听处理类
     */
    private DateTimeClickListener clickHandler;

    private RelativeLayout dateLayout, timeLayout;
    private TextView titleView, dateText, timeText;
    private TextView requiredMark;

    /**
     * Calendar parts taken from "yyyy", "MM" and "dd" formatting, so month runs from 1 to 12, not
     * from 0 like java.util.Calendar.
     */
    private int year, month, day;
    private int hour, minute;
    /**
     * Output pattern used by getSubmitVO and getDateString; initViews chooses it from the field or
     * grid config and falls back to TypeThree.
     */
    private String dateFormat;
    private TimePickerDialog datePicker;
    private TimePickerDialog monthPicker;
    private TimePickerDialog timePicker;

    /**
     * Cleared after the remote repeat check in checkDateRange passes.
     */
    private DataSourceListener dateChangeCallback;
    /**
     * Every watcher added is kept, duplicates included, and each is called with a null argument
     * after a successful remote check.
     */
    private List<TextWatcher> textWatchers = new ArrayList<TextWatcher>();

    private String gridType;
    /**
     * Passed to the remote repeat check; it stays 0 unless the grid constructor supplies it.
     */
    private long userId = 0;
    /**
     * Pay day of the month; a value of 0 or less turns off the pay period check in checkDateRange.
     */
    private int salaryDay;
    /**
     * Receives year and month from refreshDisplay when the format is Type.
     */
    private SelectAttendanceActivity attendanceActivity;

    /**
     * Plain grid column field, with no paired entries, so no range checks run from this view.
     */
    public MyDateCustomView(Context context, GridConfig gridConfig) {
        super(context);
        this.context = context;
        this.gridConfig = gridConfig;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mydatecustomview, this);

        // Must run before initViews, because initViews attaches the click listeners only when
        // applyAuth has set clickable.
        applyAuth(gridConfig.getAuth());// 应用权限
        initViews();

        splitLine.setVisibility(View.GONE);
    }

    /**
     * Grid row field that takes part in range, pay period, overlap and repeat checks through the
     * entries and groups passed in.
     */
    public MyDateCustomView(Context context, GridConfig gridConfig, List<GridListViewEntity> entities,
                            List<List<GridListViewEntity>> gridGroups, long userId, String gridType, int salaryDay) {
        super(context);
        this.context = context;
        this.gridConfig = gridConfig;
        this.gridEntries = entities;
        this.gridGroups = gridGroups;
        this.gridType = gridType;
        this.userId = userId;
        this.salaryDay = salaryDay;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mydatecustomview, this);

        applyAuth(gridConfig.getAuth());// 应用权限
        initViews();

        splitLine.setVisibility(View.GONE);
    }

    /**
     * When true, refreshDisplay adds the weekday name (pattern EEEE) to the date text for formats
     * other than Type.
     */
    private boolean showWeekday;
    public MyDateCustomView(Context context, GridConfig gridConfig, boolean showWeekday){
        super(context);
        this.context = context;
        this.gridConfig = gridConfig;
        this.showWeekday = showWeekday;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mydatecustomview, this);

        applyAuth(gridConfig.getAuth());// 应用权限
        initViews();

        splitLine.setVisibility(View.GONE);
    }

    /**
     * Workflow form field; unlike the grid constructors, it leaves the split line as the layout
     * defines it.
     */
    public MyDateCustomView(Context context, WFFieldsEntity fieldEntity) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mydatecustomview, this);

        applyAuth(fieldEntity.getAuth());// 应用权限
        initViews();
    }

    public MyDateCustomView(Context context, WFFieldsEntity fieldEntity, SelectAttendanceActivity attendanceActivity) {
        super(context);
        // Set before initViews so that tapping the date row opens the year and month picker rather
        // than the full date picker.
        yearMonthMode = true;
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.attendanceActivity = attendanceActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mydatecustomview, this);

        applyAuth(fieldEntity.getAuth());// 应用权限
        initViews();
    }

    /**
     * 应用权限，给出各种权限下对应的显示
     *
     * @param mode
     */
    private void applyAuth(int mode) {
        // A mode that matches none of the three leaves the default visibility and keeps the field
        // not clickable.
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == mode) {// 隐藏
            this.setVisibility(View.GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == mode) {// 只读
            this.setVisibility(View.VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == mode) {// 编辑
            this.setVisibility(View.VISIBLE);
            editable = true;
            clickable = true;
        }
    }

    private void initViews() {
        clickHandler = new DateTimeClickListener();
        titleView = (TextView) findViewById(R.id.tv_title);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_date);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);

        // 设置按钮的点击监听器
        if (clickable) {
            dateLayout.setOnClickListener(clickHandler);
            timeLayout.setOnClickListener(clickHandler);
        }

        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        requiredMark = (TextView) findViewById(R.id.tv_necessary);
        topDivider = findViewById(R.id.view_top);
        bottomDivider = findViewById(R.id.view_bottom);
        bottomDivider2 = findViewById(R.id.view_bottom2);
        splitLine = findViewById(R.id.view_split);

        // 设置初始默认值
        Date realdate;
        // 0 means no usable default, so refreshDisplay is skipped and the text views keep the
        // layout's content, while the fields still hold the current time.
        int beforeFlag = 1;
        dateFormat = "yyyy-MM-dd HH:mm:ss";
        String defaultValue = "";
        // A non-empty grid default wins over a workflow field default.
        if (gridConfig != null && gridConfig.getDefalult() != null && !"".equals(gridConfig.getDefalult()))
            defaultValue = gridConfig.getDefalult();
        else if (fieldEntity != null && fieldEntity.getDefaultValue() != null
                && !"".equals(fieldEntity.getDefaultValue()))
            defaultValue = fieldEntity.getDefaultValue();

        if (defaultValue == null || "".equals(defaultValue)) {
            realdate = new Date();
            beforeFlag = 0;
        } else {
            // The default is tried against shorter and shorter patterns, and the first one
            // DateUtil parses wins; a value with only year and month falls through to the last
            // pattern.
            Date date = DateUtil.parseDate(defaultValue, "yyyy-MM-dd HH:mm");
            if (date == null)
                date = DateUtil.parseDate(defaultValue, "yyyy-MM-dd HH");
            if (date == null)
                date = DateUtil.parseDate(defaultValue, "yyyy-MM-dd");
            if (date == null)
                date = DateUtil.parseDate(defaultValue, "yyyy-MM");
            if (date == null) {
                realdate = new Date();
                beforeFlag = 0;
            } else {
                realdate = date;
            }
        }

        // Each part is formatted out as text and then parsed back to an int.
        year = Integer.parseInt(DateUtil.formatDate(realdate, "yyyy"));
        month = Integer.parseInt(DateUtil.formatDate(realdate, "MM"));
        day = Integer.parseInt(DateUtil.formatDate(realdate, "dd"));
        hour = Integer.parseInt(DateUtil.formatDate(realdate, "HH"));
        minute = Integer.parseInt(DateUtil.formatDate(realdate, "mm"));

        // Each view creates its three pickers once; all of them share resetListener for cancel,
        // which closes every picker.
        datePicker = new TimePickerDialog(context, 1);
        datePicker.setTitle("设置年月日");
        datePicker.setCancelListener(resetListener);
        datePicker.setConfirmListener(datePickListener);
        monthPicker = new TimePickerDialog(context, 0);
        monthPicker.setTitle("设置年月");
        monthPicker.setCancelListener(resetListener);
        monthPicker.setConfirmListener(monthPickListener);
        timePicker = new TimePickerDialog(context, 2);
        timePicker.setTitle("设置时间");
        timePicker.setCancelListener(resetListener);
        timePicker.setConfirmListener(timePickListener);

        // 根据相关的数据设置相关控件
        if (fieldEntity != null) {
            // title
            this.setTitle(fieldEntity.getFieldName());
            this.refreshRequiredMark();
            // 设置选择时间类型
            dateFormat = fieldEntity.getConfig().getDateFormatStr();
            if (dateFormat == null
                    || WorkflowConstants.DateFormatType.fromPattern(dateFormat) == null) {
                dateFormat = WorkflowConstants.DateFormatType.TypeThree.getPattern();
            } else if (WorkflowConstants.DateFormatType.fromPattern(dateFormat).equals(
                    WorkflowConstants.DateFormatType.TypeOne)
                    || WorkflowConstants.DateFormatType.fromPattern(dateFormat).equals(
                    WorkflowConstants.DateFormatType.Type)) {
                timeLayout.setVisibility(View.GONE);
            }
        } else if (gridConfig != null) {
            // title
            this.setTitle(gridConfig.getColText());
            // Grid cells show the second bottom divider instead of the first.
            bottomDivider.setVisibility(View.GONE);
            bottomDivider2.setVisibility(View.VISIBLE);
            // necessary
            dateFormat = gridConfig.getValuetype();
            this.setNecessary(gridConfig);
            if (dateFormat == null
                    || WorkflowConstants.DateFormatType.fromPattern(dateFormat) == null) {
                dateFormat = WorkflowConstants.DateFormatType.TypeThree.getPattern();
            } else if (WorkflowConstants.DateFormatType.fromPattern(dateFormat).equals(
                    WorkflowConstants.DateFormatType.TypeOne)
                    || WorkflowConstants.DateFormatType.fromPattern(dateFormat).equals(
                    WorkflowConstants.DateFormatType.Type)) {
                timeLayout.setVisibility(View.GONE);
            }
        }

        // Only a parsed default is rendered at construction time; otherwise the field first shows
        // text after a pick.
        if (beforeFlag != 0)
            refreshDisplay();

    }

    /**
     * 显示前进行必要的的调整
     */
    private void refreshDisplay() {
        // Drops the parts the format cannot hold, so the fields match what getSubmitVO will emit.
        // Type and TypeOne clear hour and minute, TypeTwo clears minute.
        if (WorkflowConstants.DateFormatType.fromPattern(dateFormat) != null) {
            if (WorkflowConstants.DateFormatType.fromPattern(dateFormat).equals(
                    WorkflowConstants.DateFormatType.Type)) {
                hour = 0;
                minute = 0;
            } else if (WorkflowConstants.DateFormatType.fromPattern(dateFormat).equals(
                    WorkflowConstants.DateFormatType.TypeOne)) {
                hour = 0;
                minute = 0;
            } else if (WorkflowConstants.DateFormatType.fromPattern(dateFormat).equals(
                    WorkflowConstants.DateFormatType.TypeTwo)) {
                minute = 0;
            }
        }

        // The string is built without zero padding (for example month 3 gives "-3-"), so this
        // relies on DateUtil accepting single digit fields.
        Date date = DateUtil.parseDate(year + "-" + month + "-" + day + " " + hour + ":" + minute,
                "yyyy-MM-dd HH:mm");

        // Type shows only year and month, and also hands them to the attendance activity when one
        // was supplied.
        if (WorkflowConstants.DateFormatType.fromPattern(dateFormat) != null
                && WorkflowConstants.DateFormatType.fromPattern(dateFormat).equals(
                WorkflowConstants.DateFormatType.Type)) {
            String sd = DateUtil.formatDate(date, "yyyy-MM");
            dateText.setText(sd);
            if (attendanceActivity != null)
                attendanceActivity.setYearMonth(year, month);
        } else {
            if (showWeekday) {
                String sd = DateUtil.formatDate(date, "yyyy/MM/dd EEEE");
                dateText.setText(sd);
            } else {
                String sd = DateUtil.formatDate(date, "yyyy/MM/dd");
                dateText.setText(sd);
            }
        }

        // The time text is always refreshed, even when the time row is hidden; getValidation reads
        // it.
        String st = DateUtil.formatDate(date, "HH:mm");
        timeText.setText(st);

        // 检察连线字段开始、结束时间是否合理
        if (gridEntries != null && gridEntries.size() >= 2) {
            checkDateRange();
        }
    }

    /**
     * 调整时分(不能早于开始时间)
     */
    private void adjustStartTime() {
        // 检察连线字段开始、结束时间是否合理
        if (gridEntries != null && gridEntries.size() >= 2 && gridEntries.get(0).getView() != this) {
            String sValue = gridEntries.get(0).getView().getSubmitVO().getControlDateValue();
            if (!TextUtils.isEmpty(sValue)) {
                Date startDate = DateUtil.parseDate(sValue, "yyyy-MM-dd HH:mm");
                // Combines the start's calendar date with this view's hour and minute, so only the
                // time of day decides whether clamping happens, whatever date this view holds.
                Date chosenTime = startDate == null ? null : DateUtil.parseDate(Integer.parseInt(DateUtil.formatDate(startDate, "yyyy")) + "-"
                        + Integer.parseInt(DateUtil.formatDate(startDate, "MM")) + "-"
                        + Integer.parseInt(DateUtil.formatDate(startDate, "dd")) + " " + hour + ":"
                        + minute, "yyyy-MM-dd HH:mm");
                // At or before the start, the time becomes one minute after it. For example, a
                // start at 09:59 and a pick of 09:30 gives 9:60, which the carry below turns into
                // 10:00.
                if (startDate != null && chosenTime != null
                        && (chosenTime.before(startDate) || chosenTime.compareTo(startDate) == 0)) {
                    hour = Integer.parseInt(DateUtil.formatDate(startDate, "HH"));
                    minute = Integer.parseInt(DateUtil.formatDate(startDate, "mm")) + 1; // 增加一分钟使结束时间大于开始时间
                    if (minute == 60) { // 增加的一分钟使得分钟向小时进位
                        hour += 1;
                        minute = 0;
                    }
                }
            }
        }

        // Runs even when nothing was clamped, so every confirmed pick gets rendered and checked.
        refreshDisplay();
    }

    /**
     * 调整日期(不能小于开始日)
     */
    private void adjustDate() {
        // 检察连线字段开始、结束时间是否合理
        if (gridEntries != null && gridEntries.size() >= 2) {
            String sValue = gridEntries.get(0).getView().getSubmitVO().getControlDateValue();
            if (!TextUtils.isEmpty(sValue)) {
                Date startDate = DateUtil.parseDate(sValue, "yyyy-MM-dd HH:mm");
                // These locals hide the fields and take the start's time of day, so only the
                // calendar date decides the comparison.
                int hour = startDate == null ? 0 : Integer.parseInt(DateUtil.formatDate(startDate, "HH"));
                int minute = startDate == null ? 0 : Integer.parseInt(DateUtil.formatDate(startDate, "mm"));
                Date chosenDate = DateUtil.parseDate(year + "-" + month + "-" + day + " " + hour + ":" + minute, "yyyy-MM-dd HH:mm");
                // A date at or before the start's date is moved to the start's date; the chosen
                // hour and minute stay in the fields.
                if (startDate != null && chosenDate != null
                        && (chosenDate.before(startDate) || chosenDate.compareTo(startDate) == 0)) {
                    year = Integer.parseInt(DateUtil.formatDate(startDate, "yyyy"));
                    month = Integer.parseInt(DateUtil.formatDate(startDate, "MM"));
                    day = Integer.parseInt(DateUtil.formatDate(startDate, "dd"));
                }
            }
        }

        refreshDisplay();
    }

    // 关闭全部选择框的监听器
    private View.OnClickListener resetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            monthPicker.dismiss();
            datePicker.dismiss();
            timePicker.dismiss();
        }
    };

    // 年月日确定监听器
    private View.OnClickListener datePickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The date confirm goes through adjustStartTime, so a new date may also push the time
            // past the start.
            year = datePicker.getFirstValue();
            month = datePicker.getSecondValue();
            day = datePicker.getThirdValue();
            adjustStartTime();
            datePicker.dismiss();
        }
    };

    // 年月确定监听器
    private View.OnClickListener monthPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The month confirm leaves day as it was.
            year = monthPicker.getFirstValue();
            month = monthPicker.getSecondValue();
            adjustStartTime();
            monthPicker.dismiss();
        }
    };

    // 时分确定监听器
    private View.OnClickListener timePickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The time picker's second column is one more than the minute; DateTimeClickListener
            // adds 1 when it seeds the picker, and this subtracts 1 when reading it back.
            hour = timePicker.getFirstValue();
            minute = timePicker.getSecondValue() - 1;
            // The time confirm goes through adjustDate, which clamps the calendar date rather than
            // the time.
            adjustDate();
            timePicker.dismiss();
        }
    };

    @Override
    public ValidationEntity getValidation() {
        ValidationEntity ve = new ValidationEntity();
        ve.setDescribe("");
        ve.setSpecification(true);
        String dateString = "";
        String timeString = "";
        if (dateText != null)
            dateString = dateText.getText().toString();
        if (timeText != null)
            timeString = timeText.getText().toString();
        // Rejects the field only when the date text is empty, the time text reads exactly "00:00",
        // and a required workflow field backs the view. Grid fields never fail here.
        if ("".equals(dateString) && "00:00".equals(timeString) && fieldEntity != null
                && fieldEntity.isRequire()) {
            ve.setDescribe(fieldEntity.getFieldName() + " 不能为空!");
            ve.setSpecification(false);
        }
        return ve;
    }

    public void setDividerVisible(boolean top, boolean bottom, int topColor, int bottumColor) {
        if (top) {
            topDivider.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
        }

        if (bottom) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }

        // A color of 0 selects the default divider color, so 0 can never be applied as an actual
        // color.
        if (topColor == 0) {
            topColor = context.getResources().getColor(R.color.common_fengexian);
        }
        if (bottumColor == 0) {
            bottumColor = context.getResources().getColor(R.color.common_fengexian);
        }
        topDivider.setBackgroundColor(topColor);
        bottomDivider.setBackgroundColor(bottumColor);
    }

    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        WFFieldsSubmitVO wfsubmit = new WFFieldsSubmitVO();
        String dateString = "";
        String timeString = "";
        String value = null;
        if (dateText != null)
            dateString = dateText.getText().toString();
        if (timeText != null)
            timeString = timeText.getText().toString();
        // The value is empty only when both texts are empty; otherwise it is rebuilt from the
        // integer fields and formatted with dateFormat, whatever the texts show.
        if ("".equals(dateString) && "".equals(timeString))
            value = null;
        else
            value = DateUtil.formatDate(DateUtil.parseDate(year + "-" + month + "-" + day
                    + " " + hour + ":" + minute, "yyyy-MM-dd HH:mm"), dateFormat);
        // Identity comes from the workflow field when present, otherwise from the grid column.
        if (fieldEntity != null) {
            wfsubmit.setControlID(fieldEntity.getFieldID());
            wfsubmit.setControlName(fieldEntity.getFieldName());
            wfsubmit.setControlType(fieldEntity.getFieldType());
        } else if (gridConfig != null) {
            wfsubmit.setControlID(gridConfig.getColName());
            wfsubmit.setControlName(gridConfig.getColText());
            wfsubmit.setControlType(gridConfig.getControlType());
        }

        // The same string goes into all three value slots; checkDateRange and adjustStartTime read
        // the date slot.
        if (value != null) {
            wfsubmit.setControlValue(value);
            wfsubmit.setControlValueGrid(value);
            wfsubmit.setControlDateValue(value);
        } else {
            wfsubmit.setControlValue("");
            wfsubmit.setControlValueGrid("");
            wfsubmit.setControlDateValue("");
        }
        return wfsubmit;
    }

    public void refreshRequiredMark() {
        // Needs a non-null fieldEntity; initViews calls it only on the workflow field path.
        if (fieldEntity.isRequire()) {
            requiredMark.setVisibility(View.VISIBLE);
        } else {
            requiredMark.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Reads both ends through getSubmitVO, so either end may be this view. Any empty or
     * unparseable end stops every later check.
     */
    public void checkDateRange() {
        final String startValue = gridEntries.get(0).getView().getSubmitVO().getControlDateValue();
        final String endValue = gridEntries.get(1).getView().getSubmitVO().getControlDateValue();
        if (startValue == null || startValue.equals("") || endValue == null
                || endValue.equals("")) {
            return;
        }
        // Parsed as "yyyy-MM-dd HH:mm"; an end whose dateFormat yields a shorter string may fail
        // to parse and end the check early.
        Date startDate = DateUtil.parseDate(startValue, "yyyy-MM-dd HH:mm");
        Date endDate = DateUtil.parseDate(endValue, "yyyy-MM-dd HH:mm");

        if (startDate == null || endDate == null)
            return;

        // An end that is not strictly after the start shows a message and clears the end view (and
        // a third entry, if there is one) through message 2.
        if (endDate.before(startDate) || endDate.compareTo(startDate) == 0) {
            MyApplication.getInstance().showShortToast("结束时间必须大于开始时间！");
            handler.sendEmptyMessage(2);
            return;
        }
        if (salaryDay > 0) {// 是否配置了发薪日
            // 检测开始、结束时间是否跨薪酬月
            int sMonth = Integer.parseInt(DateUtil.formatDate(startDate, "yyyy")) * 12 + Integer.parseInt(DateUtil.formatDate(startDate, "MM"));
            int eMonth = Integer.parseInt(DateUtil.formatDate(endDate, "yyyy")) * 12 + Integer.parseInt(DateUtil.formatDate(endDate, "MM"));
            int sDay = Integer.parseInt(DateUtil.formatDate(startDate, "dd"));
            int eDay = Integer.parseInt(DateUtil.formatDate(endDate, "dd"));
            if ((sMonth < eMonth) && ((eMonth - sMonth > 1) || (sDay < salaryDay) || (eDay >= salaryDay))) {
                if (gridType.equals(WorkflowConstants.ControlType.GridHolidayNew.getCode())
                        || gridType.equals(WorkflowConstants.ControlType.GridHoliday.getCode())) {
                    MyApplication.getInstance().showShortToast("您提交的请假记录跨薪酬月，请分别提交！");
                } else {
                    MyApplication.getInstance().showShortToast("您提交的加班记录跨薪酬月，请分别提交！");
                }
                handler.sendEmptyMessage(2);
                return;
            } else if (sMonth == eMonth && (sDay < salaryDay) && (eDay >= salaryDay)) {
                if (gridType.equals(WorkflowConstants.ControlType.GridHolidayNew.getCode())
                        || gridType.equals(WorkflowConstants.ControlType.GridHoliday.getCode())) {
                    MyApplication.getInstance().showShortToast("您提交的请假记录跨薪酬月，请分别提交！");
                } else {
                    MyApplication.getInstance().showShortToast("您提交的加班记录跨薪酬月，请分别提交！");
                }
                handler.sendEmptyMessage(2);
                return;
            }
        }

        // 检察与连线中的字段是否有时间段重叠
        if (gridGroups != null && gridGroups.size() > 1) {
            for (int i = 0; i < gridGroups.size(); i++) {
                if (gridGroups.get(i) != gridEntries) {
                    List<GridListViewEntity> otherList = gridGroups.get(i);
                    if (otherList == null || otherList.size() < 2) {
                        continue;
                    }
                    final String otherStartValue = otherList.get(0).getView().getSubmitVO().getControlDateValue();
                    final String otherEndValue = otherList.get(1).getView().getSubmitVO().getControlDateValue();
                    if (otherStartValue == null || otherStartValue.equals("") || otherEndValue == null
                            || otherEndValue.equals("")) {
                        continue;
                    }
                    Date otherStart = DateUtil.parseDate(otherStartValue, "yyyy-MM-dd HH:mm");
                    Date otherEnd = DateUtil.parseDate(otherEndValue, "yyyy-MM-dd HH:mm");
                    if (otherStart == null || otherEnd == null)
                        return;
                    // Ranges that only touch count as free: 09:00 to 12:00 and 12:00 to 15:00
                    // pass. Identical ranges, or any endpoint strictly inside the other range,
                    // clear the whole row through message 1.
                    if ((startDate.after(otherStart) && startDate.before(otherEnd)) || (endDate.after(otherStart) && endDate.before(otherEnd))
                            || (startDate.compareTo(otherStart) == 0 && endDate.compareTo(otherEnd) == 0) || (otherStart.after(startDate ) && otherStart.before(endDate))
                            || (otherEnd.after(startDate) && otherEnd.before(endDate))) {
                        MyApplication.getInstance().showShortToast("该时间段内已经存在假期或加班！");
                        handler.sendEmptyMessage(1);
                        return;
                    }
                }
            }
        }

        // 是否超过一周
        long dateDiff = endDate.getTime() - startDate.getTime();
        exceedsWeek = false;
        if (dateDiff > 604800000L)
            exceedsWeek = true;

        // Terminate grid types skip the remote repeat check and the listener notifications.
        if (gridType.equals(WorkflowConstants.ControlType.GridTerminateNew.getCode()) || gridType.equals(WorkflowConstants.ControlType.GridTerminate.getCode())) {
            return;
        }
        // 检测当前请假时间是否有重复请假记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonResult<String> vacationRepeatResult = null;

                // The New overtime and holiday types use the variant that also sends gridType; the
                // others use the older call without it.
                if (gridType.equals(WorkflowConstants.ControlType.GridOvertimeNew.getCode()) || gridType.equals(WorkflowConstants.ControlType.GridHolidayNew.getCode()))
                    vacationRepeatResult = WorkflowApi.checkNewVacationRepeat(startValue,
                            endValue, userId, gridType);
                else
                    vacationRepeatResult = WorkflowApi.checkVacationRepeat(startValue, endValue,
                            userId);

                // A failed result shows its description, or the default string resource when it
                // has none, then clears the whole row.
                if (!vacationRepeatResult.isResult()) {
                    if (TextUtils.isEmpty(vacationRepeatResult.getDescription())) {
                        MyApplication.getInstance().showShortToast(
                                getResources().getString(R.string.workflow_sendtime_error));
                    } else {
                        MyApplication.getInstance().showShortToast(vacationRepeatResult.getDescription());
                    }
                    handler.sendEmptyMessage(1);
                    return;
                }

                // 超过一周相关处理
                if (exceedsWeek) {
                    if (MyApplication.getInstance().syncPending) {
                        MyApplication.getInstance().showShortToast("您选择的时间段已超过一周！");
                        MyApplication.getInstance().loginPending = false;
                        MyApplication.getInstance().syncPending = false;
                    } else {
                        MyApplication.getInstance().loginPending = true;
                    }
                } else {
                    MyApplication.getInstance().loginPending = false;
                }
                // Posts back to the handler's thread so the listener and the watchers run there
                // rather than on the worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dateChangeCallback != null) {
                            dateChangeCallback.clear();
                        }

                        if (textWatchers != null && textWatchers.size() > 0) {
                            for (TextWatcher watcher : textWatchers) {
                                watcher.afterTextChanged(null);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor, so it belongs to the looper of the thread that
     * built the view.
     */
    private Handler handler = new Handler() {
        private final int clearAllWhat = 1;
        private final int clearEndWhat = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears start, end and an optional third entry; setValue on each resets its text
                // and its fields.
                case clearAllWhat:// 清空全部
                    if (gridEntries != null && gridEntries.size() >= 2) {
                        gridEntries.get(0).getView().setValue("");
                        gridEntries.get(1).getView().setValue("");
                        if (gridEntries.size() > 2)
                            gridEntries.get(2).getView().setValue("");
                    }
                    break;
                // Clears only the end and an optional third entry, leaving the start as entered.
                case clearEndWhat:// 清空结束时间
                    if (gridEntries != null && gridEntries.size() >= 2) {
                        gridEntries.get(1).getView().setValue("");
                        if (gridEntries.size() > 2)
                            gridEntries.get(2).getView().setValue("");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Formatting and then parsing with dateFormat truncates the value to the format's precision,
     * for example dropping the time for a date-only pattern.
     */
    public Date getDate() {
        String dateAndTime = getDateAndTime();
        Date currentDate = DateUtil.parseDate(dateAndTime, "yyyy-MM-dd HH:mm:ss");
        String dateStr = DateUtil.formatDate(currentDate, dateFormat);
        return DateUtil.parseDate(dateStr, dateFormat);
    }

    /**
     * Zero-pads each part and always appends seconds of 00; month 3, day 5, hour 9 and minute 7
     * become "-03-05 09:07:00" after the year.
     */
    public String getDateAndTime() {
        String tMonth = month + "";
        String tDay = day + "";
        String tHour = hour + "";
        String tMinute = minute + "";
        if (month < 10) {
            tMonth = "0" + month;
        }
        if (day < 10) {
            tDay = "0" + day;
        }
        if (hour < 10) {
            tHour = "0" + hour;
        }
        if (minute < 10) {
            tMinute = "0" + minute;
        }
        return year + "-" + tMonth + "-" + tDay + " " + tHour + ":" + tMinute + ":" + "00";
    }

    public String getDateString() {
        Date currentDate = DateUtil.parseDate(getDateAndTime(), "yyyy-MM-dd HH:mm:ss");
        return DateUtil.formatDate(currentDate, dateFormat);
    }

    /**
     * Returns year and month only, unpadded, for example the year followed by "-3".
     */
    @Override
    public String getValue() {
        return year + "-" + month;
    }

    /**
     * Any non-null value replaces the date text, but only an empty value resets the fields (to
     * now); a non-empty value leaves the fields, and so getSubmitVO, unchanged.
     */
    public void setDate(String value) {
        if (dateText != null && value != null)
            dateText.setText(value);
        if (value != null && "".equals(value)) {
            Date date = new Date();
            year = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
            month = Integer.parseInt(DateUtil.formatDate(date, "MM"));
            day = Integer.parseInt(DateUtil.formatDate(date, "dd"));
            hour = Integer.parseInt(DateUtil.formatDate(date, "HH"));
            minute = Integer.parseInt(DateUtil.formatDate(date, "mm"));
        }
    }

    public void setInterfaceAssets(DataSourceListener listener) {
        this.dateChangeCallback = listener;
    }

    @Override
    public void setListener(TextWatcher textWatcher) {
        if (textWatcher != null)
            textWatchers.add(textWatcher);

    }

    public void setNecessary(GridConfig configItem) {
        if (configItem.isMustInput()) {
            requiredMark.setVisibility(View.VISIBLE);
        } else {
            requiredMark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or blank title falls back to the default Chinese label.
     */
    public void setTitle(String title) {
        if (title == null || title.trim().length() == 0) {
            title = "选择时间";
        }
        titleView.setText(title);
    }

    @Override
    public void setValue(String value) {
        if (dateText != null)
            dateText.setText("");
        if (timeText != null)
            timeText.setText("");
        Date date = new Date();
        year = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
        month = Integer.parseInt(DateUtil.formatDate(date, "MM"));
        day = Integer.parseInt(DateUtil.formatDate(date, "dd"));
        hour = Integer.parseInt(DateUtil.formatDate(date, "HH"));
        minute = Integer.parseInt(DateUtil.formatDate(date, "mm"));
    }

    /**
     * Seeds the chosen picker from the current fields before showing it, so each dialog opens on
     * the stored value.
     */
    private class DateTimeClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_date:
                    // Year and month fields open the two-column picker; all others open the
                    // three-column date picker.
                    if (yearMonthMode) {
                        monthPicker.setFirstValue(year);
                        monthPicker.setSecondValue(month);
                        monthPicker.show();
                    } else {
                        datePicker.setFirstValue(year);
                        datePicker.setSecondValue(month);
                        datePicker.setThirdValue(day);
                        datePicker.show();
                    }
                    break;
                case R.id.rl_time:
                    timePicker.setFirstValue(hour);
                    // Stores minute plus 1; timePickListener subtracts 1 when reading the value
                    // back.
                    timePicker.setSecondValue(minute + 1);
                    timePicker.show();
                    break;
            }
        }

    }
}
