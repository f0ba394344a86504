/*
 * Renders one selectable form field: a caption, the chosen text and an optional required mark,
 * backed by a list of WFDataSourceValue items. Each constructor inflates the layout, applies the
 * visibility mode, builds items and calls bindViews, which finds the child views, fills in the
 * default text and required state, and wires the click handlers. When the field is editable,
 * tapping the text opens a wheel picker; confirming a choice writes the item's value to the text
 * and its ID to selectedId, then notifies the registered listeners. getValidation and getSubmitVO
 * read the shown text back, so anything that changes the text also changes what is validated and
 * submitted.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySpinnerView extends RelativeLayout implements FormField {
	private TextView nameText;
	private TextView contentText;
	private Button clearButton;
	private TextView requiredMark;
	private View splitView;
	private View bottomDivider;
	private View topDivider;
	private View bottomDividerTwo;
	private ImageView arrowIcon;
	private Context context;
	private WheelView wheelView;

	private boolean required;
	private WFFieldsEntity field;
	/**
	 * Set only by applyVisibility in Edit mode and read by getValidation, so toggling editable
	 * through setEditStatue does not change whether validation checks this field.
	 */
	private boolean isEditing;
	/**
	 * Gates the picker and, in getSubmitVO, whether the first item is submitted as a fallback; it
	 * starts true only in Edit mode.
	 */
	private boolean editable;
	private GridConfig gridConfig;
	private List<WFDataSourceValue> items;
	private String fieldName;

	private Dialog pickerDialog = null;
	private boolean isParam;

	/**
	 * ID of the last item confirmed in the picker, or of the first item passed to setItems;
	 * setValue and setData leave it alone, so getValue can differ from the shown text.
	 */
	private String selectedId; // 获取Value值
	/**
	 * getValidation and getSubmitVO treat this text the same as an empty string.
	 */
	private final String emptyHint = "请选择";
	private DataSourceListener callback;
	/**
	 * True only for the constructor that takes a DataSourceListener; a tap then calls
	 * callback.clear() instead of opening the picker.
	 */
	private boolean hasCallback = false;
	private List<DataSourceListener> listeners = new ArrayList<DataSourceListener>();
	/**
	 * The grid column index from GridConfig, passed to selectAt; it stays -1 for the field-entity
	 * constructors.
	 */
	private int index = -1;

	/**
	 * Builds items from the field's custom items, using each custom value as both text and value.
	 * The dataSource map is consulted only when the custom-item list exists but is empty; if the
	 * config or its list is null, the field binds with no items.
	 */
	public MySpinnerView(Context context, WFFieldsEntity field,
			Map<String, WFDataSource> dataSource) {
		super(context);
		this.context = context;
		this.field = field;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.myspinner, this);
		applyVisibility(field.getAuth());

		if (field.isIsParam())
			isParam = true;

		fieldName = field.getFieldName();

		// 拼装数据
		items = new ArrayList<WFDataSourceValue>();

		if (field.getConfig() != null
				&& field.getConfig().getCustomItems() != null)// 是否有content选项
		{
			List<WFFieldsConfigEntity.CustomItems> itemsL = field.getConfig().getCustomItems();
			for (int i = 0; i < itemsL.size(); i++) {
				WFDataSourceValue item = new WFDataSourceValue();
				item.setText(itemsL.get(i).getValue());
				item.setValue(itemsL.get(i).getValue());
				items.add(item);
			}

			if (items.size() > 0) {
				bindViews(field.getFieldName());
			} else if (dataSource != null) {
				// Looked up by the field's source ID; a missing entry leaves items empty.
				WFDataSource dataTemp = dataSource.get(field.getSourceID());

				if (dataTemp != null) {
					List<WFDataSourceValue> itemsT = dataTemp.getItem3();
					items = new ArrayList<WFDataSourceValue>();

					if (itemsT != null && itemsT.size() > 0) {

						for (int i = 0; i < itemsT.size(); i++) {
							// Overwrites text with value on the shared source objects themselves,
							// so the change is seen by anything else holding that data source.
							itemsT.get(i).setText(itemsT.get(i).getValue());
							// Keeps only items whose parent ID is null, empty, or equal to the ID
							// literal below; all other items are left out.
							if (itemsT.get(i).getParentID() == null
									|| itemsT.get(i).getParentID().equals("")) {
								items.add(itemsT.get(i));
							}
							if ("00000000-0000-0000-0000-000000000000"
									.equals(itemsT.get(i).getParentID())) {
								items.add(itemsT.get(i));
							}
						}
					}
					bindViews(field.getFieldName());
				} else {
					bindViews(field.getFieldName());
				}
			} else {
				bindViews(field.getFieldName());
			}
		} else {
			bindViews(field.getFieldName());
		}
	}

	/**
	 * Uses the caller's list as items directly, unfiltered, so later setItems calls clear and
	 * refill that same list object.
	 */
	public MySpinnerView(Context context, List<WFDataSourceValue> dataSource,
			WFFieldsEntity field) {
		super(context);
		this.context = context;
		this.field = field;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.myspinner, this);
		applyVisibility(field.getAuth());

		if (field.isIsParam()) {
			isParam = true;
		}
		fieldName = field.getFieldName();

		if (dataSource != null) {
			items = dataSource;
		} else {
			items = new ArrayList<WFDataSourceValue>();
		}
		bindViews(field.getFieldName());
	}

	/**
	 * Grid-column variant: gridConfig must be non-null because its index is read at once, and it
	 * supplies the visibility, default text and required state. Only items passing the same
	 * parent-ID rule as the first constructor are kept.
	 */
	public MySpinnerView(Context context, List<WFDataSourceValue> dataSource,
			String fieldName, GridConfig gridConfig) {
		super(context);
		this.context = context;
		this.gridConfig = gridConfig;
		index = this.gridConfig.getIndex();
		this.fieldName = fieldName;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.myspinner, this);
		applyVisibility(gridConfig.getAuth());

		items = new ArrayList<WFDataSourceValue>();
		if (dataSource != null && dataSource.size() > 0) {
			for (int i = 0; i < dataSource.size(); i++) {
				if (dataSource.get(i).getParentID() == null
						|| dataSource.get(i).getParentID().equals("")) {
					items.add(dataSource.get(i));
				}
				if ("00000000-0000-0000-0000-000000000000"
						.equals(dataSource.get(i).getParentID())) {
					items.add(dataSource.get(i));
				}
			}
		}

		bindViews(fieldName);
		// splitView is assigned inside bindViews, so hiding it has to come after that call.
		splitView.setVisibility(View.GONE);

	}

	/**
	 * Same as the grid constructor but with hasCallback set, so a tap hands control to this
	 * listener rather than showing the picker; the listener is not added to listeners.
	 */
	public MySpinnerView(Context context, List<WFDataSourceValue> dataSource,
			String fieldName, GridConfig gridConfig,
			DataSourceListener listener) {
		super(context);
		this.context = context;
		this.gridConfig = gridConfig;
		index = this.gridConfig.getIndex();
		this.fieldName = fieldName;
		this.hasCallback = true;
		this.callback = listener;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.myspinner, this);
		applyVisibility(gridConfig.getAuth());

		items = new ArrayList<WFDataSourceValue>();
		if (dataSource != null && dataSource.size() > 0) {
			for (int i = 0; i < dataSource.size(); i++) {
				if (dataSource.get(i).getParentID() == null
						|| dataSource.get(i).getParentID().equals("")) {
					items.add(dataSource.get(i));
				}
				if ("00000000-0000-0000-0000-000000000000"
						.equals(dataSource.get(i).getParentID())) {
					items.add(dataSource.get(i));
				}
			}
		}

		bindViews(fieldName);
		splitView.setVisibility(View.GONE);

	}

	/**
	 * 设置控件可见性（显示、隐藏、可编辑）
	 * 
	 */
	private void applyVisibility(int visibility) {
		// A mode matching none of Hide, Show or Edit leaves the current visibility and both edit
		// flags untouched.
		if (WorkflowConstants.FieldVisibility.Hide.getMode() == visibility) {
			this.setVisibility(GONE);
		} else if (WorkflowConstants.FieldVisibility.Show.getMode() == visibility) {
			this.setVisibility(VISIBLE);
		} else if (WorkflowConstants.FieldVisibility.Edit.getMode() == visibility) {
			this.setVisibility(VISIBLE);
			editable = true;
			isEditing = true;
		}
	}

	/**
	 * Must run after inflation and after field or gridConfig is set, because it reads both for the
	 * default text and the required state; caption serves as both the label and the picker title.
	 */
	private void bindViews(final String caption) {
		nameText = (TextView) findViewById(R.id.text_xialacaidan_name);
		nameText.setText(caption);

		contentText = (TextView) findViewById(R.id.text_xialacaidan_content);

		arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
		clearButton = (Button) findViewById(R.id.btn_kucun);

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In grid mode, the clear button only signals listeners with a null item at this
				// column's index; it does not empty the shown text.
				if (listeners.size() > 0 && gridConfig != null) {
					for (DataSourceListener listener : listeners) {
						listener.selectAt(null, index);
					}
				}
			}
		});
		bottomDivider = findViewById(R.id.view_divider_bottom);
		bottomDividerTwo = findViewById(R.id.view_divider_bottom_two);
		topDivider = findViewById(R.id.view_divider_top);
		// The default text comes from the field entity first, then from the grid config, and is
		// otherwise empty.
		if (field != null && field.getDefaultValue() != null
				&& !field.getDefaultValue().equals("")) {
			contentText.setText(field.getDefaultValue());
		} else if (gridConfig != null && gridConfig.getDefalult() != null
				&& !"".equals(gridConfig.getDefalult())) {
			contentText.setText(gridConfig.getDefalult());
		} else {
			contentText.setText("");
		}

		requiredMark = (TextView) findViewById(R.id.text_spinner_xingxing);
		if (field != null && field.isRequire()) {
			requiredMark.setVisibility(View.VISIBLE);
			required = true;
		} else if (gridConfig != null && gridConfig.isMustInput()) {
			requiredMark.setVisibility(View.VISIBLE);
			required = true;
		} else {
			requiredMark.setVisibility(View.GONE);
		}

		splitView = findViewById(R.id.view_split);

		contentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap does nothing unless editable; each tap builds a new WheelView and dialog,
				// starting at the first item.
				if (editable) {
					if (hasCallback) {
						callback.clear();
					} else {
						wheelView = new WheelView(context);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						wheelView.setLayoutParams(param);
						WheelAdapter<WFDataSourceValue> adapter = new WheelAdapter<WFDataSourceValue>(
								items, true);
						wheelView.setAdapter(adapter);
						wheelView.setCurrentItem(0);
						wheelView.setCyclic(false);
						wheelView
								.setInterpolator(new AnticipateOvershootInterpolator());
						pickerDialog = WheelDialogs.createPickerDialog(
								wheelView, null, context, true, caption, false,
								new OnClickListener() {
									public void onClick(View v) {
										// Shows the item's value, not its text, and stores its ID;
										// every listener gets select, and in grid mode also
										// selectAt with this column index, in the order they were
										// registered.
										if (wheelView.getCurrentItemValue() != null) {
											contentText.setText(wheelView
													.getCurrentItemValue().getValue());
											selectedId = wheelView
													.getCurrentItemValue().getID();
											if (listeners.size() > 0) {
												for (DataSourceListener listener : listeners) {
													listener.select(wheelView
															.getCurrentItemValue());
												}
											}
											if (listeners.size() > 0
													&& gridConfig != null) {
												for (DataSourceListener listener : listeners) {
													listener.selectAt(
															wheelView
																	.getCurrentItemValue(),
															index);
												}
											}
										} else {
											contentText.setText("");
										}
										pickerDialog.dismiss();
									}
								});
						pickerDialog.show();
					}
				}
			}
		});
	}

	/**
	 * 获取验证实体类
	 */
	@Override
	public ValidationEntity getValidation() {
		ValidationEntity validation = new ValidationEntity();
		// Fields not in edit mode always pass. An editing, required field fails when its text is
		// empty or equals emptyHint, and its message names fieldName.
		if (!isEditing) {
			validation.setSpecification(true);
		} else {
			if (required) {
				String content = contentText.getText().toString();
				if ("".equals(content) || emptyHint.equals(content)) {
					validation.setSpecification(false);
					validation.setDescribe(fieldName + " 必须选择一项!");
				} else {
					validation.setSpecification(true);
				}
			} else {
				validation.setSpecification(true);
			}
		}

		return validation;
	}

	public void setItems(List<WFDataSourceValue> list) {
		// Refills the existing list in place rather than replacing it, then takes the first new
		// item's ID and shows its text; a null or empty list leaves selectedId and the text
		// unchanged.
		if (items != null) {
			items.clear();
			if (list != null)
				items.addAll(list);
		}
		if (list != null && list.size() > 0) {
			selectedId = list.get(0).getID();
			setValue(list.get(0).getText());
		}

	}

	/**
	 * 动作模式
	 */
	public void setArrowMode(boolean mode) {
		// true shows the clear button and hides the arrow, and false does the reverse; a view that
		// is null is skipped.
		if (clearButton != null) {
			if (mode) {
				// 库存模式
				clearButton.setVisibility(View.VISIBLE);
			} else {
				// 箭头模式
				clearButton.setVisibility(View.GONE);
			}
		}

		if (arrowIcon != null) {
			if (mode) {
				arrowIcon.setVisibility(View.GONE);
			} else {
				arrowIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示分割线
	 */
	public void setDividers(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor,
			int bottomColor, int bottomColorTwo) {
		// A colour argument of 0 picks the common background colour; any other value is treated as
		// a colour resource ID passed to getColor, not as a raw colour.
		topDivider.setVisibility(showTop ? View.VISIBLE : View.GONE);
		bottomDivider.setVisibility(showBottom ? View.VISIBLE : View.GONE);
		bottomDividerTwo.setVisibility(showBottomTwo ? View.VISIBLE : View.GONE);
		topDivider
				.setBackgroundColor(topColor == 0 ? context.getResources()
						.getColor(R.color.common_background_color) : context
						.getResources().getColor(topColor));
		bottomDivider.setBackgroundColor(bottomColor == 0 ? context
				.getResources().getColor(R.color.common_background_color)
				: context.getResources().getColor(bottomColor));
		bottomDividerTwo.setBackgroundColor(bottomColorTwo == 0 ? context
				.getResources().getColor(R.color.common_background_color)
				: context.getResources().getColor(bottomColorTwo));
	}

	/**
	 * 获取到提交的对象
	 */
	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO fieldsSubmitVO = new WFFieldsSubmitVO();
		// Identity comes from the field entity when there is one, otherwise from the grid column.
		if (field != null) {
			fieldsSubmitVO.setControlID(field.getFieldID());
			fieldsSubmitVO.setControlName(field.getFieldName());
			fieldsSubmitVO.setControlType(field.getFieldType());
		} else if (gridConfig != null) {
			fieldsSubmitVO.setControlID(gridConfig.getColName());
			fieldsSubmitVO.setControlName(gridConfig.getColText());
			fieldsSubmitVO.setControlType(gridConfig.getControlType());
		}
		String content = contentText.getText().toString();
		// With empty or placeholder text, only a parameter field that is not editable submits a
		// value: the first item's text, or "" when there are no items. Otherwise the control value
		// is left unset.
		if ("".equals(content) || emptyHint.equals(content)) {
			if (isParam && !editable) {
				if (items != null && items.size() > 0) {
					fieldsSubmitVO.setControlValue(items.get(0).getText());
					fieldsSubmitVO.setControlValueGrid(items.get(0).getText());
				} else {
					fieldsSubmitVO.setControlValue("");
					fieldsSubmitVO.setControlValueGrid("");
				}
			}
		} else {
			fieldsSubmitVO.setControlValue(content);
			fieldsSubmitVO.setControlValueGrid(content);
		}
		return fieldsSubmitVO;
	}

	public void refreshTextColor() {
		if (nameText != null) {
			nameText.setTextColor(getResources().getColor(
					R.color.common_light_color));
		}
	}

	@Override
	public String getValue() {
		return selectedId;
	}

	@Override
	public void setValue(String value) {
		// Changes only the shown text, not selectedId; a null value is ignored.
		if (contentText != null && value != null) {
			contentText.setText(value);
		}
	}

	/**
	 * 设置数据源
	 * 
	 * @param values
	 */
	public void setData(List<WFDataSourceValue> values) {
		// Replaces the list reference and blanks the text, so the next picker shows the new values
		// while selectedId keeps its earlier value.
		this.items = values;
		contentText.setText("");
	}

	public void setDataByDefault(List<WFDataSourceValue> values) {
		this.items = values;
	}

	public void setEditStatue(boolean isEditing) {
		this.editable = isEditing;
	}

	public void setInterfaceList(DataSourceListener listener) {
		listeners.add(listener);
	}

	@Override
	public void setListener(TextWatcher watcher) {
		if (contentText != null) {
			contentText.addTextChangedListener(watcher);
		}
	}

	public void setLineStyle(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor,
			int bottomColor, int bottomColorTwo) {
		// setLineStyle and setDisplayOptions both pass their arguments unchanged to setDividers.
		setDividers(showTop, showBottom, showBottomTwo, topColor, bottomColor, bottomColorTwo);
	}

	public void setDisplayOptions(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor,
			int bottomColor, int bottomColorTwo) {
		setDividers(showTop, showBottom, showBottomTwo, topColor, bottomColor, bottomColorTwo);
	}
}
