/*
 * Shows a form grid of income rows. Each row picks an accounting center, an income item limited to
 * that center, a currency with its exchange rate and a year-month period, and takes an amount and
 * a remark; it can also show read-only actual and budget figures for the current period. The
 * constructor reads the field's permissions, option lists from the init-data map and an optional
 * default JSON, then builds one row view and one GridIncomeViewEntity per row. gridEntities holds
 * these entities in display order. Amount edits, currency choices and deletions each call
 * recalcTotal, which writes the converted sum into the last visible summary field. getValidation
 * and getSubmitVO walk gridEntities to check the rows and to export them as string arrays.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.CentersEntity;
import com.weldatix.mobile.entity.ExchangeRatesEntity;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridIncomeViewEntity;
import com.weldatix.mobile.entity.HeaderEntity;
import com.weldatix.mobile.entity.ItemsEntity;
import com.weldatix.mobile.entity.RecordsEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FormField, but getValue returns null and setValue does nothing. The grid's data
 * leaves through getSubmitVO, and its summary fields are reached through getSumList.
 */
public class MyGridIncomeView extends RelativeLayout implements FormField {
    private Context context;
    private WFFieldsEntity fieldEntity;
    private TextView titleView;
    private LinearLayout gridListLayout;
    private LinearLayout sumListLayout;
    private RelativeLayout addRowView;
    /**
     * validateOnSave and editable are set only by applyAuth, and only in Edit mode. Both start
     * false, so Show, Hide and any other mode give a read-only grid that getValidation never
     * checks.
     */
    private boolean validateOnSave;
    private boolean editable;
    /**
     * Holds one entity per visible row, in the same order as the row views. Each entity keeps
     * references to its row's widgets and to the chosen center, income item and currency objects.
     * addGridRow adds it at the end, and the row's delete button removes it.
     */
    private List<GridIncomeViewEntity> gridEntities = new ArrayList<GridIncomeViewEntity>();
    /**
     * Each of these three fields holds the picker dialog shown most recently for its column, so
     * that the picker's confirm handler can dismiss it. Every tap creates a new dialog.
     */
    private Dialog centerDialog;
    private Dialog szxDialog;
    private Dialog currencyDialog;

    /**
     * Created on first use in initSumFields, and stays null when no summary field becomes a
     * MyCombinedView.
     */
    private List<MyCombinedView> sumViews;

    /**
     * Center options and currency options are built once, in loadDataSources, and are shared
     * read-only by all rows.
     */
    private List<WFDataSourceValue> centerOptions = new ArrayList<WFDataSourceValue>();
    /**
     * Unlike the other two lists, this one is scratch space: it is cleared and refilled for
     * whichever center is being handled. Because of that, each row keeps its own copy in its
     * entity.
     */
    private List<WFDataSourceValue> szxOptions = new ArrayList<WFDataSourceValue>();
    private List<WFDataSourceValue> currencyOptions = new ArrayList<WFDataSourceValue>();

    /**
     * These labels appear on every row and also begin the validation messages, so changing one
     * changes both.
     */
    private final String centerLabel = "核算中心";
    private final String incomeItemLabel = "收支项";
    private final String currencyTypeLabel = "申请货币类型";
    private final String amountLabel = "申请金额";
    private final String periodLabel = "发生期间";
    private final String remarkLabel = "备注";
    private final String currentIncomeLabel = "本期发生";
    private final String currentBudgetLabel = "本期预算";

    private Map<String, WFDataSource> dataSourceMap;
    /**
     * Column titles taken from the grid config and filled once, on first load. getSubmitVO sends
     * them as the row header.
     */
    private String[] rowHeaders;
    private String[][] rowItems;
    /**
     * Keyed by the field type as a string. loadDataSources falls back between types 34 and 35.
     */
    private Map<String, WFAppInitData> initDataMap;
    /**
     * Replaced each time addGridRow runs, so every row's tap handler opens the picker built by the
     * newest row.
     */
    private TimePickerDialog yearMonthPicker;
    /**
     * Current-period figures matched to rows by position only: row i of the default JSON takes its
     * actual and budget values from record i when that record exists.
     */
    private ArrayList<RecordsEntity> records;

    /**
     * Points at the period label of the row whose picker was opened last. The picker's save
     * handler writes into it.
     */
    private TextView periodTextView; // 选择发生期间 弹窗
    /**
     * Year and month of the period being edited. They are shared by every row (see addGridRow).
     */
    private int selectedYear;
    private int selectedMonth;
    /**
     * A JSON object with a "Rows" array, read once by getDefaultValue. When it is null or blank,
     * the grid starts with one empty row.
     */
    private String defaultGridJson = "";
    /**
     * Optional. When set, each summary field view is passed to its fillField right after the view
     * is created.
     */
    private WFCallbacks.WFFieldsHandler sumCallback;
    /**
     * Extra key/value headers sent with the grid. Only loadDataSources adds to it, and at most one
     * "Unit" entry, built from the first exchange rate.
     */
    private List<HeaderEntity> headers = new ArrayList<HeaderEntity>();
    /**
     * When true, each row shows the boxes for the current period's actual and budget, and
     * getSubmitVO reads them. When false, those two columns are sent as "0".
     */
    private boolean showCurrentPeriod = false;

    /**
     * The order of the calls below matters. applyAuth must run before bindViews, because the
     * add-row listener is attached only when editable is already true. loadDataSources must run
     * before getDefaultValue, so rows can match names against filled option lists and read
     * records. initSumFields must also come first: every added row calls recalcTotal, which writes
     * to lastSumView.
     */
    public MyGridIncomeView(Context context, WFFieldsEntity fieldEntity, 
            Map<String, WFDataSource> dataSourceMap, Map<String, WFAppInitData> initDataMap, WFCallbacks.WFFieldsHandler sumHandler, boolean showCurrentPeriod) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.showCurrentPeriod = showCurrentPeriod;
        this.dataSourceMap = dataSourceMap;
        this.initDataMap = initDataMap;
        this.sumCallback = sumHandler;

        defaultGridJson = fieldEntity.getGridDefault();

        // Inflating with this view as root attaches the layout's children directly to this
        // RelativeLayout. That is why bindViews and the other lookups find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.mygridview, this);

        applyAuth(fieldEntity);
        bindViews();
        loadDataSources();
        initSumFields();
        getDefaultValue();
    }

    // 计算 每行的 申请金额
    private String calcRowAmount(GridIncomeViewEntity rowEntity) {
        // Converted amount = currency rate × typed amount, returned as a string. With a rate of
        // 6.5 and "100" typed, the result is "650.0". A missing currency, missing or empty text,
        // or text that does not parse (such as "1.2.3") gives "0"; the caught exception is
        // dropped.
        String amount = "0";
        if (rowEntity.getHblx() != null && rowEntity.getEdit_sqje() != null && !rowEntity.getEdit_sqje().getText().toString().equals("")) {
            double rate = rowEntity.getHblx().getRate();
            String sqje = rowEntity.getEdit_sqje().getText().toString();
            try {
                amount = "" + rate * Double.parseDouble(sqje);
            } catch (Exception e) {

            }
        }
        return amount;
    }

    /**
     * Turns the field's auth mode into visibility. Hide removes the view from layout, Show
     * displays it read-only, and only Edit turns on editing and save-time checks. A mode matching
     * none of the three leaves visibility at its default and the grid read-only.
     */
    private void applyAuth(WFFieldsEntity fieldEntity) {
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
            validateOnSave = true;
            editable = true;
        }
    }

    /**
     * Builds one row view and fills it from the given display texts, or from defaults when they
     * are null or empty. When editable, it wires the row's pickers and delete button, then appends
     * the row and its entity. Center, income item and currency arguments are matched by display
     * text, not by id; a name with no match leaves that choice unset on the entity. isAddDivision
     * puts a divider above the row.
     */
    private void addGridRow(String hszx, String szx, String hblx, String amount, String period, String remark,
            String currentIncomeAmount,
            String currentBudgetAmount, boolean isAddDivision) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.gridlist_income, null);

        TextView dizhi2 = (TextView) convertView.findViewById(R.id.text_xialacaidan_name);
        final TextView dizhi = (TextView) convertView.findViewById(R.id.text_xialacaidan_content);

        TextView dizhi2_szx = (TextView) convertView.findViewById(R.id.text_xialacaidan_name_szx);
        final TextView dizhi_szx = (TextView) convertView.findViewById(R.id.text_xialacaidan_content_szx);

        TextView text_xialacaidan_name_hblx = (TextView) convertView
                .findViewById(R.id.text_xialacaidan_name_hblx);
        final TextView text_xialacaidan_content_hblx = (TextView) convertView
                .findViewById(R.id.text_xialacaidan_content_hblx);

        dizhi2.setText(centerLabel);
        dizhi2_szx.setText(incomeItemLabel);

        text_xialacaidan_name_hblx.setText(currencyTypeLabel);

        TextView titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
        final EditText editContent = ((EditText) convertView.findViewById(R.id.ed_content));
        // Amount and remark can be edited only in Edit mode. The current-period boxes further down
        // are always disabled.
        editContent.setEnabled(editable);

        // Only digits and '.' can be typed. Several dots are still possible; such text converts
        // to "0" in calcRowAmount and fails validation.
        editContent.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
                return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.' };
            }

            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        });

        // Each change to the amount recalculates the total over every row, not only this one.
        editContent.addTextChangedListener(new TextWatcher() { // 编辑文本的话，直接计算设值
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotal();
            }
        });

        // Created early so the listeners below can capture it. Its widget references and choices
        // are filled in as the following steps run.
        final GridIncomeViewEntity rowEntity = new GridIncomeViewEntity();

        LinearLayout llyTime = (LinearLayout) convertView.findViewById(R.id.lly_time);
        TextView tvTitleTime = (TextView) convertView.findViewById(R.id.tv_title_time);
        tvTitleTime.setText(periodLabel);

        final TextView dateView = ((TextView) convertView.findViewById(R.id.tv_date));
        rowEntity.setText_fsqj(dateView);

        // Accepts either a full timestamp or a bare year-month. Any other text, or no period at
        // all, falls back to the current date.
        Date date = null;
        if (period != null && !"".equals(period)) {
            date = DateUtil.parseDate(period, "yyyy-MM-dd HH:mm");
            if (date == null)
                date = DateUtil.parseDate(period, "yyyy-MM");
        }

        if (date == null)
            date = new Date();
        // selectedYear and selectedMonth are shared by all rows. Each new row overwrites them with
        // its own period, and a row's picker reloads them from that row's period when tapped.
        selectedYear = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
        selectedMonth = Integer.parseInt(DateUtil.formatDate(date, "MM"));
        // The month is an int, so it shows without a leading zero: month 03 displays as year-3.
        // The tap handler splits this text on "-" to get the two numbers back.
        dateView.setText(selectedYear + "-" + selectedMonth);

        // The picker carries the year and month in its hour and minute slots.
        // pickerConfirmListener only closes the picker; pickerYearMonthListener saves the choice
        // into periodTextView.
        yearMonthPicker = new TimePickerDialog(context, 0, "设置年月", pickerConfirmListener,
                pickerYearMonthListener);

        // Read-only rows get no tap handler, so their period stays as loaded.
        if (editable) {
            llyTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloading the shared year and month from this row's own text is what keeps
                    // them right when several rows exist.
                    String[] period = dateView.getText().toString().split("-");
                    selectedYear = Integer.parseInt(period[0]);
                    selectedMonth = Integer.parseInt(period[1]);
                    yearMonthPicker.setHour(selectedYear);
                    yearMonthPicker.setMinute(selectedMonth);
                    yearMonthPicker.showPicker();
                    // Set after showPicker. The save handler runs only on a later click, so it
                    // still writes into this row's label.
                    periodTextView = dateView;
                }
            });
        }
        // The steps that attach the row and wire its listeners run only when this list is not
        // empty.
        List<GridConfig> widthConfigs = fieldEntity.getConfig().getGridConfig();

        TextView textView = (TextView) convertView.findViewById(R.id.tv_title_bz);
        final EditText edContent = ((EditText) convertView.findViewById(R.id.ed_content_bz));
        edContent.setEnabled(editable);

        LinearLayout llytTitle_bqfs = (LinearLayout) convertView.findViewById(R.id.llyt_title_bqfs);
        LinearLayout llytTitle_bqys = (LinearLayout) convertView.findViewById(R.id.llyt_title_bqys);

        View view_bqfs = convertView.findViewById(R.id.view_bqfs);
        View view_bqys = convertView.findViewById(R.id.view_bqys);

        if (showCurrentPeriod) { // 如果显示 本期发生，或本期预算的话

            llytTitle_bqfs.setVisibility(View.VISIBLE);
            llytTitle_bqys.setVisibility(View.VISIBLE);

            view_bqfs.setVisibility(View.VISIBLE);
            view_bqys.setVisibility(View.VISIBLE);

            TextView tv_title_bqfs = (TextView) convertView.findViewById(R.id.tv_title_bqfs);
            tv_title_bqfs.setText(currentIncomeLabel);
            TextView tv_title_bqys = (TextView) convertView.findViewById(R.id.tv_title_bqys);
            tv_title_bqys.setText(currentBudgetLabel);

            // Filled from the default JSON or from records, never editable, and read back only by
            // getSubmitVO.
            EditText ed_content_bqfs = (EditText) convertView.findViewById(R.id.ed_content_bqfs);
            EditText ed_content_bqys = (EditText) convertView.findViewById(R.id.ed_content_bqys);
            ed_content_bqfs.setText(currentIncomeAmount);
            ed_content_bqys.setText(currentBudgetAmount);

            ed_content_bqfs.setEnabled(false);
            ed_content_bqys.setEnabled(false);

            rowEntity.setEdit_bqfs(ed_content_bqfs);
            rowEntity.setEdit_bqys(ed_content_bqys);

        } else {
            llytTitle_bqfs.setVisibility(View.GONE);
            llytTitle_bqys.setVisibility(View.GONE);

            view_bqfs.setVisibility(View.GONE);
            view_bqys.setVisibility(View.GONE);
        }

        // Choosing a center also loads its income items into szxOptions, which the income-item
        // step below reads. The list is cleared first because setSzxWfdata only appends. An empty
        // center argument takes the first center.
        if (centerOptions != null && centerOptions.size() > 0) {
            if (hszx != null && !hszx.equals("")) {
                for (WFDataSourceValue value : centerOptions) {
                    if (value.getText().equals(hszx)) {
                        dizhi.setText(value.getText()); // 设值
                        rowEntity.setHszx(value.getHszx());
                        szxOptions.clear();
                        setSzxWfdata(value.getHszx());
                        break;
                    }
                }
            } else {
                dizhi.setText(centerOptions.get(0).getText()); // 默认设第一个值
                rowEntity.setHszx(centerOptions.get(0).getHszx());
                szxOptions.clear();
                setSzxWfdata(centerOptions.get(0).getHszx());
            }
        }

        // An empty income-item argument takes the first item of the chosen center, the same way
        // the center step takes the first center.
        if (szxOptions != null && szxOptions.size() > 0) {
            if (szx != null && !szx.equals("")) {
                for (WFDataSourceValue value : szxOptions) {
                    if (value.getText().equals(szx)) {
                        dizhi_szx.setText(value.getText()); // 设值
                        rowEntity.setSzx(value.getSzx());
                        break;
                    }
                }
            } else {
                // 收支项
                dizhi_szx.setText(szxOptions.get(0).getText()); // 默认设第一个值
                rowEntity.setSzx(szxOptions.get(0).getSzx());
            }

        }

        // 申请货币类型
        if (currencyOptions != null && currencyOptions.size() > 0) {
            // The currency follows the same rule: match by display text, or take the first option
            // when no name is given.
            if (hblx != null && !hblx.equals("")) {
                for (WFDataSourceValue value : currencyOptions) {
                    if (value.getText().equals(hblx)) {
                        text_xialacaidan_content_hblx.setText(value.getText()); // 设值
                        rowEntity.setHblx(value.getHblx());
                        break;
                    }
                }
            } else {
                text_xialacaidan_content_hblx.setText(currencyOptions.get(0).getText()); // 默认设第一个值
                rowEntity.setHblx(currencyOptions.get(0).getHblx());
            }
        }
        // Setting this text fires the watcher and so recalcTotal. This row is not in gridEntities
        // yet, so it is only counted by the recalcTotal that runs after the row is added.
        if (amount != null && !amount.equals("")) {
            editContent.setText(amount);
        }
        if (remark != null && !remark.equals("")) {
            edContent.setText(remark);
        }

        rowEntity.setText_hszx(dizhi); // 核算中心
        rowEntity.setText_szx(dizhi_szx); // 收支项
        rowEntity.setText_hblx(text_xialacaidan_content_hblx); // 申请货币类型
        rowEntity.setEdit_sqje(editContent); // 申请金额
        rowEntity.setEdit_bz(edContent); // 备注

        titleTextView.setText(amountLabel);
        textView.setText(remarkLabel);

        // Each row gets its own copy of the current income items, because the next row or the next
        // center change clears szxOptions. refreshSzxOptions later refills this same list object
        // in place. The picker builds its adapter from it on each tap, so it sees the update.
        List<WFDataSourceValue> szxList = new ArrayList<WFDataSourceValue>();
        szxList.addAll(szxOptions);
        rowEntity.setList_szx(szxList);

        // Created for every row but added only when isAddDivision is true. The delete button
        // removes it together with the row.
        final MyDivisionView divView = new MyDivisionView(context);

        // Without grid columns, the row is built but never attached to the layout or recorded in
        // gridEntities.
        if (widthConfigs != null && widthConfigs.size() > 0) {
            if (isAddDivision) {
                gridListLayout.addView(divView);
            }
            if (editable) {
                dizhi.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) { // 核算中心 弹窗设置
                        // A new wheel is made on every tap and starts at the first option, not at
                        // the row's current choice.
                        final WheelView wheelView = new WheelView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        wheelView.setLayoutParams(params);
                        wheelView.setAdapter(new WheelAdapter<WFDataSourceValue>(centerOptions, true));
                        wheelView.setCurrentItem(0);
                        wheelView.setCyclic(false);
                        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
                        centerDialog = WheelDialogs.create(wheelView, null, context, true, "核算中心",
                                false, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (wheelView.getCurrentItemValue() != null) {
                                            dizhi.setText(wheelView.getCurrentItemValue().getText());
                                            // After the new center is stored, refreshSzxOptions
                                            // reloads the income items for this row's label, and
                                            // the row's income item resets to the first item of
                                            // the new center.
                                            rowEntity.setHszx(wheelView.getCurrentItemValue().getHszx()); // 设置
                                            // 核算中心

                                            refreshSzxOptions(dizhi);

                                        } else {
                                            dizhi.setText("");
                                        }
                                        centerDialog.dismiss();
                                    }
                                });
                        centerDialog.show();
                    }
                });
                dizhi_szx.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) { // 收支项 弹窗
                        final WheelView wheelView = new WheelView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        wheelView.setLayoutParams(params);
                        // Uses the row's own list, which holds the income items of the row's
                        // current center.
                        wheelView.setAdapter(new WheelAdapter<WFDataSourceValue>(szxList, true));
                        wheelView.setCurrentItem(0);
                        wheelView.setCyclic(false);
                        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
                        szxDialog = WheelDialogs.create(wheelView, null, context, true, incomeItemLabel, false,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (wheelView.getCurrentItemValue() != null) {
                                            dizhi_szx.setText(wheelView.getCurrentItemValue().getText());
                                            rowEntity.setSzx(wheelView.getCurrentItemValue().getSzx()); // 设置 收支项
                                        } else {
                                            dizhi_szx.setText("");
                                        }
                                        szxDialog.dismiss();
                                    }
                                });
                        szxDialog.show();
                    }
                });
                text_xialacaidan_content_hblx.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) { // 申请货币类型 弹窗
                        final WheelView wheelView = new WheelView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        wheelView.setLayoutParams(params);
                        wheelView.setAdapter(new WheelAdapter<WFDataSourceValue>(currencyOptions, true));
                        wheelView.setCurrentItem(0);
                        wheelView.setCyclic(false);
                        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
                        currencyDialog = WheelDialogs.create(wheelView, null, context, true, currencyTypeLabel,
                                false, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (wheelView.getCurrentItemValue() != null) {
                                            text_xialacaidan_content_hblx.setText(wheelView.getCurrentItemValue()
                                                    .getText());
                                            // A different currency brings a different rate, so the
                                            // total is recalculated.
                                            rowEntity.setHblx(wheelView.getCurrentItemValue().getHblx()); // 设置

                                            // 申请货币类型

                                            recalcTotal();

                                        } else {
                                            text_xialacaidan_content_hblx.setText("");
                                        }
                                        currencyDialog.dismiss();
                                    }
                                });
                        currencyDialog.show();
                    }
                });
            }

            ImageView imageDelete = (ImageView) convertView.findViewById(R.id.image_delete);
            if (editable) {

                imageDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row view, its divider and its entity, then recalculates.
                        // Removing a divider that was never added has no effect.
                        gridListLayout.removeView(convertView);
                        gridListLayout.removeView(divView);
                        gridEntities.remove(rowEntity);
                        recalcTotal();

                    }
                });
            }

            // The entity joins gridEntities only here, right after its view is attached, so the
            // list and the layout stay in step.
            gridListLayout.addView(convertView);
            gridEntities.add(rowEntity);

            recalcTotal();

        }

    }

    /**
     * Only closes the picker; the chosen values are discarded.
     */
    View.OnClickListener pickerConfirmListener = new OnClickListener() { // 关闭 年月选择器

        @Override
        public void onClick(View v) {
            yearMonthPicker.dismissPicker();
        }
    };

    /**
     * Copies the picked year and month, held in the picker's hour and minute, into the shared
     * fields and into the label of the row opened last.
     */
    View.OnClickListener pickerYearMonthListener = new OnClickListener() { // 确定 年月选择器

        @Override
        public void onClick(View v) {
            selectedYear = yearMonthPicker.getHour();
            selectedMonth = yearMonthPicker.getMinute();

            periodTextView.setText(selectedYear + "-" + selectedMonth);

            yearMonthPicker.dismissPicker();
        }
    };

    /**
     * Finds the grid, add-row and summary containers in the inflated layout. The add-row button
     * works only in Edit mode, and rows it adds always get a divider above them.
     */
    private void bindViews() {
        titleView = ((TextView) findViewById(R.id.text_title));
        if (fieldEntity != null) {
            titleView.setText(fieldEntity.getFieldName());
        }
        gridListLayout = (LinearLayout) findViewById(R.id.lly_grid_list);
        addRowView = (RelativeLayout) findViewById(R.id.rel_addtm);
        sumListLayout = (LinearLayout) findViewById(R.id.lly_grid_list_hj);

        if (editable) {
            addRowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { // 添加明细行
                    addGridRow(null, null, null, null, null, null, null, null, true);
                }
            });
        }
    }

    /**
     * Column titles come from the grid config. Init data is looked up under this field's type;
     * when missing, type 34 falls back to "35" and any other type to "34". From item2 the method
     * keeps the records, builds currency options from the exchange rates and builds center options
     * from the centers. Without init data, or without item2, all option lists stay empty and rows
     * get no default choices.
     */
    private void loadDataSources() {
        // 根据列配置，生成表头
        List<GridConfig> widthConfigs = fieldEntity.getConfig().getGridConfig();
        if (widthConfigs != null && widthConfigs.size() > 0) {
            // The header array is built only once, so a later call keeps the first titles.
            if (rowHeaders == null) {
                rowHeaders = new String[widthConfigs.size()];
                for (int i = 0; i < widthConfigs.size(); i++) {
                    GridConfig config = widthConfigs.get(i);
                    rowHeaders[i] = config.getColText();
                }
            }
        }

        // 加载“申请货币类型”和“核算中心”的初始化数据
        if (initDataMap != null) {
            // 获取 “核算中心和货币信息”初始化数据
            WFAppInitData initData = initDataMap.get(fieldEntity.getFieldType() + "");
            if (initData == null) { // 如果没有，获取另一个控件的初始化数据
                if (fieldEntity.getFieldType() == 34) {
                    initData = initDataMap.get("35");
                } else {
                    initData = initDataMap.get("34");
                }
            }

            if (initData != null && initData.getItem2() != null) {

                records = initData.getItem2().getRecords(); // 收支项的 本期发生，本期预算

                // 货币信息
                ArrayList<ExchangeRatesEntity> exchangeRatesList = initData.getItem2().getExchangeRates();
                // Each rate becomes a currency option keyed by its foreign currency name. The
                // option carries the whole rate object, which calcRowAmount uses for the rate. The
                // first rate also yields the "Unit" header, made of that currency's name and code.
                if (exchangeRatesList != null && exchangeRatesList.size() > 0) {
                    for (int i = 0; i < exchangeRatesList.size(); i++) {
                        ExchangeRatesEntity exchangeRatesEntity = exchangeRatesList.get(i);
                        if (i == 0) {
                            HeaderEntity unitHeader = new HeaderEntity();
                            unitHeader.setKey("Unit");

                            unitHeader
                                    .setValue(exchangeRatesEntity.getCurrencyName_Foreign()
                                            + "("
                                            + exchangeRatesEntity.getCurrencyCode_Foreign() + ")");
                            unitHeader.setDesc("结算货币");
                            headers.add(unitHeader);
                        }

                        WFDataSourceValue currencyData = new WFDataSourceValue();
                        currencyData.setText(exchangeRatesEntity.getCurrencyName_Foreign());
                        currencyData.setValue(exchangeRatesEntity.getCurrencyName_Foreign());
                        currencyData.setID(exchangeRatesEntity.getCurrencyName_Foreign());
                        currencyData.setHblx(exchangeRatesEntity);
                        currencyOptions.add(currencyData);

                    }
                }

                // 核算中心
                ArrayList<CentersEntity> centersList = initData.getItem2().getCenters();

                // Centers become options shown by name, with their folio as id. The center entity
                // is kept so each row can load that center's items.
                if (centersList != null && centersList.size() > 0) {
                    for (CentersEntity centersEntity : centersList) {
                        WFDataSourceValue centerData = new WFDataSourceValue();
                        centerData.setText(centersEntity.getName());
                        centerData.setValue(centersEntity.getName());
                        centerData.setID(centersEntity.getFolio());
                        centerData.setHszx(centersEntity);
                        centerOptions.add(centerData);
                    }
                }

            }

        }

    }

    // 初始化 汇总项
    private void initSumFields() {
        // Builds a view for every non-null summary field, and marks each as a parameter. UserKey
        // fields are forced hidden and become contact pickers that are collected but never added
        // to the layout. All other types take this grid's auth mode and become MyCombinedView
        // rows, with a divider style chosen by position.
        if (fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0) {
            sumFieldViews = new LinkedList<FormField>();
            sumListLayout.setVisibility(View.VISIBLE);// 有汇总项的话 显示 汇总项
            // 生成 汇总项视图
            for (int i = 0; i < fieldEntity.getSumFields().size(); i++) {
                WFFieldsEntity sumField = fieldEntity.getSumFields().get(i);
                if (sumField != null) {
                    sumField.setIsParam(true);// 设置 汇总项也是传入参数
                    String controlType = "" + sumField.getFieldType();
                    if (WorkflowConstants.ControlType.UserKey.getCode().equals(controlType)) {

                        sumField.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());

                        MySelectContactsOrDepartmentView fieldView = new MySelectContactsOrDepartmentView(sumField,
                                context, null, true, false);
                        sumFieldViews.add(fieldView);
                        if (sumCallback != null) {
                            sumCallback.fillField(fieldView, sumField);
                        }

                    } else {
                        sumField.setAuth(fieldEntity.getAuth());
                        MyCombinedView combinedView = new MyCombinedView(context, sumField, null);
                        // With a single summary field, index 0 matches first, so it gets the
                        // first-row style rather than the last-row one.
                        if (i == 0) {
                            combinedView.setDividerStyle(true, true, false, R.color.common_fengexian,
                                    R.color.common_background_color, R.color.common_fengexian);
                        } else if (i == fieldEntity.getSumFields().size() - 1) {
                            combinedView.setDividerStyle(false, false, true, R.color.common_fengexian,
                                    R.color.common_background_color, R.color.common_fengexian);
                        } else {
                            combinedView.setDividerStyle(false, true, false, R.color.common_fengexian,
                                    R.color.common_background_color, R.color.common_fengexian);
                        }
                        sumListLayout.addView(combinedView);
                        sumFieldViews.add(combinedView);
                        // Overwritten for each combined view, so the total ends up in the last
                        // summary field that is not a UserKey.
                        lastSumView = combinedView;
                        if (sumCallback != null) {
                            sumCallback.fillField(combinedView, sumField);
                        }

                        if (sumViews != null)
                            sumViews.add(combinedView);
                        else {
                            sumViews = new ArrayList<MyCombinedView>();
                            sumViews.add(combinedView);
                        }
                    }
                }
            }
        } else {
            sumListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Target of recalcTotal. It is null when no summary field is a combined view; totals are then
     * still computed but not shown.
     */
    private MyCombinedView lastSumView;

    // 重新计算 grid 最后一项的汇总值
    private void recalcTotal() {
        // If any row's converted amount is zero or less, the total is blanked and the loop stops,
        // so a partial sum is never shown. This includes rows with an empty or unparseable amount
        // or no currency. With no rows the total is "0.00".
        if (gridEntities != null) {
            double total = 0;
            for (GridIncomeViewEntity ww : gridEntities) {
                // calcRowAmount always returns text made from a double or "0", so this parse does
                // not throw.
                double rawSum = Double.parseDouble(calcRowAmount(ww));
                if (rawSum > 0) {
                    total += rawSum;
                } else {
                    if (lastSumView != null) {
                        lastSumView.setTextCalcValue("");
                    }

                    return;
                }
            }
            if (lastSumView != null) {
                // Formatting uses US number format, with grouping and at most four fraction
                // digits. 650.0 formats as "650" and becomes "650.00", while 1234.5 stays
                // "1,234.5".
                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                formatter.setMaximumFractionDigits(4);
                String out = formatter.format(total);
                if (out.indexOf(".") == -1) {
                    out += ".00";
                }

                lastSumView.setTextCalcValue("" + out); // 设置总计值
            }
        }
    }

    /**
     * Each element of "Rows" is itself an array read by position. Positions 0 and 6 are not read;
     * in getSubmitVO's layout they are the row number and the converted amount, and both are
     * recomputed. getString throws when a position is missing, so a short row ends the loop: rows
     * already added stay, and the rest are skipped with the error printed.
     */
    private void getDefaultValue() {
        if (defaultGridJson != null && defaultGridJson.trim().length() > 0) {
            try {
                JSONObject object = new JSONObject(defaultGridJson);
                JSONArray arrays = object.getJSONArray("Rows");
                for (int i = 0; i < arrays.length(); i++) {
                    JSONArray array = arrays.getJSONArray(i);
                    String hszx = array.getString(1); // 核算中心
                    String period = array.getString(2); // 发生期间
                    String szx = array.getString(3); // 收支项
                    String hblx = array.getString(4); // 申请货币类型
                    String amount = array.getString(5); // 申请金额
                    String remark = array.getString(9); // 备注

                    String currentIncomeAmount = array.getString(7); // 本期发生
                    String currentBudgetAmount = array.getString(8); // 本期预算

                    // Records override the JSON's actual and budget values by position only, so
                    // record i pairs with row i whatever its center or income item.
                    if (records != null && records.size() > i) {
                        currentIncomeAmount = records.get(i).getTotalAmount_Month(); // 本期发生

                        currentBudgetAmount = records.get(i).getBudget_Month(); // 本期预算
                    }

                    // Only the first default row goes in without a divider.
                    addGridRow(hszx, szx, hblx, amount, period, remark, currentIncomeAmount, currentBudgetAmount,
                            i == 0 ? false : true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { // 否则 添加一行空行即可
            // The first empty row gets no divider.
            addGridRow(null, null, null, null, null, null, null, null, false);
        }

    }

    // 根据 核算中心，加载 收支项数据源
    private void setSzxWfdata(CentersEntity centers) {
        // Appends and never clears, so callers clear szxOptions first. Each item is shown by name
        // with its folio as id, keeps its center's folio as parent id, and carries the item entity
        // for submission. A center whose items list is null or empty adds nothing.
        ArrayList<ItemsEntity> list = centers.getItems();
        if (list != null && list.size() > 0) {
            for (ItemsEntity item : list) {
                WFDataSourceValue data = new WFDataSourceValue();
                data.setText(item.getName());
                data.setValue(item.getName());
                data.setID(item.getFolio());
                // 设置 parentID 便于根据不同核算中心 更改收支项
                data.setParentID(centers.getFolio());
                data.setSzx(item);
                szxOptions.add(data);
            }
        }
    }

    /**
     * Returns nothing; the grid's content leaves only through getSubmitVO.
     */
    @Override
    public String getValue() {
        return null;
    }

    /**
     * Does nothing. Each row's amount box has its own watcher, which updates the total.
     */
    @Override
    public void setListener(TextWatcher listener) {

    }

    /**
     * Does nothing; rows come from the default JSON and from user edits only.
     */
    @Override
    public void setValue(String value) {

    }

    @Override
    public ValidationEntity getValidation() {
        ValidationEntity validationEntity = new ValidationEntity();
        // Checks run only in Edit mode and stop at the first failing row. Each row needs a center,
        // an income item, a currency and a non-empty amount. An empty grid passes.
        if (validateOnSave) {
            if (gridEntities != null && gridEntities.size() > 0) {
                for (GridIncomeViewEntity incomeViewEntity : gridEntities) {
                    TextView text_hszx = incomeViewEntity.getText_hszx();
                    EditText text_sqje = incomeViewEntity.getEdit_sqje();
                    if (text_hszx != null && text_hszx.getText() != null
                            && !text_hszx.getText().toString().equals("")) {
                        // 核算中心已选择
                    } else {
                        validationEntity.setSpecification(false);
                        validationEntity.setDescribe(centerLabel + " 必须选择一项!");
                        return validationEntity;
                    }

                    if (incomeViewEntity.getSzx() == null) {
                        validationEntity.setSpecification(false);
                        validationEntity.setDescribe(incomeItemLabel + " 必须选择一项!");
                        return validationEntity;
                    }

                    if (incomeViewEntity.getHblx() == null) {
                        validationEntity.setSpecification(false);
                        validationEntity.setDescribe(currencyTypeLabel + " 必须选择一项!");
                        return validationEntity;
                    }

                    if (text_sqje != null && text_sqje.getText() != null
                            && !text_sqje.getText().toString().equals("")) {
                        // 申请金额已输入
                    } else {
                        validationEntity.setSpecification(false);
                        validationEntity.setDescribe(amountLabel + " 必须输入金额!");
                        return validationEntity;
                    }
                    // The non-empty check above lets text like "1.2.3" through; this parse rejects
                    // it with the same message.
                    try {
                        Double.parseDouble(text_sqje.getText().toString());
                    } catch (NumberFormatException e) {
                        validationEntity.setSpecification(false);
                        validationEntity.setDescribe(amountLabel + " 必须输入金额!");
                        return validationEntity;
                    }
                }
            }
            validationEntity.setSpecification(true);
        } else {
            validationEntity.setSpecification(true);
        }

        return validationEntity;
    }

    /**
     * Every summary field view, hidden UserKey ones included. It is null when the field has no
     * summary fields, and it is returned by getSumList.
     */
    private List<FormField> sumFieldViews;

    /**
     * Rebuilds the income items of the row whose center label is this exact TextView, matched by
     * identity. The row's own list is cleared and refilled in place, and its income item resets to
     * the first one; when the center has no items, the label is blanked and the item set to an
     * empty ItemsEntity. szxOptions serves as scratch and is left holding this center's items.
     */
    public void refreshSzxOptions(TextView text_hszx) {// 根据核算中心的变化 更改 收支项
        if (text_hszx != null) {
            szxOptions.clear();
            if (gridEntities != null && gridEntities.size() > 0) {
                for (GridIncomeViewEntity incomeViewEntity : gridEntities) {
                    if (incomeViewEntity.getText_hszx() == text_hszx) {
                        List<WFDataSourceValue> szxList = incomeViewEntity.getList_szx();
                        setSzxWfdata(incomeViewEntity.getHszx());
                        if (szxList != null) {
                            szxList.clear();
                            szxList.addAll(szxOptions);
                            if (szxList.size() > 0) {
                                incomeViewEntity.getText_szx().setText(szxList.get(0).getText());
                                incomeViewEntity.setSzx(szxList.get(0).getSzx());
                            } else {
                                incomeViewEntity.getText_szx().setText(""); // 否则 清空已选
                                incomeViewEntity.setSzx(new ItemsEntity()); // 空对象
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Exports the grid as a header row plus one 16-column string array per row. Columns: 0 row
     * number, 1–5 center, period, income item, currency and typed amount as displayed, 6 converted
     * amount, 7–8 actual and budget, 9 remark, 10–15 ids, codes and rate. Any exception is printed
     * and caught; rows and headers are then left unset, while control info and the row header are
     * still returned.
     */
    @Override
    public com.weldatix.mobile.entity.WFFieldsSubmitVO getSubmitVO() {
        WFFieldsSubmitVO fieldsSubmitVO = new WFFieldsSubmitVO();
        if (fieldEntity != null) {
            fieldsSubmitVO.setControlID(fieldEntity.getFieldID());
            fieldsSubmitVO.setControlName(fieldEntity.getFieldName());
            fieldsSubmitVO.setControlType(fieldEntity.getFieldType());
            fieldsSubmitVO.setControlValue("");// Grid没有 控件值
        }

        fieldsSubmitVO.setRowHeader(rowHeaders);

        try {
            if (gridEntities != null && gridEntities.size() > 0) {
                // The inner arrays made here are replaced by 16-element arrays below, so every row
                // has 16 columns whatever the header count.
                rowItems = new String[gridEntities.size()][rowHeaders.length];
                for (int i = 0; i < gridEntities.size(); i++) { // 构造 明细
                    GridIncomeViewEntity incomeViewEntity = gridEntities.get(i);

                    String items[] = new String[16];
                    // Numbers start at 1 and follow the current display order, so deleting a row
                    // renumbers the rows after it.
                    items[0] = (i + 1) + "";
                    items[1] = incomeViewEntity.getText_hszx().getText().toString(); // 取核算中心
                    items[2] = incomeViewEntity.getText_fsqj().getText().toString(); // 取发生期间
                    items[3] = incomeViewEntity.getText_szx().getText().toString(); // 取收支项
                    items[4] = incomeViewEntity.getText_hblx().getText().toString(); // 申请货币类型
                    items[5] = incomeViewEntity.getEdit_sqje().getText().toString(); // 申请金额
                    items[6] = calcRowAmount(incomeViewEntity); // 按汇率计算的金额

                    String curFs = "0";
                    String curYs = "0";
                    // When the current-period boxes are hidden, their entity fields are never set,
                    // so these columns are sent as "0" without reading them.
                    if (showCurrentPeriod) {
                        curFs = incomeViewEntity.getEdit_bqfs().getText().toString();
                        curYs = incomeViewEntity.getEdit_bqys().getText().toString();
                    }

                    items[7] = curFs; // 本期发生
                    items[8] = curYs; // 本期预算

                    items[9] = incomeViewEntity.getEdit_bz().getText().toString();

                    // A row with no center, income item or currency sends no id or code for it,
                    // and no rate, as in calcRowAmount.
                    items[10] = incomeViewEntity.getHszx() != null ? incomeViewEntity.getHszx().getCenterId() : "";
                    items[11] = incomeViewEntity.getHszx() != null ? incomeViewEntity.getHszx().getFolio() : ""; // 核算中心_ID
                    items[12] = incomeViewEntity.getSzx() != null ? incomeViewEntity.getSzx().getItemId() : "";
                    items[13] = incomeViewEntity.getSzx() != null ? incomeViewEntity.getSzx().getFolio() : ""; // 收支项_ID
                    items[14] = incomeViewEntity.getHblx() != null ? incomeViewEntity.getHblx().getCurrencyCode_Foreign() : "";// 申请货币类型_ID
                    items[15] = incomeViewEntity.getHblx() != null ? incomeViewEntity.getHblx().getRate() + "" : "0";// 汇率

                    rowItems[i] = items;

                }
            } else {
                // An empty grid sends a 0×0 array rather than null.
                rowItems = new String[0][0];
            }
            fieldsSubmitVO.setRowItems(rowItems);

            fieldsSubmitVO.setHeaders(headers);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fieldsSubmitVO;
    }

    /**
     * Null when the field has no summary fields.
     */
    public List<FormField> getSumList() {
        return sumFieldViews;
    }
}
