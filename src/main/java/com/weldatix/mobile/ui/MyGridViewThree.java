/*
 * Renders one repeatable grid form field. Each row's cells are built from the field's column
 * config, with a separate builder for each grid type: overtime, leave, leave cancellation,
 * clock-on, field work, and a fallback that uses the leave builder. The constructor's order of
 * steps matters: it applies auth, binds the layout, builds the headers, adds rows from the default
 * JSON, and only then creates the sum views. Every row is a list of cell entities held in
 * gridRows. Sum views share that same list, and getSubmitVO flattens it into a string matrix
 * aligned with rowHeaders. Leave rows recompute their available balance locally and query leave
 * records on background threads. UI changes from those threads are posted back through the
 * handler.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.SelectAttendanceActivity;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.constant.WorkflowConstants.ControlType;
import com.weldatix.mobile.common.sort.BeginDateComparator;
import com.weldatix.mobile.entity.AttendanceEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CountDetailEntity;
import com.weldatix.mobile.entity.CountTimeEntity;
import com.weldatix.mobile.entity.DataSourceitemsEntity;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.HeaderEntity;
import com.weldatix.mobile.entity.HolidayoldEntity;
import com.weldatix.mobile.entity.MyHolidayEntity;
import com.weldatix.mobile.entity.OvertimeEntity;
import com.weldatix.mobile.entity.UsedListEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFAppInitDataVacation;
import com.weldatix.mobile.entity.WFAppInitDataVacation.WFAppInitDataVacationValue;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.view.ValueChangeListener;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部表格
 * 
 */
public class MyGridViewThree extends RelativeLayout implements FormField {

	/**
	 * Host screen. Clock-on rows use it to start the attendance picker for a result, and it is
	 * also passed to relation-detail cells and contact pickers.
	 */
	private CommonBaseActivity activity;
	/**
	 * Source of the column config. Its GridConfig objects are shared by every row and are changed
	 * in place (auth, default) each time a row is built.
	 */
	private WFFieldsEntity fieldEntity;
	/**
	 * Compared with the holiday type code in addHolidayFields to decide whether the dropdown and
	 * date cells use the vacation init data.
	 */
	private String fieldKey;
	/**
	 * JSON object with Headers, Columns and Rows arrays, read once by getDefaultValue.
	 */
	private String defaultValue;
	private TextView titleView;
	private LinearLayout gridContainer;
	private LinearLayout sumContainer;
	/**
	 * Rebuilt on every getSubmitVO call, so it always holds exactly the single Unit header.
	 */
	private List<HeaderEntity> headers = new ArrayList<HeaderEntity>();

	private RelativeLayout addButton;
	/**
	 * One entry per visible row in display order; each entry lists that row's cells in build
	 * order. The same list instance is handed to every MyCombinedView, so added and removed rows
	 * are visible to the sum views.
	 */
	private List<List<GridListViewEntity>> gridRows = new ArrayList<List<GridListViewEntity>>();
	/**
	 * Column texts in config order, built once. Its length fixes the width of every submitted row,
	 * even when a row built fewer cells.
	 */
	private String[] rowHeaders;
	/**
	 * Matrix produced by the most recent fill call. An empty grid gives a 0×0 array rather than
	 * null.
	 */
	private String[][] rowItems;
	private List<FormField> sumList;
	/**
	 * Holds the same MyCombinedView instances as sumList. This list is the one walked to
	 * recalculate after a delete and to rebind listeners after an add.
	 */
	private List<MyCombinedView> sumViews;
	private Context context;
	private Map<String, WFAppInitData> appInitDatas;
	private Map<String, WFDataSource> dataSources;
	private WFCallbacks.WFFieldsHandler combinedListener;
	private boolean editable;
	private boolean validatable;
	/**
	 * Passed to startActivityForResult for the attendance picker; onAttendanceResult matches it as
	 * 0x16, which is the same value, 22.
	 */
	private final int requestCode = 22;
	/**
	 * Edit cells of the clock-on row last tapped. onAttendanceResult writes the picked attendance
	 * into them.
	 */
	private List<MyRlEditText> pendingEditTexts = new ArrayList<MyRlEditText>();

	/**
	 * Passed unchanged to the relation-detail cells built for leave cancellation.
	 */
	private boolean triggerEnabled = false;
	/**
	 * Set once a clock-on row is built. fillDefaultRows then fills column 4 with the row number.
	 */
	private boolean clockOnMode = false; // 补卡模式
	/**
	 * Set by addLegworkFields. fillDefaultRows then fills column 0 with the user passport and
	 * column 1 with the row number.
	 */
	private boolean legworkMode = false; // 外勤模式
	// 计算
	private MyCombinedView calcView;
	// 单选框
	private WFDataSourceValue selectedValue;
	/**
	 * Dropdowns that follow the first row's choice; applyDefaultValue pushes a new selection into
	 * each of them.
	 */
	private List<MySpinnerView> spinnerViews = new ArrayList<MySpinnerView>();

	/**
	 * Set by addRow when a leave row is built. It turns on the payDay-aware calendars and the
	 * first-row selection rules.
	 */
	private boolean holidayMode = false;// 请假模式
	private boolean terminateMode = false; // 销假
	private boolean overtimeMode = false; // 加班模式
	/**
	 * Balance periods supplied from outside. filterHolidayValues and updateHolidayBalance change
	 * their used (yiyong) and surplus amounts in place.
	 */
	private List<WFAppInitDataVacationValue> holidayListData;
	/**
	 * Matched to gridRows by index. fillSubmitRows reads bdId from entry i for row i's vacationId
	 * column.
	 */
	private ArrayList<OvertimeEntity> overTimeData;
	/**
	 * Working hours for one day, taken from the vacation init data when a dropdown cell is built.
	 * Zero turns off the check in exceedsWorkHours.
	 */
	private double dayHours; // 当天上班时间

	/**
	 * Makes sure applyUsedList adds the used amounts into holidayListData at most once per
	 * instance, because every run adds to surplus.
	 */
	private boolean folioLoaded = false;

	private String mProcFolio;

	/**
	 * When true, rows after the first copy the first row's vacation type, the first row cannot be
	 * deleted in leave, cancel or overtime modes, and blank type cells fall back to the first
	 * row's value.
	 */
	private boolean useFirstRowDefault = true;

	private long dateTime = 0L;

	/**
	 * Number of rows added minus rows deleted. A value of 0 while a row is being built means it is
	 * the first row, which picks the selection-listener path instead of the copy-default path.
	 */
	private int rowCount = 0;

	/**
	 * Loaded by loadMinHours; shown as a hint on the overtime duration cell when positive.
	 */
	private int overTimeMinHours; // 加班最小时间

	/**
	 * Loaded by loadMinHours. It is handed to ValueChangeListener and shown as a hint on leave and
	 * cancellation duration cells.
	 */
	private int leaveMinHours = 0; // 请假/销假最小时间

	/**
	 * Message code that handler answers by showing a HolidayManageDialog for msg.obj.
	 */
	private final int holidayWhat = 0x6f;

	/**
	 * Column text that marks an amount column. It is also the name that applyDefaultRow maps the
	 * overtime and leave duration headings onto.
	 */
	private String applyAmountText = "申请数量";
	private String cancelDurationText = "本次销假时长";
	private String availableText = "可用";

	/**
	 * Column names below are compared with GridConfig.getColName to find cells within a row,
	 * whatever their position.
	 */
	private String amountColumn = "col_2_amount";
	private String applyTimeColumn = "col_4_applytime";
	private String beginDateColumn = "beginDate";
	private String endDateColumn = "endDate";
	private String vacationTypeColumn = "vacationType";
	private String availableColumn = "available";

	/**
	 * Set fields first, because initViews, initRowHeaders and the row builders all read them.
	 */
	public MyGridViewThree(Context context, WFFieldsEntity entity, Map<String, WFDataSource> dataSources, Map<String, WFAppInitData> appInitDatas,
			CommonBaseActivity activity, String key, WFCallbacks.WFFieldsHandler combinedListener, boolean triggerEnabled, boolean single, long dateTime,
			boolean useFirstDefault) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.triggerEnabled = triggerEnabled;
		this.useFirstRowDefault = useFirstDefault;
		this.dateTime = dateTime;
		this.fieldEntity = entity;
		this.fieldKey = key;
		this.dataSources = dataSources;
		this.appInitDatas = appInitDatas;
		this.combinedListener = combinedListener;
		this.defaultValue = entity.getGridDefault();

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated straight into this view, so the findViewById calls in initViews resolve against
		// this layout.
		layoutInflater.inflate(R.layout.mygridview, this);
		// applyAuth has to run before initViews, since the add-button listener is only attached
		// when editable is already true.
		applyAuth(entity);
		initViews();
		// rowHeaders has to exist before any rows are added, because the submit fill methods size
		// each row by it.
		initRowHeaders();
		// Adds the first row or rows. Each row's calc sources are registered with the application
		// list that initViews has just cleared.
		getDefaultValue();
		// Sum views are created after the default rows, so they start out seeing the rows already
		// in gridRows.
		initSumFields();
	}

	/**
	 * An auth value matching none of the three modes leaves the visibility unchanged and keeps
	 * editable and validatable false.
	 */
	private void applyAuth(WFFieldsEntity fields) {
		if (WorkflowConstants.FieldVisibility.Hide.getMode() == fields.getAuth()) {
			setVisibility(GONE);
		} else if (WorkflowConstants.FieldVisibility.Show.getMode() == fields.getAuth()) {
			setVisibility(VISIBLE);
		} else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fields.getAuth()) {
			setVisibility(VISIBLE);
			editable = true;
			validatable = true;
		}
	}

	// 加载所有行(加班)
	private void fillSubmitRows(WFFieldsSubmitVO vo) {
		// Overtime serialization. Cells are matched to headers by position (cell j feeds header
		// j), and headers with no cell are sent as "".
		try {
			if (gridRows != null && gridRows.size() > 0) {
				rowItems = new String[gridRows.size()][rowHeaders.length];
				for (int i = 0; i < gridRows.size(); i++) {
					List<GridListViewEntity> rows = gridRows.get(i);
					String[] rowItem = new String[rowHeaders.length];
					for (int j = 0; j < rowHeaders.length; j++) {
						if (j < rows.size()) {
							GridListViewEntity row = rows.get(j);
							// The vacationTypeID column takes the value of the cell just after it,
							// which holds the chosen type. So this column must not be the last
							// cell in the row.
							if (row.getGridconfig().getColName().equals("vacationTypeID")) {
								String txt = rows.get(j + 1).getView().getValue();
								if (TextUtils.isEmpty(txt)) {
									// A blank type falls back to the first row's cell at the same
									// position. Only if that is blank too is this cell's own
									// submit value used.
									if (useFirstRowDefault) {
										// 使用第一行的数据
										String firstID = gridRows.get(0).get(j + 1).getView().getValue();
										if (TextUtils.isEmpty(firstID)) {
											FormField view = row.getView();
											rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
										} else {
											rowItem[j] = firstID;
										}
									} else {
										FormField view = row.getView();
										rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
									}
								} else {
									rowItem[j] = txt;
								}
							} else if (row.getGridconfig().getColName().equals("vacationId")) {
								// The relation id comes from overTimeData, matched by row index.
								// With no list, or fewer entries than rows, "" is sent.
								if (overTimeData != null && i < overTimeData.size()) {
									String bdId = overTimeData.get(i).getBdId();
									if (TextUtils.isEmpty(bdId)) {
										rowItem[j] = "";
									} else {
										rowItem[j] = bdId;
									}
								} else {
									rowItem[j] = "";
								}
							} else {
								FormField view = row.getView();
								rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
							}
						} else {
							rowItem[j] = "";
						}
					}
					rowItems[i] = rowItem;
				}
			} else {
				rowItems = new String[0][0];
			}
			// Any exception in the loops skips this line, so the VO keeps no row items for that
			// call.
			vo.setRowItems(rowItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载所有行(请假)
	private void fillHolidayRows(WFFieldsSubmitVO vo) {
		// Leave serialization. It follows the same positional mapping and type fallback as
		// fillSubmitRows, apart from the amount column.
		try {
			if (gridRows != null && gridRows.size() > 0) {
				rowItems = new String[gridRows.size()][rowHeaders.length];
				for (int i = 0; i < gridRows.size(); i++) {
					List<GridListViewEntity> rows = gridRows.get(i);
					String[] rowItem = new String[rowHeaders.length];
					for (int j = 0; j < rowHeaders.length; j++) {
						if (j < rows.size()) {
							GridListViewEntity row = rows.get(j);
							if (row.getGridconfig().getColName().equals("vacationTypeID")) { // 假期类型
								String txt = rows.get(j + 1).getView().getValue();
								if (TextUtils.isEmpty(txt)) {
									if (useFirstRowDefault) {
										// 使用第一行的数据
										String firstID = gridRows.get(0).get(j + 1).getView().getValue();
										if (TextUtils.isEmpty(firstID)) {
											FormField view = row.getView();
											rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
										} else {
											rowItem[j] = firstID;
										}
									} else {
										FormField view = row.getView();
										rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
									}
								} else {
									rowItem[j] = txt;
								}
							} else if (row.getGridconfig().getColName().equals("amount")) { // 取本行最后一列的值
								// The amount column is sent as the submit value of the row's last
								// cell, not of its own cell. For example, with cells [type, id,
								// begin, end, amount, applytime], "amount" is filled from
								// applytime's value.
								rowItem[j] = rows.get(rows.size() - 1).getView().getSubmitVO().getControlValueGrid();
							} else {
								FormField view = row.getView();
								rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
							}
						} else {
							rowItem[j] = "";
						}
					}
					rowItems[i] = rowItem;
				}
			} else {
				rowItems = new String[0][0];
			}
			vo.setRowItems(rowItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载所有行(销假)
	private void fillTerminateRows(WFFieldsSubmitVO vo) {
		// Leave-cancellation serialization. It is positional with the same type fallback, and the
		// relation detail is handled separately below.
		try {
			if (gridRows != null && gridRows.size() > 0) {
				rowItems = new String[gridRows.size()][rowHeaders.length];
				for (int i = 0; i < gridRows.size(); i++) {
					List<GridListViewEntity> rows = gridRows.get(i);
					String[] rowItem = new String[rowHeaders.length];
					for (int j = 0; j < rowHeaders.length; j++) {
						if (j < rows.size()) {
							GridListViewEntity row = rows.get(j);
							if (row.getGridconfig().getColName().equals("vacationTypeID")) { // 假期类型
								String txt = rows.get(j + 1).getView().getValue();
								if (TextUtils.isEmpty(txt)) {
									if (useFirstRowDefault) {
										// 使用第一行的数据
										String firstID = gridRows.get(0).get(j + 1).getView().getValue();
										if (TextUtils.isEmpty(firstID)) {
											FormField view = row.getView();
											rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
										} else {
											rowItem[j] = firstID;
										}
									} else {
										FormField view = row.getView();
										rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
									}
								} else {
									rowItem[j] = txt;
								}
							} else if (row.getGridconfig().getColName().equals("relationDetail")) { // 扣休详情
								// The raw JSON kept on the entity (trgl_data) is sent, not the
								// summary text shown in the cell.
								rowItem[j] = row.getTrgl_data();
							} else {
								FormField view = row.getView();
								rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
							}
						} else {
							rowItem[j] = "";
						}
					}
					rowItems[i] = rowItem;
				}
			} else {
				rowItems = new String[0][0];
			}
			vo.setRowItems(rowItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载所有行(补卡、外勤及其他)
	private void fillDefaultRows(WFFieldsSubmitVO vo) {
		// Serialization for clock-on, field work and any other type. Cells are found by their
		// GridConfig rather than by position, because field-work rows skip some columns.
		try {
			if (gridRows != null && gridRows.size() > 0) {
				rowItems = new String[gridRows.size()][rowHeaders.length];
				for (int i = 0; i < gridRows.size(); i++) {
					List<GridListViewEntity> rows = gridRows.get(i);
					String[] rowItem = new String[rowHeaders.length];
					for (int j = 0; j < rowHeaders.length; j++) {
						// Header j is paired with the view built from config column j. A column
						// that produced no view is sent as "".
						FormField view = findColumnField(rows, j);
						if (view != null) {
							// The row number wins over the cell's own value. For example, the
							// second row (i = 1) sends "2" in column 4 for clock-on, or in column
							// 1 for field work.
							if (clockOnMode && j == 4 || legworkMode && j == 1) { // 行号
								rowItem[j] = "" + (i + 1);
							} else if (legworkMode && j == 0) { // 用户ID
								rowItem[j] = MyApplication.getInstance().getPassport();
							} else {
								rowItem[j] = (view.getSubmitVO() != null) ? view.getSubmitVO().getControlValueGrid() : "";
							}
						} else {
							rowItem[j] = "";
						}
					}
					rowItems[i] = rowItem;
				}
			} else {
				rowItems = new String[0][0];
			}
			vo.setRowItems(rowItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by object identity. This works because every cell is built with the very GridConfig
	 * instance stored in the field's config list; a copied config would never match.
	 */
	private FormField findColumnField(List<GridListViewEntity> rows, int column) {
		GridConfig columnConfig = fieldEntity.getConfig().getGridConfig().get(column);
		for (GridListViewEntity entity : rows) {
			if (entity != null && entity.getGridconfig() == columnConfig) {
				return entity.getView();
			}
		}
		return null;
	}

	private void initSumFields() {
		// With no sum fields configured, the sum container is hidden and sumList and sumViews stay
		// null.
		if (fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0) {
			sumList = new LinkedList<FormField>();
			sumContainer.setVisibility(View.VISIBLE);
			WFFieldsEntity sum;
			MyCombinedView view;
			for (int i = 0; i < fieldEntity.getSumFields().size(); i++) {
				sum = fieldEntity.getSumFields().get(i);
				if (sum != null) {
					// Parameter sum fields are hidden unless their field type is 16; all other sum
					// fields inherit this grid's auth.
					if (sum.getFieldType() != 16 && sum.isIsParam()) {
						sum.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
						view = new MyCombinedView(context, sum, gridRows);
					} else {
						sum.setAuth(fieldEntity.getAuth());
						view = new MyCombinedView(context, sum, gridRows);
					}
					// Dividers depend on position: the first view gets top and middle, the last
					// gets bottom only, and the rest get middle. With exactly one sum field only
					// the first-view branch runs.
					if (i == 0) {
						view.setDividerStyle(true, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
					} else if (i == fieldEntity.getSumFields().size() - 1) {
						view.setDividerStyle(false, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
					} else {
						view.setDividerStyle(false, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
					}
					sumContainer.addView(view);
					sumList.add(view);
					if (combinedListener != null) {
						// Gives the host handler a chance to register or fill the new sum view
						// alongside the form's other fields.
						combinedListener.fillField(view, sum);
					}
					if (sumViews != null) {
						sumViews.add(view);
					} else {
						sumViews = new ArrayList<MyCombinedView>();
						sumViews.add(view);
					}
				}
			}
		} else {
			sumContainer.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		// The application-wide list of calc-source lists is emptied here. Every row this grid adds
		// afterwards appends its own list to it, and a delete removes it again.
		MyApplication.getInstance().getGridListItems().clear();
		titleView = (TextView) findViewById(R.id.text_title);
		if (fieldEntity != null) {
			titleView.setText(fieldEntity.getFieldName());
		}
		gridContainer = (LinearLayout) findViewById(R.id.lly_grid_list);
		addButton = (RelativeLayout) findViewById(R.id.rel_addtm);
		sumContainer = (LinearLayout) findViewById(R.id.lly_grid_list_hj);// 汇总
		// The add button only gets a listener when auth is Edit; otherwise taps do nothing.
		if (editable) {
			addButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// In leave, cancel or overtime modes with first-row defaults on, a second row
					// can only be added after a vacation type is chosen in the first row, because
					// later rows copy that choice.
					if (midHolidayOrTerminateOrOvertime() && rowCount > 0) {
						if (useFirstRowDefault) {
							if (selectedValue == null || selectedValue.getValue() == null || selectedValue.getValue().equals("")) {
								MyApplication.getInstance().showLongToast("请先选择假期类型!");
							} else {
								addRow(false, true); // 添加行
							}
						} else {
							addRow(false, true); // 添加行
						}
					} else {
						addRow(false, true); // 添加行
					}

				}
			});
		}
	}

	/**
	 * True once a row of the overtime, cancellation or leave type has been built, because addRow
	 * sets the matching flag.
	 */
	private boolean midHolidayOrTerminateOrOvertime() {
		return holidayMode || terminateMode || overtimeMode;
	}

	private void initRowHeaders() {
		List<GridConfig> gridConfig = fieldEntity.getConfig().getGridConfig();
		// Runs only while rowHeaders is null. An empty or missing config leaves it null.
		if (gridConfig != null && gridConfig.size() > 0 && rowHeaders == null) {
			rowHeaders = new String[gridConfig.size()];
			for (int i = 0; i < gridConfig.size(); i++) {
				GridConfig gridcon = gridConfig.get(i);
				rowHeaders[i] = gridcon.getColText();
			}
		}
	}

	private void getDefaultValue() {
		// A blank or whitespace default adds one empty first row. A parse failure, including any
		// of the three arrays being missing, adds no row at all.
		if (defaultValue != null && defaultValue.trim().length() > 0) {
			try {
				JSONObject json = new JSONObject(defaultValue);
				json.getJSONArray("Headers"); // 直接忽略不处理
				JSONArray columns = json.getJSONArray("Columns");
				JSONArray rows = json.getJSONArray("Rows");
				if (rows.length() > 0) {
					// Each JSON row is first written into the shared column defaults and then
					// built. Only the first is added with hideRequiredSymbol true, so no divider
					// goes above it.
					for (int m = 0; m < rows.length(); m++) {
						JSONArray cols = rows.getJSONArray(m);
						applyDefaultRow(columns, cols);
						// For example, with two default rows the first call gives no divider and
						// rowCount 1; the second call sees rowCount 1 and adds a divider before
						// its row.
						if (m == 0) {
							addRow(true, false);
						} else {
							addRow(false, false);
						}
					}
				} else {
					addRow(true, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			addRow(true, false);
		}

	}

	// 默认值回填
	private void applyDefaultRow(JSONArray columns, JSONArray rows) throws JSONException {
		// Defaults are stored on the shared GridConfig objects, so they stay in place for later
		// rows until a builder clears them with setDefalult("").
		if (columns.length() > 0 && rows.length() > 0) {
			List<GridConfig> gridConfigs = fieldEntity.getConfig().getGridConfig();// 获取基础数据
			if (gridConfigs != null && gridConfigs.size() > 0) {
				// When the counts match, values go to configs by position. For example, with 4
				// columns and 4 configs, rows[2] becomes config 2's default.
				if (columns.length() == gridConfigs.size()) { // 数量一致,直接把默认值往循环往基础数据填充
					for (int i = 0; i < gridConfigs.size(); i++) {
						gridConfigs.get(i).setDefalult(rows.getString(i));
					}
				} else { // 根据列名进行赋值
					// Otherwise each JSON column is matched to configs by column text, after
					// renaming some headings that differ between the default data and the config.
					String type = "" + fieldEntity.getFieldType();
					for (int i = 0; i < columns.length(); i++) {
						String colVal = columns.getString(i);
						if (type.equals(ControlType.GridOvertimeNew.getCode())) {
							if (colVal.equals("加班时长")) {
								colVal = applyAmountText;
							}
						} else if (type.equals(ControlType.GridHolidayNew.getCode())) {
							if (colVal.equals("申请时长")) {
								colVal = applyAmountText;
							}
						} else if (type.equals(ControlType.GridTerminateNew.getCode())) { // 销假
							if (colVal.equals("销假时长")) {
								colVal = cancelDurationText;
							}
						} else if (type.equals(ControlType.Legwork.getCode())) {
							if (colVal.equals("开始时间")) {
								colVal = "开始日期";
							}
							if (colVal.equals("结束时间")) {
								colVal = "结束日期";
							}
						}
						// Every config with matching text receives the value, so duplicate column
						// texts all get the same default.
						for (int j = 0; j < gridConfigs.size(); j++) {
							if (gridConfigs.get(j).getColText().equals(colVal)) {
								gridConfigs.get(j).setDefalult(rows.getString(i));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The first flag only controls the divider. The second is passed to the field builders as
	 * their clear-defaults flag and also rebinds the sum listeners.
	 */
	private void addRow(boolean hideRequiredSymbol, boolean triggerDefaultRow) { // 添加行
		final View rowView = LayoutInflater.from(context).inflate(R.layout.diygridlist, null);
		LinearLayout diy_view_list = (LinearLayout) rowView.findViewById(R.id.lly_diylist);
		List<GridConfig> gridConfig = fieldEntity.getConfig().getGridConfig();
		final MyDivisionView divand = new MyDivisionView(context);

		if (gridConfig != null && gridConfig.size() > 0) { // 有配置信息
			// A divider goes above every row except the first built one; divand is kept so that
			// deleting the row removes the divider too.
			if (!hideRequiredSymbol && rowCount != 0) {
				// 补充分割线
				gridContainer.addView(divand);
			}
			final List<GridListViewEntity> textEntity = new ArrayList<GridListViewEntity>();
			final List<GridListViewEntity> calcSources = new ArrayList<GridListViewEntity>();
			// The mode flag is set before the builder runs, because the builders read holidayMode,
			// overtimeMode and terminateMode to decide how the first row is treated.
			String type = "" + fieldEntity.getFieldType();
			if (type.equals(ControlType.GridOvertimeNew.getCode())) { // 加班
				overtimeMode = true;
				addOvertimeFields(gridConfig, triggerDefaultRow, diy_view_list, textEntity, calcSources);
			} else if (type.equals(ControlType.GridTerminateNew.getCode())) { // 销假
				terminateMode = true;
				addTerminateFields(gridConfig, triggerDefaultRow, diy_view_list, textEntity, calcSources);
			} else if (type.equals(ControlType.GridHolidayNew.getCode())) { // 请假
				holidayMode = true;
				addHolidayFields(gridConfig, triggerDefaultRow, diy_view_list, textEntity, calcSources);
			} else if (type.equals(ControlType.ClockOn.getCode())) { // 补卡
				clockOnMode = true;
				addClockOnFields(gridConfig, triggerDefaultRow, diy_view_list, textEntity);
			} else if (type.equals(ControlType.Legwork.getCode())) { // 外勤
				addLegworkFields(gridConfig, triggerDefaultRow, diy_view_list, textEntity);
			} else {
				addHolidayFields(gridConfig, triggerDefaultRow, diy_view_list, textEntity, calcSources);// 缺省
			}
			// The new row is added to gridRows before renumbering, so its auto-index cell gets the
			// correct number at once.
			gridRows.add(textEntity);
			refreshRowNumbers(); // 重新识别行号
			MyApplication.getInstance().getGridListItems().add(calcSources);

			ImageView deleteBtn = (ImageView) rowView.findViewById(R.id.image_delete);

			if (editable) {
				deleteBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) { // 删除
						// Identity check on the first row's list: with first-row defaults on in
						// these modes, only rows other than the first can be deleted.
						if (midHolidayOrTerminateOrOvertime() && gridRows.get(0) == textEntity && useFirstRowDefault) {
							MyApplication.getInstance().showLongToast("第一个表格不能删除!");
						} else {
							// The view, its divider, its gridRows entry and its calc-source list
							// are all removed together so that they stay aligned.
							gridContainer.removeView(rowView);
							gridContainer.removeView(divand);
							gridRows.remove(textEntity);
							refreshRowNumbers(); // 重新识别行号
							MyApplication.getInstance().getGridListItems().remove(calcSources);
							rowCount--;
							// Once no rows are left, the stored first-row choice is cleared so
							// that the next first row sets it again.
							if (midHolidayOrTerminateOrOvertime() && rowCount == 0 && useFirstRowDefault) {
								selectedValue = null;
							}
							// The sums are recalculated because the shared gridRows list has just
							// lost a row.
							if (sumViews != null && sumViews.size() > 0) {
								for (int i = 0; i < sumViews.size(); i++) {
									sumViews.get(i).recalculate();
								}
							}
						}
					}
				});
			}
			rowCount++;
			gridContainer.addView(rowView);
		}
		// Rows added from the button rebind the sum listeners so the new row's cells take part in
		// the totals; rows added from defaults skip this step.
		if (triggerDefaultRow) {
			if (sumViews != null && sumViews.size() > 0) {
				for (int i = 0; i < sumViews.size(); i++) {
					sumViews.get(i).bindListeners();
				}
			}
		}
	}

	/**
	 * Returns the balance periods whose vacation id matches. It resets each one's used amount to 0
	 * in place, so every balance pass starts again from full surplus.
	 */
	private List<WFAppInitDataVacationValue> filterHolidayValues(String holidayID) {
		// 过滤 特定假期 剩余数量
		List<WFAppInitDataVacationValue> myValues = new ArrayList<WFAppInitDataVacationValue>();
		if (holidayListData != null && holidayListData.size() > 0) {
			for (WFAppInitDataVacationValue itemVal : holidayListData) {
				if (itemVal.getVacationID().equals(holidayID)) {
					itemVal.setYiyong(0);
					myValues.add(itemVal);
				}
			}
		}
		return myValues;
	}

	/**
	 * Reads the amount from the applytime or amount column (a parse failure leaves 0) and the two
	 * date values. It warns only when both dates fall on the same day and the amount exceeds a
	 * positive dayHours; for example, 9 hours against a dayHours of 8 on one day returns true.
	 */
	private boolean exceedsWorkHours(List<GridListViewEntity> rows) { // 申请时长是否超过上班时间
		if (rows != null && rows.size() > 0) {
			String beginDateString = null;
			String endDateString = null;
			double amount = 0;
			for (GridListViewEntity row : rows) {
				if (applyTimeColumn.equals(row.getGridconfig().getColName()) || amountColumn.equals(row.getGridconfig().getColName())) {
					try {
						amount = Double.parseDouble(row.getView().getValue());
					} catch (Exception e) {
					}
				} else if (beginDateColumn.equals(row.getGridconfig().getColName())) {
					beginDateString = row.getView().getSubmitVO().getControlDateValue();
				} else if (endDateColumn.equals(row.getGridconfig().getColName())) {
					endDateString = row.getView().getSubmitVO().getControlDateValue();
				}
			}
			if (!TextUtils.isEmpty(beginDateString) && !TextUtils.isEmpty(endDateString)) {
				Date begin = DateUtil.parseDate(beginDateString, "yyyy-MM-dd HH:mm");
				Date end = DateUtil.parseDate(endDateString, "yyyy-MM-dd HH:mm");
				if (DateUtil.isSameDay(begin, end) && dayHours > 0 && amount > dayHours) {
					MyApplication.getInstance().showLongToast("您的申请时长已大于当天工作时长，请确认是否正确！");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects the type, dates and amount from a cancellation row. It then runs the remote limit
	 * check, or, when data is incomplete and checkTerminate is set, lets validateAndQueryTerminate
	 * report what is missing.
	 */
	public void checkHolidayAndCalc(List<GridListViewEntity> rows, boolean hasCalc, boolean checkTerminate) {
		String holidayId = "";
		String beginDateString = "";
		String endDateString = "";
		double amount = 0;
		for (GridListViewEntity row : rows) {
			if (row.getGridconfig().getColName().equals(vacationTypeColumn)) {
				holidayId = row.getView().getValue();
				if (TextUtils.isEmpty(holidayId)) {
					// A blank type falls back to the first row's second cell, then to a lookup by
					// the cell's display text.
					if (useFirstRowDefault) {
						holidayId = gridRows.get(0).get(1).getView().getValue(); // 第一行第二列
					}
					if (TextUtils.isEmpty(holidayId)) {
						holidayId = getVacationIdByText(row.getView().getSubmitVO().getControlValueGrid());
					}
				}
			} else if (beginDateColumn.equals(row.getGridconfig().getColName())) {
				beginDateString = row.getView().getSubmitVO().getControlValueGrid();
			} else if (endDateColumn.equals(row.getGridconfig().getColName())) {
				endDateString = row.getView().getSubmitVO().getControlValueGrid();
			} else if (amountColumn.equals(row.getGridconfig().getColName())) {
				try {
					amount = Double.parseDouble(row.getView().getSubmitVO().getControlValueGrid());
				} catch (Exception e) {
					e.getMessage();
				}
			}
			// When hasCalc is false, such as after a type or date change, the stored relation is
			// dropped because it may no longer match the row.
			if (!hasCalc) {
				if (row.getGridconfig().getColName().equals("relationId")) {
					row.getMyRlEditText_trgl_id().setValue("");
				} else if ("relationDetail".equals(row.getGridconfig().getColName())) {
					row.setTrgl_data("");
					row.getMyRlEditText_trgl_data().setValue("");
				}
			}
		}
		// All four values must be present and the amount positive before the other rows' linked
		// amounts are gathered and checked remotely.
		if (!TextUtils.isEmpty(holidayId) && !TextUtils.isEmpty(beginDateString) && !TextUtils.isEmpty(endDateString) && amount > 0) {
			List<HolidayoldEntity> holidays = collectHolidayOld(rows, holidayId);
			checkHolidayLimit("", holidayId, beginDateString, endDateString, amount, holidays, rows, checkTerminate);
		} else {
			if (checkTerminate) {
				validateAndQueryTerminate(rows);
			}
		}
	}

	/**
	 * Runs the leave query off the UI thread. UI updates go back through clearRelationFields or
	 * postTerminateCheck, both of which post to handler.
	 */
	private void checkHolidayLimit(final String procFolio, final String holidayId, final String begin, final String end, final double timeNum,
			final List<HolidayoldEntity> given, final List<GridListViewEntity> rows, final boolean checkTerminate) {
		final String code = ControlType.GridTerminateNew.getCode();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// procFolio is "" when called from checkHolidayAndCalc.
				CommonResult<MyHolidayEntity> sickResult = WorkflowApi.getSickLeave(code, holidayId, procFolio, begin, end);
				if (sickResult.isResult() && sickResult.getEntity() != null) {
					// The first returned period's begin date identifies the leave record, and the
					// other rows linked to it are matched on that date.
					String start = "";
					if (sickResult.getEntity().getCountTime() != null && sickResult.getEntity().getCountTime().size() > 0
							&& sickResult.getEntity().getCountTime().get(0).getBeginDate() != null) {
						start = sickResult.getEntity().getCountTime().get(0).getBeginDate();
					}
					// 计算假期重复时长
					double real_amount = 0;
					// Adds up the amounts that other rows have already linked to the same record.
					// For example, if another row holds 3 against this start and this row asks 6
					// of a count of 8, then 3 + 6 = 9 exceeds 8 and the amount and relation are
					// cleared.
					for (HolidayoldEntity entity : given) {
						if (entity.getBeginDate_old().equals(start)) {
							real_amount += entity.getTimeNum_old();
						}
					}
					if (real_amount > 0) {
						if (real_amount + timeNum > sickResult.getEntity().getCount()) {
							MyApplication.getInstance().showLongToast("超出假期数量!");
							clearRelationFields(rows, true);
						} else {
							if (checkTerminate) {
								postTerminateCheck(rows);
							}
						}
					} else {
						if (timeNum > sickResult.getEntity().getCount()) {
							MyApplication.getInstance().showLongToast("超出假期数量!");
							clearRelationFields(rows, true);
						} else {
							if (checkTerminate) {
								postTerminateCheck(rows);
							}
						}
					}
				} else {
					// With no record found, only the relation cells are cleared and the amount is
					// kept, because the flag is false.
					clearRelationFields(rows, false);// 查询不到请假数据
					if (checkTerminate) {
						postTerminateCheck(rows);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Recomputes the available balance for every row of each leave type, working through rows in
	 * begin-date order so that earlier requests use up the balance first. yu is only cleared when
	 * the triggering cell is empty.
	 */
	private void updateHolidayBalance(GridListViewEntity entity, List<GridListViewEntity> rows, MyRlEditText yu) { // 设置可用假期剩余
		if (appInitDatas != null) {
			WFAppInitData initData = appInitDatas.get(ControlType.GridHolidayNew.getCode());
			if (initData != null && initData.getItem2() != null) {
				WFAppInitDataVacation vacations = initData.getItem2();
				if (vacations != null) {
					List<DataSourceitemsEntity> holidays = filterDataSourceItems(vacations.getDataSourceItems(), ControlType.GridHolidayNew.getCode());
					// Used amounts are folded into holidayListData only once and only when a folio
					// is set, because applyUsedList adds to surplus on every call.
					if (!TextUtils.isEmpty(mProcFolio) && !folioLoaded) {
						applyUsedList(vacations.getUsedList(), mProcFolio); // 填充已用假期信息
						folioLoaded = true;
					}
					if (holidays != null && holidays.size() > 0) {
						for (DataSourceitemsEntity item : holidays) {
							boolean sys = item.isOverdraw();
							boolean fixed = item.isSys();
							String holidayName = item.getText();
							// A holiday item with a blank name or id ends the whole method, so
							// later items are not processed.
							if (TextUtils.isEmpty(holidayName)) {
								return;
							}
							String holidayId = item.getID();
							if (TextUtils.isEmpty(holidayId)) {
								return;
							}
							List<WFAppInitDataVacationValue> currValues = filterHolidayValues(holidayId);
							if (entity.getView().getValue() != null && !entity.getView().getValue().equals("")) {
								if (gridRows != null && gridRows.size() > 0) {
									List<List<GridListViewEntity>> sameValues = new ArrayList<List<GridListViewEntity>>();
									for (List<GridListViewEntity> l : gridRows) { // 有相同名称的假期
										// Rows are grouped by comparing each row's second cell
										// display text with the holiday name, so the type dropdown
										// is assumed to sit at index 1.
										if (l != null && l.size() > 0 && holidayName.equals(l.get(1).getView().getSubmitVO().getControlValueGrid())) {
											sameValues.add(l);
										}
									}
									if (sameValues.size() > 0) {
										Collections.sort(sameValues, new BeginDateComparator());
										for (List<GridListViewEntity> l : sameValues) {
											String beginTime = null;
											String endTime = null;
											double time = 0;
											double yuJia = 0;
											MyRlEditText yuText = null;
											GridListViewEntity applyEntity = null; // 申请数量
											// Each cell is tested against every column name, so
											// one pass picks up the begin, end, apply time and
											// available-balance cells wherever they are.
											for (GridListViewEntity e : l) { // 依次开始计算
												if (beginDateColumn.equals(e.getGridconfig().getColName())) {
													beginTime = e.getView().getSubmitVO().getControlValueGrid();
												}
												if (endDateColumn.equals(e.getGridconfig().getColName())) {
													endTime = e.getView().getSubmitVO().getControlValueGrid();
												}
												if (applyTimeColumn.equals(e.getGridconfig().getColName())) {
													try {
														time = Double.parseDouble(e.getView().getValue());
														applyEntity = e;
													} catch (Exception e2) {
														e2.getMessage();
													}
												}
												if (availableColumn.equals(e.getGridconfig().getColName())) {
													yuText = e.getMyRlEditText_KYSL();
												}
											}
											if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
												List<WFAppInitDataVacationValue> validValues = new ArrayList<WFAppInitDataVacationValue>();
												for (WFAppInitDataVacationValue itemVal : currValues) {
													try {
														String valueBeginDate = itemVal.getBeginDate();
														String valueEndDate = itemVal.getEndDate();
														Date begin = DateUtil.parseDate(beginTime, "yyyy-MM-dd HH:mm");
														Date end = DateUtil.parseDate(endTime, "yyyy-MM-dd HH:mm");
														Date beginLimit = DateUtil.parseDate(valueBeginDate,
																"yyyy-MM-dd HH:mm:ss");
														Date endLimit = DateUtil.parseDate(valueEndDate, "yyyy-MM-dd HH:mm:ss");
														// When the item's isSys flag (held in fixed) is
														// true, only periods that fully contain the request
														// count. Otherwise every period of this type counts.
														if (fixed) { // 使用日期区间查找对应的有效区间
															if (!begin.before(beginLimit) && !end.after(endLimit)) {
																yuJia += itemVal.getSurplus() - itemVal.getYiyong();
																validValues.add(itemVal);
															}
														} else {
															yuJia += itemVal.getSurplus() - itemVal.getYiyong();
															validValues.add(itemVal);
														}
													} catch (Exception e) {
														e.getMessage();
													}
												}
												// 有效区间都找到了,就开始再次进行剩余假期的演算
												if (time > 0 && validValues.size() > 0) {
													double timeNum = time;
													for (WFAppInitDataVacationValue itemVal : validValues) {
														double surplus = itemVal.getSurplus() - itemVal.getYiyong();
														if (surplus >= timeNum) {
															itemVal.setYiyong(itemVal.getYiyong() + timeNum);
															break;
														} else {
															timeNum = timeNum - surplus;
															itemVal.setYiyong(itemVal.getSurplus());
														}
													}
												}

												if (yuText != null) {
													// Shows the balance as it was before this row's
													// request was taken out.
													yuText.setValue(yuJia + "");
												}

												// The limit applies only when the item's isOverdraw
												// flag (held in sys) is false. Clearing the apply
												// cell and breaking leaves the later rows of this
												// type unprocessed.
												if (time > yuJia && !sys) { // 超出可用，重置
													MyApplication.getInstance().syncPending = false;
													MyApplication.getInstance().showLongToast("超出可用!");
													if (applyEntity != null) {
														applyEntity.getView().setValue("");
													}
													break; // 不再继续循环
												} else {
													// 判断一周
													if (MyApplication.getInstance().loginPending) {
														MyApplication.getInstance().showLongToast("您选择的时间段已超过一周！");
														MyApplication.getInstance().loginPending = false;
														MyApplication.getInstance().syncPending  = false;
													} else {
														MyApplication.getInstance().syncPending = true;
													}
												}
											} else {
												// A row of this type without both dates ends the
												// whole recalculation.
												return;
											}
										}
									}
								}
							} else {
								yu.setValue(""); // 设置为空
							}
						}
					}
				}
			}
		}
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		// The grid itself carries an empty control value; its data goes in the header row and row
		// matrix set below.
		WFFieldsSubmitVO wfFieldsSubmitVO = new WFFieldsSubmitVO();
		if (fieldEntity != null) {
			wfFieldsSubmitVO.setControlID(fieldEntity.getFieldID());
			wfFieldsSubmitVO.setControlName(fieldEntity.getFieldName());
			wfFieldsSubmitVO.setControlType(fieldEntity.getFieldType());
			wfFieldsSubmitVO.setControlValue("");
		}
		wfFieldsSubmitVO.setRowHeader(rowHeaders);
		headers.clear();
		// The single Unit=Hour header is attached only for the overtime, cancellation and leave
		// types; the default path sends no headers.
		HeaderEntity unit = new HeaderEntity();
		unit.setKey("Unit");
		unit.setValue("Hour");
		unit.setDesc("假期单位");
		headers.add(unit);
		String type = "" + fieldEntity.getFieldType();
		if (type.equals(ControlType.GridOvertimeNew.getCode())) {
			fillSubmitRows(wfFieldsSubmitVO);
			wfFieldsSubmitVO.setHeaders(headers);
		} else if (type.equals(ControlType.GridTerminateNew.getCode())) {
			fillTerminateRows(wfFieldsSubmitVO);
			wfFieldsSubmitVO.setHeaders(headers);
		} else if (type.equals(ControlType.GridHolidayNew.getCode())) {
			fillHolidayRows(wfFieldsSubmitVO);
			wfFieldsSubmitVO.setHeaders(headers);
		} else {
			fillDefaultRows(wfFieldsSubmitVO);
		}

		return wfFieldsSubmitVO;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {

	}

	@Override
	public ValidationEntity getValidation() {
		// Returns the first failing cell validation in row-major order. A grid that is not
		// editable always passes.
		ValidationEntity entity = new ValidationEntity();
		if (validatable) {
			for (int i = 0; i < gridRows.size(); i++) {
				List<GridListViewEntity> rows = gridRows.get(i);
				for (int j = 0; j < rows.size(); j++) {
					GridListViewEntity listViewEntity = rows.get(j);
					if (listViewEntity.getView() != null) {
						ValidationEntity valEntity = listViewEntity.getView().getValidation();
						if (valEntity != null && !valEntity.isSpecification()) {
							return valEntity; // 如果验证不通过,退出循环,上报错误信息
						}
					}
				}
			}
			entity.setSpecification(true);
		} else {
			entity.setSpecification(true);
		}
		return entity;
	}

	@Override
	public void setListener(final TextWatcher listener) {

	}

	/**
	 * Only cells created with a row-number edit (the auto-serial column) are updated. For example,
	 * after deleting the second of three rows, the old third row shows 2.
	 */
	private void refreshRowNumbers() { // 刷新行号
		if (gridRows.size() > 0) {
			for (int i = 0; i < gridRows.size(); i++) {
				List<GridListViewEntity> entities = gridRows.get(i);
				if (entities != null && entities.size() > 0) {
					int row = i + 1;
					for (GridListViewEntity entity : entities) {
						if (entity != null && entity.getMyRlEditText() != null) {
							entity.getMyRlEditText().setValue(row + "");
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the JSON written by buildCountTimeJson. If any of ID, beginTime, endTime or amount is
	 * missing or invalid, it returns null instead of a partial entity.
	 */
	public MyHolidayEntity parseHolidayJson(String json) {
		MyHolidayEntity holiday = null;
		try {
			holiday = new MyHolidayEntity();
			List<CountTimeEntity> countTimes = new ArrayList<CountTimeEntity>();
			CountTimeEntity entity = new CountTimeEntity();
			JSONObject obj = new JSONObject(json);
			holiday.setItemID(obj.getString("ID"));
			entity.setBeginDate(obj.getString("beginTime"));
			entity.setEndDate(obj.getString("endTime"));
			countTimes.add(entity);
			holiday.setCountTime(countTimes);
			holiday.setCount(obj.getDouble("amount"));
		} catch (Exception e) {
			return null;
		}
		return holiday;
	}

	private void addTerminateFields(List<GridConfig> gridConfig, boolean hideRequiredSymbol, LinearLayout diy_view_list2,
			final List<GridListViewEntity> rowEntities, List<GridListViewEntity> sources) {
		// 销假
		GridConfig tmpConfig;

		// The shared column configs are changed for every row, so auth and defaults set here stay
		// in place for the next row built.
		for (int j = 0; j < gridConfig.size(); j++) {
			tmpConfig = gridConfig.get(j);
			tmpConfig.setAuth(fieldEntity.getAuth());
			// Rows added from the button start with empty cells, while rows from defaults keep the
			// values applyDefaultRow wrote.
			if (hideRequiredSymbol) {
				tmpConfig.setDefalult("");
			}

			String colType = tmpConfig.getControlType() + "";

			// Hidden cell whose value is the linked leave record's begin date, set by
			// applyHolidayResult and read by collectHolidayOld.
			if (tmpConfig.getColName().equals("relationId")) { // 工作流触发器
				tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
				MyRlEditText edit = new MyRlEditText(context, tmpConfig, false);
				GridListViewEntity idEntity = new GridListViewEntity(edit, tmpConfig);
				idEntity.setMyRlEditText_trgl_id(edit);
				rowEntities.add(idEntity);
				diy_view_list2.addView(edit);
			} else if (tmpConfig.getColName().equals("relationDetail")) { // 工作流触发器
				tmpConfig.setMustInput(true);
				// 如果有默认值,则先解析,然后更改默认值
				String oldDefalult = "";
				// A stored default JSON is kept raw on the entity for submission and shown as
				// summary text. Changing the config default only affects what this cell displays.
				if (!TextUtils.isEmpty(tmpConfig.getDefalult())) {
					oldDefalult = tmpConfig.getDefalult();
					tmpConfig.setDefalult(buildTimeSummary(parseHolidayJson(tmpConfig.getDefalult())));
				}
				// Receives this grid and the row's cell list so it can act on the whole row.
				MyRlEditText triggerEdit = new MyRlEditText(context, tmpConfig, activity, triggerEnabled, MyGridViewThree.this, rowEntities);
				GridListViewEntity triggerEntity = new GridListViewEntity(triggerEdit, tmpConfig);
				triggerEntity.setMyRlEditText_trgl_data(triggerEdit);
				triggerEntity.setTrgl_data(oldDefalult);
				rowEntities.add(triggerEntity);
				diy_view_list2.addView(triggerEdit);
			} else if (colType.equals(ControlType.Hidden.getCode())) {// 隐藏字段
				tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
				MyRlEditText edit = new MyRlEditText(context, tmpConfig, false);
				rowEntities.add(new GridListViewEntity(edit, tmpConfig));
				diy_view_list2.addView(edit);
			} else if (colType.equals(ControlType.TextBox.getCode()) || colType.equals(ControlType.TextArea.getCode())) { // 单行文本
				// Only the amount column is built as a parameter cell and marked as a duration;
				// its change drives the work-hours and limit checks.
				boolean isParam = amountColumn.equals(tmpConfig.getColName());
				MyRlEditText edit = new MyRlEditText(context, tmpConfig, isParam);
				rowEntities.add(new GridListViewEntity(edit, tmpConfig));
				diy_view_list2.addView(edit);
				if (amountColumn.equals(tmpConfig.getColName())) {
					edit.markDurationField();
					sources.add(new GridListViewEntity(edit, tmpConfig));
					// leaveMinHours has to be loaded before the hint and listener below, which
					// read its current value.
					loadMinHours();
					if (edit instanceof MyRlEditText) {
						if (leaveMinHours > 0) {
							edit.setHintText(getContext().getString(R.string.multiple_time, leaveMinHours));
						}
					}
					// ValueChangeListener is given leaveMinHours as loaded just above, so
					// loadMinHours must stay before it.
					edit.setListener(new ValueChangeListener(leaveMinHours) {

						@Override
						public void onValueChanged(String arg0) {
							exceedsWorkHours(rowEntities); // 判断是否超上班时间
							// hasCalc is true, so the existing relation link is kept while the
							// limit is checked again.
							checkHolidayAndCalc(rowEntities, true, false);
						}
					});
				}
			} else if (colType.equals(ControlType.DropdownList.getCode())) { // 下拉单选
				if (appInitDatas != null) {
					// Init data is looked up by this field's type, with "20" used when none is
					// found.
					WFAppInitData data = appInitDatas.get(fieldEntity.getFieldType() + "");
					if (data == null) {
						data = appInitDatas.get("20"); // 默认也用请假的数据
					}
					if (data != null && data.getItem2() != null) {
						// 使用假期数据
						WFAppInitDataVacation vacations = data.getItem2();
						dayHours = vacations.getDayHours(); // 当天小时
						vacations.getVacationList();
						List<DataSourceitemsEntity> entities = vacations.getDataSourceItems();
						List<WFDataSourceValue> values = filterDataSourceValues(entities, ControlType.GridTerminateNew.getCode());
						// Rows after the first show the first row's chosen type as their default.
						if (rowCount > 0 && terminateMode && useFirstRowDefault) { // 扣休模式下,给隐藏字段填上默认值
							tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
							if (selectedValue != null) {
								tmpConfig.setDefalult(selectedValue.getValue());
							}
						}
						MySpinnerView select = new MySpinnerView(context, values, tmpConfig.getColText(), tmpConfig);
						// Only the first row's dropdown reports choices through spinnerListener,
						// and a non-blank default seeds selectedValue.
						if (rowCount == 0 && terminateMode && useFirstRowDefault) {
							select.setInterfaceList(spinnerListener);
							String oldValue = tmpConfig.getDefalult();
							if (oldValue != null && !"".equals(oldValue)) {
								WFDataSourceValue value = new WFDataSourceValue();
								value.setText(oldValue);
								value.setValue(oldValue);
								selectedValue = value;
							}
						}
						select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
						rowEntities.add(new GridListViewEntity(select, tmpConfig));
						diy_view_list2.addView(select);
						if (terminateMode && useFirstRowDefault) { // 扣休模式下
							spinnerViews.add(select);
						}
						select.setListener(new ValueChangeListener(leaveMinHours) {

							@Override
							public void onValueChanged(String arg0) { // 选择假期控件,需要获取对应的剩余时间并且赋值
								// A type change passes hasCalc false, which drops the stored
								// relation before checking again.
								checkHolidayAndCalc(rowEntities, false, false);
							}
						});
					} else {
						MySpinnerView select = new MySpinnerView(context, null, tmpConfig.getColText(), tmpConfig);
						select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
						rowEntities.add(new GridListViewEntity(select, tmpConfig));
						diy_view_list2.addView(select);
					}
				} else {
					MySpinnerView select = new MySpinnerView(context, null, tmpConfig.getColText(), tmpConfig);
					select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
					rowEntities.add(new GridListViewEntity(select, tmpConfig));
					diy_view_list2.addView(select);
				}
			} else if (colType.equals(ControlType.Calendar.getCode())) { // 日期控件
				// Shares the row's calc sources and the application-wide list with the date view,
				// with payDay fixed at 0 for cancellation.
				MyDateCustomView calendar = new MyDateCustomView(context, tmpConfig, sources, MyApplication.getInstance().getGridListItems(), dateTime,
						fieldEntity.getFieldType() + "", 0);
				rowEntities.add(new GridListViewEntity(calendar, tmpConfig));
				diy_view_list2.addView(calendar);
				sources.add(new GridListViewEntity(calendar, tmpConfig));
				// 添加回调
				calendar.setInterfaceAssets(new DataSourceListener() {

					@Override
					public void select(WFDataSourceValue wfDataSourceValue) {
					}

					@Override
					public void selectAt(WFDataSourceValue wfDataSourceValue, int rowIndex) {
					}

					@Override
					public void clear() {
						// The calendar's clear callback is used as the change signal that triggers
						// both checks.
						exceedsWorkHours(rowEntities); // 判断是否超上班时间
						checkHolidayAndCalc(rowEntities, false, false);
					}
				});
			}
		}
	}

	private void addHolidayFields(List<GridConfig> gridConfig, boolean hideRequiredSymbol, LinearLayout diy_view_list2,
			final List<GridListViewEntity> tempView, List<GridListViewEntity> calcSources) {
		MyAutoCalculateView calculateView = null;
		GridConfig tmpConfig;
		for (int j = 0; j < gridConfig.size(); j++) {
			tmpConfig = gridConfig.get(j);
			tmpConfig.setAuth(fieldEntity.getAuth());
			if (hideRequiredSymbol) {
				tmpConfig.setDefalult("");
			}

			final List<GridListViewEntity> rows = tempView;
			String colType = tmpConfig.getControlType() + ""; // 需要转化为字符串进行

			if (colType.equals(ControlType.Hidden.getCode())) {// 隐藏字段
				// Every hidden column is hidden, but only the available-balance column triggers
				// the listener wiring below.
				boolean uppdate_1 = false;
				if (availableColumn.equals(tmpConfig.getColName())) { // 可用假期余量
					tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
					uppdate_1 = true;
				} else {
					tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
				}
				final MyRlEditText keyong = new MyRlEditText(context, tmpConfig, false);
				GridListViewEntity se = new GridListViewEntity(keyong, tmpConfig);
				se.setMyRlEditText_KYSL(keyong);
				tempView.add(se);
				diy_view_list2.addView(keyong);
				if (uppdate_1) { // 仅更新可用余量
					// Wiring searches only the cells built so far, so the applytime column and
					// cells 1 to 3 must come before the available column in the config.
					for (final GridListViewEntity entity : tempView) {
						loadMinHours();
						if (applyTimeColumn.equals(entity.getGridconfig().getColName())) { // 申请时间
							if (tempView.size() > 1 && tempView.get(1).getView() != null) {
								// Cell 1 is treated as the type dropdown; a change there
								// recomputes the balance.
								tempView.get(1).getView().setListener(new TextWatcher() {

									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										updateHolidayBalance(entity, rows, keyong); // 期假类型,计算剩余时间,计算时长
									}
								});
							}

							// Cells 2 and 3 are treated as the begin and end dates; each change
							// recomputes the hours before the balance.
							if (tempView.size() > 3 && tempView.get(2).getView() != null && tempView.get(3).getView() != null) {
								tempView.get(2).getView().setListener(new TextWatcher() {

									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										calcHours(tempView); // 开始时间,结束时间改变,需要计算2个结束的时差
										updateHolidayBalance(entity, rows, keyong); // 期假类型,计算剩余时间,计算时长
									}
								});
								tempView.get(3).getView().setListener(new TextWatcher() {

									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										calcHours(tempView); // 开始时间,结束时间改变,需要计算2个结束的时差
										updateHolidayBalance(entity, rows, keyong); // 期假类型,计算剩余时间,计算时长
									}
								});
							}

							FormField oldView = entity.getView();
							if (oldView instanceof MyRlEditText) {
								if (leaveMinHours > 0) {
									((MyRlEditText) oldView).setHintText(getContext().getString(R.string.multiple_time, leaveMinHours));
								}
							}
							// The hint and ValueChangeListener take leaveMinHours as it is at this
							// point, which is why loadMinHours ran first in this loop.
							oldView.setListener(new ValueChangeListener(leaveMinHours) { // 申请时间小于最小可用时间

								@Override
								public void onValueChanged(String arg0) {
									updateHolidayBalance(entity, rows, keyong);
									exceedsWorkHours(rows);
								}
							});
							// Only the first applytime cell is wired.
							break;
						}
					}
				}
			} else if (colType.equals(ControlType.AutoSerialNumber.getCode()) || tmpConfig.getColType().equals("AutoIndex")) { // 自动编号
				// 需要重新对序号进行标记
				tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
				MyRlEditText autoSerialNumber = new MyRlEditText(context, tmpConfig, false);
				// The three-argument entity marks this cell as the row-number cell that
				// refreshRowNumbers updates.
				tempView.add(new GridListViewEntity(autoSerialNumber, tmpConfig, autoSerialNumber));
				diy_view_list2.addView(autoSerialNumber);
			} else if (colType.equals(ControlType.TextBox.getCode()) || colType.equals(ControlType.TextArea.getCode())) { // 单行文本
				// The parameter flag comes from the column text, while duration marking comes from
				// the column name.
				boolean isParam = tmpConfig.getColText().equals(applyAmountText);
				MyRlEditText edit = new MyRlEditText(context, tmpConfig, isParam);
				tempView.add(new GridListViewEntity(edit, tmpConfig));
				diy_view_list2.addView(edit);
				if (applyTimeColumn.equals(tmpConfig.getColName())) { // 申请时长
					edit.markDurationField();
					calcSources.add(new GridListViewEntity(edit, tmpConfig));
				}
			} else if (colType.equals(ControlType.DropdownList.getCode())) { // 下拉单选
				// A dropdown column with no data source gets no cell at all, so the row has fewer
				// cells than headers.
				if (tmpConfig.getDataSource() != null) { // 找到选择信息
					// 开始请假数据初始化
					if (fieldKey.equals(ControlType.GridHolidayNew.getCode()) && appInitDatas != null) {
						// 使用假期数据
						WFAppInitData data = appInitDatas.get(ControlType.GridHolidayNew.getCode());
						// When the holiday init data is missing, no cell is added for this column.
						if (data != null && data.getItem2() != null) {
							WFAppInitDataVacation vacations = data.getItem2();
							dayHours = vacations.getDayHours(); // 当天小时
							vacations.getVacationList();
							List<DataSourceitemsEntity> entities = vacations.getDataSourceItems();
							List<WFDataSourceValue> values = filterDataSourceValues(entities, ControlType.GridHolidayNew.getCode());
							if (rowCount > 0 && holidayMode && useFirstRowDefault) { // 请假模式下,给隐藏字段填上默认值
								tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
								if (selectedValue != null && !TextUtils.isEmpty(selectedValue.getValue())) {
									tmpConfig.setDefalult(selectedValue.getValue());
								}
							}
							MySpinnerView select = new MySpinnerView(context, values, tmpConfig.getColText(), tmpConfig);
							if (rowCount == 0 && holidayMode && useFirstRowDefault) {
								select.setInterfaceList(spinnerListener);
								String oldValue = tmpConfig.getDefalult();
								if (oldValue != null && !"".equals(oldValue)) {
									WFDataSourceValue value = new WFDataSourceValue();
									value.setText(oldValue);
									value.setValue(oldValue);
									selectedValue = value;
								}
							}
							select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
							tempView.add(new GridListViewEntity(select, tmpConfig));
							diy_view_list2.addView(select);
							if (holidayMode && useFirstRowDefault) {
								spinnerViews.add(select);
							}
						}
					} else if (dataSources != null && dataSources.get(tmpConfig.getDataSource()) != null) {
						WFDataSource dataSource = dataSources.get(tmpConfig.getDataSource());
						if (dataSource != null) {
							List<WFDataSourceValue> values = dataSource.getItem3(); // 数据来源
							// A data source with no values also adds no cell for this column.
							if (values != null && values.size() > 0) {
								MySpinnerView select = new MySpinnerView(context, values, tmpConfig.getColText(), tmpConfig);
								select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
								tempView.add(new GridListViewEntity(select, tmpConfig));
								diy_view_list2.addView(select);
							}
						}
					} else { // 不填入,默认为空
						MySpinnerView select = new MySpinnerView(context, null, tmpConfig.getColText(), tmpConfig);
						select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
						tempView.add(new GridListViewEntity(select, tmpConfig));
						diy_view_list2.addView(select);
					}
				}
			} else if (colType.equals(ControlType.Radio.getCode())) { // 单选
				if (tmpConfig.getDataSource() != null && dataSources != null && dataSources.get(tmpConfig.getDataSource()) != null) {
					WFDataSource dataSource = dataSources.get(tmpConfig.getDataSource());
					if (dataSource != null) {
						List<WFDataSourceValue> values = dataSource.getItem3(); // 数据来源
						if (values != null && values.size() > 0) {
							MySpinnerView select = new MySpinnerView(context, values, tmpConfig.getColText(), tmpConfig);
							select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
							tempView.add(new GridListViewEntity(select, tmpConfig));
							diy_view_list2.addView(select);
						}
					}
				} else { // 不填入,默认为空
					MySpinnerView select = new MySpinnerView(context, null, tmpConfig.getColText(), tmpConfig);
					select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
					tempView.add(new GridListViewEntity(select, tmpConfig));
					diy_view_list2.addView(select);
				}
			} else if (colType.equals(ControlType.CheckBox.getCode())) { // 复选框
				MyMultiSelectView multiSelectView = new MyMultiSelectView(context, tmpConfig, dataSources, false);
				multiSelectView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
				tempView.add(new GridListViewEntity(multiSelectView, tmpConfig));
				diy_view_list2.addView(multiSelectView);
			} else if (colType.equals(ControlType.UserKey.getCode())) { // 选择人
				MySelectContactsOrDepartmentView selectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(tmpConfig, context, activity);
				selectContactsOrDepartmentView.setDividers(false, false, true, 0, 0, 0);
				tempView.add(new GridListViewEntity(selectContactsOrDepartmentView, tmpConfig));
				diy_view_list2.addView(selectContactsOrDepartmentView);
			} else if (colType.equals(ControlType.DepartmentKey.getCode())) { // 选择部门
				MySelectContactsOrDepartmentView selectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(tmpConfig, context, activity);
				selectContactsOrDepartmentView.setDividers(false, false, true, 0, 0, 0);
				tempView.add(new GridListViewEntity(selectContactsOrDepartmentView, tmpConfig));
				diy_view_list2.addView(selectContactsOrDepartmentView);
			} else if (colType.equals(ControlType.Calendar.getCode())) { // 日期控件
				// Only leave-mode rows get the payDay-aware calendar, which shares the row's calc
				// sources.
				if (holidayMode) {
					int payDay = 0;
					// payDay stays 0 unless this field's key is the holiday type and init data
					// exists.
					if (fieldKey.equals(ControlType.GridHolidayNew.getCode()) && appInitDatas != null) {
						WFAppInitData data = appInitDatas.get(ControlType.GridHolidayNew.getCode());
						if (data != null && data.getItem2() != null) {
							payDay = data.getItem2().getPayDay();
						}
					}
					MyDateCustomView calendar = new MyDateCustomView(context, tmpConfig, calcSources, MyApplication.getInstance().getGridListItems(),
							dateTime, fieldEntity.getFieldType() + "", payDay);
					// 添加回调
					calendar.setInterfaceAssets(new DataSourceListener() {

						@Override
						public void select(WFDataSourceValue wfDataSourceValue) {
						}

						@Override
						public void selectAt(WFDataSourceValue wfDataSourceValue, int rowIndex) {
						}

						@Override
						public void clear() {
							LogManager.logError("Calendar -- 请假控件,选择了日期!");
							exceedsWorkHours(rows); // 判断是否超上班时间
						}
					});
					tempView.add(new GridListViewEntity(calendar, tmpConfig));
					diy_view_list2.addView(calendar);
					calcSources.add(new GridListViewEntity(calendar, tmpConfig));
				} else {
					MyDateCustomView calendar = new MyDateCustomView(context, tmpConfig);
					tempView.add(new GridListViewEntity(calendar, tmpConfig));
					diy_view_list2.addView(calendar);
				}
			} else if (colType.equals(ControlType.AutoCalculate.getCode()) || tmpConfig.getColType().equals("AutoCalculate")) { // 自动计算控件
				calculateView = new MyAutoCalculateView(context, tmpConfig);
				calculateView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
				tempView.add(new GridListViewEntity(calculateView, tmpConfig));
				diy_view_list2.addView(calculateView);
			} else if (colType.equals(ControlType.SubSet.getCode())) { // 多选框
				if (tmpConfig.getDataSource() != null && dataSources != null && dataSources.get(tmpConfig.getDataSource()) != null) {
					WFDataSource dataSource = dataSources.get(tmpConfig.getDataSource());
					if (dataSource != null) {
						List<WFDataSourceValue> values = dataSource.getItem3(); // 数据来源
						if (values != null && values.size() > 0) {
							MySpinnersView select = new MySpinnersView(context, values, tmpConfig.getColText(), tmpConfig);
							select.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
							tempView.add(new GridListViewEntity(select, tmpConfig));
							diy_view_list2.addView(select);
						}
					}
				} else { // 不填入,默认为空
					MySpinnersView select = new MySpinnersView(context, null, tmpConfig.getColText(), tmpConfig);
					select.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
					tempView.add(new GridListViewEntity(select, tmpConfig));
					diy_view_list2.addView(select);
				}
			}
		}
		if (calculateView != null) {
			calculateView.setInitData(tempView);
		}
	}

	/**
	 * Field-work builder. Only the Remark, UserId, rowIndex, BeginTime and EndTime columns get
	 * cells; fillDefaultRows sends "" for the rest.
	 */
	private void addLegworkFields(List<GridConfig> gridConfig, boolean hideRequiredSymbol, LinearLayout diy_view_list2, List<GridListViewEntity> tempView) {
		legworkMode = true;
		GridConfig tmpConfig;
		for (int j = 0; j < gridConfig.size(); j++) {
			tmpConfig = gridConfig.get(j);
			// UserId and rowIndex get auth 0 and the others 2; both columns are filled by
			// fillDefaultRows at submit time.
			if (tmpConfig.getColName().equals("UserId") || tmpConfig.getColName().equals("rowIndex")) {
				tmpConfig.setAuth(0);
			} else {
				tmpConfig.setAuth(2);
			}
			if (hideRequiredSymbol) {
				tmpConfig.setDefalult("");
			}
			// Columns not named here get no view, so the row holds fewer views than the config and
			// fillDefaultRows sends those columns as "".
			if (tmpConfig.getColName().equals("Remark") || tmpConfig.getColName().equals("UserId") || tmpConfig.getColName().equals("rowIndex")) {
				boolean isParam = tmpConfig.getColText().equals(applyAmountText);
				// These three columns accept unrestricted input.
				tmpConfig.setValuetype("unlimited");
				MyRlEditText edit = new MyRlEditText(context, tmpConfig, isParam);
				tempView.add(new GridListViewEntity(edit, tmpConfig));
				diy_view_list2.addView(edit);
			} else if (tmpConfig.getColName().equals("BeginTime")) { // 开始时间
				MyDateCustomView calendar = new MyDateCustomView(context, tmpConfig);
				tempView.add(new GridListViewEntity(calendar, tmpConfig));
				diy_view_list2.addView(calendar);
			} else if (tmpConfig.getColName().equals("EndTime")) { // 结束时间
				MyDateCustomView calendar = new MyDateCustomView(context, tmpConfig);
				tempView.add(new GridListViewEntity(calendar, tmpConfig));
				diy_view_list2.addView(calendar);
			}
		}
	}

	/**
	 * Overtime builder. Config auth and defaults are changed per row in the same way as in the
	 * leave builders.
	 */
	private void addOvertimeFields(List<GridConfig> gridConfig, boolean hideRequiredSymbol, LinearLayout diy_view_list2, final List<GridListViewEntity> textEntity,
			List<GridListViewEntity> calcSources) {
		GridConfig tmpConfig;
		for (int j = 0; j < gridConfig.size(); j++) {
			tmpConfig = gridConfig.get(j);
			tmpConfig.setAuth(fieldEntity.getAuth());

			if (hideRequiredSymbol) { // 默认值置空
				tmpConfig.setDefalult("");
			}

			String colType = tmpConfig.getControlType() + ""; // 需要转化为字符串进行
			if (colType.equals(ControlType.Hidden.getCode())) {// 隐藏字段
				tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
				MyRlEditText edit = new MyRlEditText(context, tmpConfig, false);
				textEntity.add(new GridListViewEntity(edit, tmpConfig));
				diy_view_list2.addView(edit);
			} else if (colType.equals(ControlType.TextBox.getCode()) || colType.equals(ControlType.TextArea.getCode())) { // 单行文本
				boolean isParam = tmpConfig.getColText().equals(applyAmountText);
				MyRlEditText edit = new MyRlEditText(context, tmpConfig, isParam);
				textEntity.add(new GridListViewEntity(edit, tmpConfig));
				diy_view_list2.addView(edit);
				// The overtime duration cell feeds the calc sources, with the overtime minimum
				// shown as a hint when positive.
				if (tmpConfig.getColName().equals("col_4_applytime")) { // 加班表格 加班时长（小时） 字段 提示
					edit.markDurationField();
					calcSources.add(new GridListViewEntity(edit, tmpConfig));
					loadMinHours();
					if (edit instanceof MyRlEditText) {
						if (overTimeMinHours > 0) {
							edit.setHintText(getContext().getString(R.string.multiple_time, overTimeMinHours));
						}
					}
				}
			} else if (colType.equals(ControlType.DropdownList.getCode())) { // 下拉单选
				// Dropdown values come from init data keyed by this field's type, filtered to
				// overtime items. Without that data the dropdown is empty.
				if (appInitDatas != null) {
					WFAppInitData data = appInitDatas.get(fieldEntity.getFieldType() + "");
					if (data != null && data.getItem2() != null) {
						// 使用加班数据
						WFAppInitDataVacation vacations = data.getItem2();
						dayHours = vacations.getDayHours(); // 当天小时
						vacations.getVacationList();
						List<DataSourceitemsEntity> entities = vacations.getDataSourceItems();
						List<WFDataSourceValue> values = filterDataSourceValues(entities, ControlType.GridOvertimeNew.getCode());
						if (rowCount > 0 && overtimeMode && useFirstRowDefault) { // 加班模式下,给隐藏字段填上默认值
							tmpConfig.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
							if (selectedValue != null) {
								tmpConfig.setDefalult(selectedValue.getValue());
							}
						}
						MySpinnerView select = new MySpinnerView(context, values, tmpConfig.getColText(), tmpConfig);
						if (rowCount == 0 && overtimeMode && useFirstRowDefault) {
							select.setInterfaceList(spinnerListener);
							String oldValue = tmpConfig.getDefalult();
							if (oldValue != null && !"".equals(oldValue)) {
								WFDataSourceValue value = new WFDataSourceValue();
								value.setText(oldValue);
								value.setValue(oldValue);
								selectedValue = value;
							}
						}
						select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
						textEntity.add(new GridListViewEntity(select, tmpConfig));
						diy_view_list2.addView(select);
						if (overtimeMode && useFirstRowDefault) {
							spinnerViews.add(select);
						}
					} else {
						MySpinnerView select = new MySpinnerView(context, null, tmpConfig.getColText(), tmpConfig);
						select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
						textEntity.add(new GridListViewEntity(select, tmpConfig));
						diy_view_list2.addView(select);
					}
				} else {
					MySpinnerView select = new MySpinnerView(context, null, tmpConfig.getColText(), tmpConfig);
					select.setDividers(false, true, false, 0, R.color.common_background_color, 0);
					textEntity.add(new GridListViewEntity(select, tmpConfig));
					diy_view_list2.addView(select);
				}
			} else if (colType.equals(ControlType.Calendar.getCode())) { // 日期控件
				// The date view gets payDay from the same init data, or 0 when there is none.
				int payDay = 0;
				if (appInitDatas != null) {
					WFAppInitData data = appInitDatas.get(fieldEntity.getFieldType() + "");
					if (data != null && data.getItem2() != null) {
						payDay = data.getItem2().getPayDay();
					}
				}
				MyDateCustomView calendar = new MyDateCustomView(context, tmpConfig, calcSources, MyApplication.getInstance().getGridListItems(), dateTime,
						fieldEntity.getFieldType() + "", payDay);
				textEntity.add(new GridListViewEntity(calendar, tmpConfig));
				diy_view_list2.addView(calendar);
				calcSources.add(new GridListViewEntity(calendar, tmpConfig));
				calendar.setInterfaceAssets(new DataSourceListener() {

					@Override
					public void select(WFDataSourceValue wfDataSourceValue) {
					}

					@Override
					public void selectAt(WFDataSourceValue wfDataSourceValue, int rowIndex) {
					}

					@Override
					public void clear() { // 计算时长
						// A date change fills the row's duration in whole hours.
						calcHours(textEntity);
					}
				});
			}
		}
	}

	/**
	 * Single pass in row order, so the begin and end cells must come before the amount or
	 * applytime cell. For example, 09:00 to 17:30 gives 30,600,000 ms, which truncates to 8; a
	 * result of 0 or less writes "".
	 */
	private void calcHours(List<GridListViewEntity> rows) {
		if (rows != null && rows.size() > 0) {
			String beginString = null;
			String endString = null;
			for (GridListViewEntity row : rows) {
				if (applyTimeColumn.equals(row.getGridconfig().getColName()) || amountColumn.equals(row.getGridconfig().getColName())) {
					if (!TextUtils.isEmpty(beginString) && !TextUtils.isEmpty(endString)) {
						Date begin = DateUtil.parseDate(beginString, "yyyy-MM-dd HH:mm");
						Date end = DateUtil.parseDate(endString, "yyyy-MM-dd HH:mm");
						long diff = end.getTime() - begin.getTime(); // 毫秒差
						int hours = (int) (diff / 3600000);
						if (hours > 0) {
							row.getView().setValue(hours + "");
						} else {
							row.getView().setValue("");
						}
					}
				} else if (beginDateColumn.equals(row.getGridconfig().getColName())) {
					beginString = row.getView().getSubmitVO().getControlDateValue();
				} else if (endDateColumn.equals(row.getGridconfig().getColName())) {
					endString = row.getView().getSubmitVO().getControlDateValue();
				}
			}
		}
	}

	/**
	 * Returns the id of the first vacation item whose text matches exactly, or "" when there is no
	 * match or no data.
	 */
	private String getVacationIdByText(String vacation) {
		String id = "";
		if (appInitDatas != null && vacation != null) {
			WFAppInitData data = appInitDatas.get(fieldEntity.getFieldType() + "");
			if (data != null && data.getItem2() != null) {
				List<DataSourceitemsEntity> items = data.getItem2().getDataSourceItems();
				if (items != null && items.size() > 0) {
					for (DataSourceitemsEntity entity : items) {
						if (vacation.equals(entity.getText())) {
							id = entity.getID();
							return id;
						}
					}
				}
			}
		}
		return id;
	}

	/**
	 * Gathers other rows with the same vacation id, a linked begin date and a positive amount. A
	 * later relationDetail JSON overrides the begin date taken from relationId.
	 */
	private List<HolidayoldEntity> collectHolidayOld(List<GridListViewEntity> rows, String id) {
		List<HolidayoldEntity> holidayoldEntities = new ArrayList<HolidayoldEntity>();
		for (List<GridListViewEntity> r : gridRows) {
			// The row being checked is skipped by identity so its own amount is not counted twice.
			if (r != rows) {
				String tmp_id = "";
				String tmp_beginDate = "";
				double tmp_amount = 0;
				for (GridListViewEntity entity : r) {
					if (entity.getGridconfig().getColName().equals("vacationType")) {
						tmp_id = entity.getView().getValue();
						if (TextUtils.isEmpty(tmp_id)) {
							if (useFirstRowDefault) {
								tmp_id = gridRows.get(0).get(1).getView().getValue();
							}
							if (TextUtils.isEmpty(tmp_id)) {
								tmp_id = getVacationIdByText(entity.getView().getSubmitVO().getControlValueGrid());
							}
						}
					} else if (entity.getGridconfig().getColName().equals("relationId")) {
						tmp_beginDate = entity.getMyRlEditText_trgl_id().getValue();
					} else if ("relationDetail".equals(entity.getGridconfig().getColName())) {
						MyHolidayEntity oldTime = parseHolidayJson(entity.getTrgl_data());
						if (oldTime != null && oldTime.getCountTime() != null && oldTime.getCountTime().size() > 0) {
							tmp_beginDate = oldTime.getCountTime().get(0).getBeginDate();
						}
					} else if (amountColumn.equals(entity.getGridconfig().getColName())) {
						try {
							tmp_amount = Double.parseDouble(entity.getView().getSubmitVO().getControlValueGrid());
						} catch (Exception e) {
							e.getMessage();
						}
					}
				}
				if (id.equals(tmp_id) && !TextUtils.isEmpty(tmp_beginDate) && tmp_amount > 0) {
					HolidayoldEntity entity = new HolidayoldEntity();
					entity.setBeginDate_old(tmp_beginDate);
					entity.setTimeNum_old(tmp_amount);
					holidayoldEntities.add(entity);
				}
			}
		}
		return holidayoldEntities;
	}

	/**
	 * Text is used as both text and value, so a dropdown value is the display name. Codes other
	 * than the three grid types give an empty list.
	 */
	private List<WFDataSourceValue> filterDataSourceValues(List<DataSourceitemsEntity> items, String mode) {
		List<WFDataSourceValue> values = new ArrayList<WFDataSourceValue>();
		if (items != null) {
			WFDataSourceValue value;
			for (int i = 0; i < items.size(); i++) {
				value = new WFDataSourceValue();
				value.setID(items.get(i).getID());
				value.setText(items.get(i).getText());
				value.setValue(items.get(i).getText());
				if (ControlType.GridHolidayNew.getCode().equals(mode)) {
					if (items.get(i).isVacation()) {
						values.add(value);
					}
				} else if (ControlType.GridOvertimeNew.getCode().equals(mode)) {
					if (items.get(i).isOvertime()) {
						values.add(value);
					}
				} else if (ControlType.GridTerminateNew.getCode().equals(mode)) {
					if (items.get(i).isCancelVacation()) {
						values.add(value);
					}
				}
			}
		}
		return values;
	}

	/**
	 * Keeps the items flagged for the given grid type; any other code gives an empty list.
	 */
	private List<DataSourceitemsEntity> filterDataSourceItems(List<DataSourceitemsEntity> items, String mode) {
		List<DataSourceitemsEntity> entities = new ArrayList<DataSourceitemsEntity>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (ControlType.GridHolidayNew.getCode().equals(mode)) {
					if (items.get(i).isVacation()) {
						entities.add(items.get(i));
					}
				} else if (ControlType.GridOvertimeNew.getCode().equals(mode)) {
					if (items.get(i).isOvertime()) {
						entities.add(items.get(i));
					}
				} else if (ControlType.GridTerminateNew.getCode().equals(mode)) {
					if (items.get(i).isCancelVacation()) {
						entities.add(items.get(i));
					}
				}
			}
		}
		return entities;
	}

	public void setHolidayListData(List<WFAppInitDataVacationValue> holidayListData) {
		this.holidayListData = holidayListData;
	}

	/**
	 * Adds usage counts back into surplus. For sys entries, each detail not tied to this folio
	 * adds its count to the first period with the same name and the same start day. For other
	 * entries, the whole count goes to the first period with the same name.
	 */
	private void applyUsedList(List<UsedListEntity> usedEntities, String folio) {
		if (usedEntities != null && usedEntities.size() > 0) {
			for (UsedListEntity usedEntity : usedEntities) {
				if (usedEntity.isSys()) {
					if (usedEntity.getCountDetail() != null && usedEntity.getCountDetail().size() > 0) {
						for (CountDetailEntity detailEntity : usedEntity.getCountDetail()) {
							if (detailEntity.getFolio() != null && detailEntity.getFolio().equals(folio)) {
								continue;
							}
							if (holidayListData != null && holidayListData.size() > 0) {
								for (WFAppInitDataVacationValue itemValue : holidayListData) {
									try {
										Date begin = DateUtil.parseDate(itemValue.getBeginDate(), "yyyy-MM-dd HH:mm:ss");
										Date end = DateUtil.parseDate(detailEntity.getHappendTime(), "yyyy-MM-dd HH:mm:ss");
										String begin_string = DateUtil.formatDate(begin, "yyyy-MM-dd");
										String end_string = DateUtil.formatDate(end, "yyyy-MM-dd");
										if (itemValue.getVacationName().equals(usedEntity.getItemName()) && begin_string.equals(end_string)) { // 假期名称相同,时间相同
											itemValue.setSurplus(detailEntity.getCount() + itemValue.getSurplus());
											break;
										}
									} catch (Exception e) {
										e.getStackTrace();
									}
								}
							}
						}
					}
				} else {
					if (holidayListData != null && holidayListData.size() > 0) {
						for (WFAppInitDataVacationValue itemValue : holidayListData) {
							if (itemValue.getVacationName().equals(usedEntity.getItemName())) { // 假期名称相同
								itemValue.setSurplus(usedEntity.getCount() + itemValue.getSurplus());
								break;
							}
						}
					}
				}
			}
		}
	}

	public void setmProcFolio(String procFolio) {
		mProcFolio = procFolio;
	}

	public void hideTitle() {
		if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads both minimum values from the init data for this field's type. Missing data leaves the
	 * previous values.
	 */
	public void loadMinHours() {
		if (appInitDatas != null) {
			WFAppInitData data = appInitDatas.get(fieldEntity.getFieldType() + "");
			if (data != null && data.getItem2() != null) {
				WFAppInitDataVacation vacations = data.getItem2();
				overTimeMinHours = vacations.overTimeMinHours;
				leaveMinHours = vacations.leaveMinHours;
			}
		}
	}

	/**
	 * Builds one entry per row, indexed by its position, from the type, date and duration columns.
	 * It ignores missing columns.
	 */
	public ArrayList<OvertimeEntity> getOverTimeData() {
		ArrayList<OvertimeEntity> overTimeValue = new ArrayList<OvertimeEntity>();
		if (gridRows != null && gridRows.size() > 0) {
			for (int i = 0; i < gridRows.size(); i++) {
				OvertimeEntity entity = new OvertimeEntity();
				entity.setIndex(i);
				List<GridListViewEntity> rows = gridRows.get(i);
				for (int j = 0; j < rows.size(); j++) {
					GridListViewEntity row = rows.get(j);
					if (row.getGridconfig().getColName().equals("vacationType")) {
						entity.setLeixinId(row.getView().getValue());
						entity.setLeixin(row.getView().getSubmitVO().getControlValueGrid());
					} else if (row.getGridconfig().getColName().equals("beginDate")) {
						entity.setStartTime(row.getView().getSubmitVO().getControlValueGrid());
					} else if (row.getGridconfig().getColName().equals("endDate")) {
						entity.setEndTime(row.getView().getSubmitVO().getControlValueGrid());
					} else if (row.getGridconfig().getColName().equals("col_4_applytime")) {
						entity.setDuration(row.getView().getSubmitVO().getControlValueGrid());
					}
				}
				overTimeValue.add(entity);
			}
		}
		return overTimeValue;
	}

	public List<FormField> getSumList() {
		return sumList;
	}

	/**
	 * An empty list is stored as null, so fillSubmitRows then sends "" for each vacationId.
	 */
	public void setOverTimeData(ArrayList<OvertimeEntity> overTimeData) {
		if (overTimeData != null && overTimeData.size() > 0) {
			for (OvertimeEntity item : overTimeData) {
				LogManager.logError("关联的id: " + item.getBdId());
			}
			this.overTimeData = overTimeData;
		} else {
			LogManager.logError("加班没有关联任何假期!!");
			this.overTimeData = null;
		}
	}

	/**
	 * Every column becomes a clock-on-styled edit. The punch columns get auth 1 and the rest 0,
	 * and tapping the row opens the attendance picker.
	 */
	private void addClockOnFields(List<GridConfig> gridConfig, boolean hideRequiredSymbol, final LinearLayout diy_view_list2, List<GridListViewEntity> rowEntities) {
		GridConfig tmpConfig;
		final List<MyRlEditText> textList = new ArrayList<MyRlEditText>();
		for (int j = 0; j < gridConfig.size(); j++) {
			tmpConfig = gridConfig.get(j);
			tmpConfig.setAuth(0);
			if (hideRequiredSymbol) {
				tmpConfig.setDefalult("");
			}
			if (tmpConfig.getColName().equals("punchDate") || tmpConfig.getColName().equals("punchDetail") || tmpConfig.getColName().equals("handleDetail")) {
				tmpConfig.setAuth(1);
			}
			MyRlEditText edit = new MyRlEditText(context, tmpConfig, false);
			edit.setClockOnStyle();
			rowEntities.add(new GridListViewEntity(edit, tmpConfig));
			diy_view_list2.addView(edit);
			textList.add(edit);
		}
		if (editable) {
			diy_view_list2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LogManager.logError("选择了 查询用户打卡信息!!");
					// Swaps in this row's edits so the picker result fills the tapped row, not one
					// tapped earlier.
					pendingEditTexts.clear();
					pendingEditTexts.addAll(textList);
					// This grid is stored on the application object before launching, along with
					// the request code.
					MyApplication.getInstance().setGridViewThree(MyGridViewThree.this);
					Intent intent = new Intent(context, SelectAttendanceActivity.class);
					activity.startActivityForResult(intent, requestCode);
				}
			});
		}
	}

	public void onAttendanceResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0x16:
			if (resultCode == Activity.RESULT_OK) {
				AttendanceEntity entity = (AttendanceEntity) data.getSerializableExtra("result_data");
				// Requires exactly eight edits. Index 4 is left alone because the row number fills
				// that column when the row is submitted.
				if (entity != null && pendingEditTexts != null && pendingEditTexts.size() == 8) { // 补卡表格信息完全
					String punchString = "";
					try {
						// The schedule date is cut to yyyy-MM-dd for cell 5; a parse failure
						// leaves it "".
						punchString = DateUtil.formatDate(DateUtil.parseDate(entity.getScheduleDate(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
					} catch (Exception e) {
						e.getMessage();
						punchString = "";
					}
					pendingEditTexts.get(0).setEditText(entity.getUserId()); // 用户ID
					pendingEditTexts.get(1).setEditText(entity.getScheduleDate());
					pendingEditTexts.get(2).setEditText(entity.getPeriodIndex() + "");
					pendingEditTexts.get(3).setEditText(entity.getPunchType() + "");
					pendingEditTexts.get(5).setEditText(punchString);
					pendingEditTexts.get(6).setEditText(entity.getPunchDetail());
					pendingEditTexts.get(7).setEditText("补卡");
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the new first-row choice and pushes its value into every dropdown that follows it.
	 */
	public void applyDefaultValue(WFDataSourceValue selectedValue) {
		this.selectedValue = selectedValue;
		if (spinnerViews != null && spinnerViews.size() > 0) {
			for (MySpinnerView spinner : spinnerViews) {
				if (spinner != null) {
					spinner.setValue(selectedValue.getValue());
				}
			}
		}
		if (calcView != null) {
			calcView.setTextCalcValue(selectedValue.getValue());
		}
	}

	/**
	 * Only select does anything; it receives the first row's dropdown choices.
	 */
	private DataSourceListener spinnerListener = new DataSourceListener() {

		@Override
		public void selectAt(WFDataSourceValue wfDataSourceValue, int rowIndex) {

		}

		@Override
		public void select(WFDataSourceValue wfDataSourceValue) {
			applyDefaultValue(wfDataSourceValue);
		}

		@Override
		public void clear() {

		}
	};

	/**
	 * Posted to handler because checkHolidayAndCalc's thread calls it. The flag also clears the
	 * amount cell.
	 */
	private void clearRelationFields(final List<GridListViewEntity> rows, final boolean isMyRlEditText_KYSL) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					for (GridListViewEntity row : rows) {
						if (row.getGridconfig().getColName().equals(amountColumn)) { // 申请天数
							if (isMyRlEditText_KYSL) {
								row.getView().setValue("");
							}
						} else if (row.getGridconfig().getColName().equals("relationId")) {
							row.getMyRlEditText_trgl_id().setValue("");
						} else if ("relationDetail".equals(row.getGridconfig().getColName())) {
							row.setTrgl_data("");
							row.getMyRlEditText_trgl_data().setValue("");
						}
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}
		});

	}

	/**
	 * 销假申请，判断假期是否已经请过
	 */
	private void validateAndQueryTerminate(final List<GridListViewEntity> rows) {
		String holidayId = "";
		String beginDateString = "";
		String endDateString = "";
		double amount = 0;
		for (GridListViewEntity row : rows) {
			if (row.getGridconfig().getColName().equals("vacationType")) {
				// 从文本中获取id
				holidayId = getVacationIdByText(row.getView().getSubmitVO().getControlValueGrid());
			} else if ("beginDate".equals(row.getGridconfig().getColName())) {
				beginDateString = row.getView().getSubmitVO().getControlValueGrid();
			} else if ("endDate".equals(row.getGridconfig().getColName())) {
				endDateString = row.getView().getSubmitVO().getControlValueGrid();
			} else if (amountColumn.equals(row.getGridconfig().getColName())) {
				try {
					amount = Double.parseDouble(row.getView().getSubmitVO().getControlValueGrid());
				} catch (Exception e) {
					e.getMessage();
				}
			}
		}
		// Reports only the first missing item, checked in order: type, begin, end, then a positive
		// amount.
		if (TextUtils.isEmpty(holidayId)) {
			MyApplication.getInstance().showLongToast("请选择假期类型!");
		} else if (TextUtils.isEmpty(beginDateString)) {
			MyApplication.getInstance().showLongToast("请选择开始时间!");
		} else if (TextUtils.isEmpty(endDateString)) {
			MyApplication.getInstance().showLongToast("请选择结束时间!");
		} else if (amount <= 0) {
			MyApplication.getInstance().showLongToast("请输入销假时长!");
		} else {
			final String holidayId_ = holidayId;
			final String begin_ = beginDateString;
			final String end_ = endDateString;
			final String code = ControlType.GridTerminateNew.getCode();
			// The query runs off the UI thread; applyHolidayResult posts its cell updates back
			// through handler.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					final CommonResult<MyHolidayEntity> result = WorkflowApi.getSickLeave(code, holidayId_, "", begin_, end_);
					// 刷新数据
					if (result.isResult() && result.getEntity() != null) {
						applyHolidayResult(rows, result.getEntity());
					} else {
						MyApplication.getInstance().showLongToast("该时间段没有请假数据,请重新选择时间段!");
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Stores the record's first begin date as the relation id and the JSON together with the
	 * summary as the relation detail, then shows the record in a dialog.
	 */
	private void applyHolidayResult(final List<GridListViewEntity> rows, final MyHolidayEntity entity) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					for (GridListViewEntity row : rows) {
						if (row.getGridconfig().getColName().equals("relationId")) {
							if (entity.getCountTime() != null && entity.getCountTime().size() > 0) { // 填充id
								row.getMyRlEditText_trgl_id().setValue(entity.getCountTime().get(0).getBeginDate());
							}
						} else if ("relationDetail".equals(row.getGridconfig().getColName())) { // 填充数据
							row.setTrgl_data(buildCountTimeJson(entity));
							row.getMyRlEditText_trgl_data().setValue(buildTimeSummary(entity));
						}
					}
					new HolidayManageDialog(context, entity).show();
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Three lines (begin, end, amount) taken from the first period, or "" when there is none.
	 */
	public String buildTimeSummary(MyHolidayEntity entity) {
		StringBuilder summary = new StringBuilder();
		if (entity != null && entity.getCountTime() != null && entity.getCountTime().size() > 0) {
			summary.append("开始时间: ").append(entity.getCountTime().get(0).getBeginDate()).append("\n");
			summary.append("结束时间: ").append(entity.getCountTime().get(0).getEndDate()).append("\n");
			summary.append("请假时长: ").append(entity.getCount());
		}
		return summary.toString();
	}

	/**
	 * Builds the JSON that parseHolidayJson reads back, or "" when the entity has no periods.
	 */
	public String buildCountTimeJson(MyHolidayEntity entity) {
		String trgl_data = "";
		try {
			JSONObject object = null;
			if (entity != null && entity.getCountTime() != null && entity.getCountTime().size() > 0) {
				object = new JSONObject();
				object.put("ID", entity.getItemID());
				object.put("beginTime", entity.getCountTime().get(0).getBeginDate());
				object.put("endTime", entity.getCountTime().get(0).getEndDate());
				object.put("amount", entity.getCount());
				trgl_data = object.toString();
			} else {
				trgl_data = "";
			}
		} catch (Exception e) {
		}
		return trgl_data;
	}

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that constructs
	 * this view.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case holidayWhat:
				try {
					MyHolidayEntity data = (MyHolidayEntity) msg.obj;
					final HolidayManageDialog dialog = new HolidayManageDialog(context, data);
					dialog.show();
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	/**
	 * With refresh set, it shows the stored relation of the first relationDetail cell. Otherwise
	 * it runs the full check, including the cancellation query.
	 */
	public void handleRelationRequest(boolean refresh, List<GridListViewEntity> rows) {
		if (refresh) {
			for (GridListViewEntity row : rows) {
				if (row.getGridconfig().getColName().equals("relationDetail")) {
					MyHolidayEntity data = parseHolidayJson(row.getTrgl_data());
					// When the stored JSON does not parse, the message is still sent with a null
					// obj.
					Message msg = new Message();
					msg.what = holidayWhat;
					if (data != null) {
						msg.obj = data;
					}
					handler.sendMessage(msg);
					return;
				}
			}
		} else {
			checkHolidayAndCalc(rows, false, true);
		}
	}

	/**
	 * Runs the cancellation query from the handler thread after the limit check finishes in the
	 * background.
	 */
	private void postTerminateCheck(final List<GridListViewEntity> rows) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					validateAndQueryTerminate(rows);
				} catch (Exception e) {
					e.getMessage();
				}
			}
		});
	}
}
