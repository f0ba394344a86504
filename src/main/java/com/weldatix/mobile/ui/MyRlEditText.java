package com.weldatix.mobile.ui;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.WorkflowRelevanceListActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.newmobile.R;

/**
 * 单行文本框控件: a title and a text box, as a workflow form field (WFFieldsEntity) or as a cell
 * of a detail grid (GridConfig). The field's auth hides it, shows it read-only or makes it
 * editable. Some grid cells are filled by tapping: the process number cell opens the related
 * workflow picker, the leave relation cell asks its MyGridViewThree for the related leave.
 */
public class MyRlEditText extends LinearLayout implements FormField {

	/** Request code of the related workflow picker; results come back through MyApplication. */
	private static final int REQUEST_FLOW = 51;

	private Context context;
	private WFFieldsEntity fieldEntity;
	private GridConfig gridConfig;
	private CommonBaseActivity activity;
	private TextView titleView;
	private EditText inputView;
	private View topDivider;
	private View bottomDivider;
	private boolean editable = false;
	/** The amount (hours, quantity) cell of a grid, or a field of txtValueType "number". */
	private boolean numeric = false;
	/** The hours field of a leave grid, which must be more than 0. */
	private boolean durationField = false;

	public MyRlEditText(Context context, WFFieldsEntity fieldEntity) {
		this(context, fieldEntity, false);
	}

	/** @param multiLine a box of several lines, for longer text */
	public MyRlEditText(Context context, WFFieldsEntity fieldEntity, boolean multiLine) {
		super(context);
		this.context = context;
		this.fieldEntity = fieldEntity;
		initViews();
		applyAuth(fieldEntity.getAuth());
		setEditTextTitle(fieldEntity.getFieldName());
		WFFieldsConfigEntity config = fieldEntity.getConfig();
		if (config != null) {
			if (config.getMaxLength() > 0) {
				inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(config.getMaxLength()) });
			}
			numeric = "number".equalsIgnoreCase(config.getTxtValueType());
		}
		if (multiLine) {
			inputView.setSingleLine(false);
			inputView.setMinLines(3);
		}
		if (numeric) {
			setNumericInput();
		}
		if (!TextUtils.isEmpty(fieldEntity.getDefaultValue())) {
			inputView.setText(fieldEntity.getDefaultValue());
		}
	}

	/** @param amount the grid's amount column, which takes a number */
	public MyRlEditText(Context context, GridConfig gridConfig, boolean amount) {
		super(context);
		this.context = context;
		this.gridConfig = gridConfig;
		initViews();
		applyAuth(gridConfig.getAuth());
		setEditTextTitle(gridConfig.getColText());
		if (!TextUtils.isEmpty(gridConfig.getDefalult())) {
			inputView.setText(gridConfig.getDefalult());
		}
		if (amount) {
			numeric = true;
			setNumericInput();
		}
	}

	/**
	 * Process number cell. With flowMode a tap opens the related workflow picker and the picked
	 * workflow's number fills the cell; otherwise it is a plain text cell.
	 */
	public MyRlEditText(Context context, GridConfig gridConfig, CommonBaseActivity activity, boolean flowMode) {
		this(context, gridConfig, false);
		this.activity = activity;
		if (flowMode && editable) {
			disableInput();
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().setInputEditText(MyRlEditText.this);
					Intent intent = new Intent(MyRlEditText.this.activity, WorkflowRelevanceListActivity.class);
					MyRlEditText.this.activity.startActivityForResult(intent, REQUEST_FLOW);
				}
			});
		}
	}

	/**
	 * Leave relation cell of a leave-cancel grid: shows the related leave's summary; a tap asks the
	 * grid to look the leave up (editable) or to show the stored one (readOnly).
	 */
	public MyRlEditText(Context context, GridConfig gridConfig, CommonBaseActivity activity, final boolean readOnly,
			final MyGridViewThree gridView, final List<GridListViewEntity> rows) {
		this(context, gridConfig, false);
		this.activity = activity;
		disableInput();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gridView.handleRelationRequest(readOnly, rows);
			}
		});
	}

	private void initViews() {
		setOrientation(VERTICAL);
		int lineHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
				context.getResources().getDisplayMetrics()));
		topDivider = new View(context);
		topDivider.setBackgroundColor(context.getResources().getColor(R.color.common_fengexian));
		addView(topDivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
		LayoutInflater.from(context).inflate(R.layout.myrledittext_layout, this);
		bottomDivider = new View(context);
		bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.common_fengexian));
		addView(bottomDivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
		topDivider.setVisibility(View.GONE);
		bottomDivider.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_title);
		inputView = (EditText) findViewById(R.id.ed_content);
	}

	/** Hide: gone. Show: read-only. Edit: editable. */
	private void applyAuth(int mode) {
		if (WorkflowConstants.FieldVisibility.Hide.getMode() == mode) {
			setVisibility(View.GONE);
		} else if (WorkflowConstants.FieldVisibility.Edit.getMode() == mode) {
			setVisibility(View.VISIBLE);
			editable = true;
		} else {
			setVisibility(View.VISIBLE);
		}
		inputView.setEnabled(editable);
	}

	private boolean isRequired() {
		return fieldEntity != null ? fieldEntity.isRequire() : gridConfig != null && gridConfig.isMustInput();
	}

	private String getFieldName() {
		return fieldEntity != null ? fieldEntity.getFieldName() : gridConfig.getColText();
	}

	/** Title, with a red asterisk for a required field; an empty title hides the title line. */
	public void setEditTextTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
			return;
		}
		titleView.setVisibility(View.VISIBLE);
		if (isRequired() && editable) {
			titleView.setText(Html.fromHtml(String.format("%s <font color='#ff0000'>*</font>", title)));
		} else {
			titleView.setText(title);
		}
	}

	/** Shows or hides the lines above and below; a colour of 0 keeps the default line colour. */
	public void setDividerVisible(boolean top, boolean bottom, int topColor, int bottomColor) {
		topDivider.setVisibility(top ? View.VISIBLE : View.GONE);
		bottomDivider.setVisibility(bottom ? View.VISIBLE : View.GONE);
		if (topColor != 0) {
			topDivider.setBackgroundColor(topColor);
		}
		if (bottomColor != 0) {
			bottomDivider.setBackgroundColor(bottomColor);
		}
	}

	public void setDividers(boolean top, boolean bottom, int topColor, int bottomColor) {
		setDividerVisible(top, bottom, topColor, bottomColor);
	}

	public void setEdit(boolean edit) {
		editable = edit;
		inputView.setEnabled(edit);
	}

	/** The box takes no typing or touches; taps go to this view or its parent. */
	public void disableInput() {
		inputView.setEnabled(false);
		inputView.setFocusable(false);
		inputView.setClickable(false);
		inputView.setLongClickable(false);
	}

	/** Cell of a punch record row: the whole row is tapped to pick an attendance record. */
	public void initPunchLayout() {
		setClickable(false);
		setFocusable(false);
	}

	/** The cell's value comes from the picked attendance record, not from typing. */
	public void initPunchInput() {
		disableInput();
	}

	public void setClockOnStyle() {
		initPunchLayout();
		initPunchInput();
	}

	/** The hours of a leave row: a number above 0. */
	public void markDurationField() {
		durationField = true;
		numeric = true;
		setNumericInput();
	}

	public void setNumericInput() {
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	public void setInputType(int type) {
		inputView.setInputType(type);
	}

	public void setHintText(String hint) {
		inputView.setHint(hint);
	}

	public void setEditText(String text) {
		setValue(text);
	}

	@Override
	public void setValue(String value) {
		inputView.setText(value == null ? "" : value);
	}

	@Override
	public String getValue() {
		return inputView.getText().toString();
	}

	@Override
	public void setListener(TextWatcher listener) {
		if (listener != null) {
			inputView.addTextChangedListener(listener);
		}
	}

	/** Fills a process number cell from the related workflow picker. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_FLOW) {
			return;
		}
		MyApplication.getInstance().setInputEditText(null);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<WorkflowReleanceEntity> picked = (List<WorkflowReleanceEntity>) data.getSerializableExtra("data_return");
		if (picked != null && picked.size() > 0) {
			setValue(picked.get(0).getFolio());
		}
	}

	@Override
	public ValidationEntity getValidation() {
		ValidationEntity validation = new ValidationEntity();
		validation.setSpecification(true);
		validation.setDescribe("");
		if (!editable || getVisibility() == View.GONE) {
			return validation;
		}
		String value = getValue().trim();
		String name = getFieldName();
		if (value.length() == 0) {
			if (isRequired()) {
				validation.setSpecification(false);
				validation.setDescribe(name + "不能为空!");
			}
			return validation;
		}
		if (fieldEntity != null && fieldEntity.getConfig() != null
				&& value.length() < fieldEntity.getConfig().getMinLength()) {
			validation.setSpecification(false);
			validation.setDescribe(name + "少于" + fieldEntity.getConfig().getMinLength() + "个字符");
			return validation;
		}
		if (numeric) {
			double number;
			try {
				number = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				validation.setSpecification(false);
				validation.setDescribe(name + "必须是数字!");
				return validation;
			}
			if (durationField && number <= 0) {
				validation.setSpecification(false);
				validation.setDescribe(name + "必须大于0!");
			}
		}
		return validation;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO submitVO = new WFFieldsSubmitVO();
		String value = getValue();
		if (fieldEntity != null) {
			submitVO.setControlID(fieldEntity.getFieldID());
			submitVO.setControlName(fieldEntity.getFieldName());
			submitVO.setControlType(fieldEntity.getFieldType());
			// A field the user cannot edit submits its original default value.
			if (!editable) {
				value = fieldEntity.getDefaultValue() != null ? fieldEntity.getDefaultValue() : "";
			}
		} else {
			submitVO.setControlID(gridConfig.getColName());
			submitVO.setControlName(gridConfig.getColText());
			submitVO.setControlType(gridConfig.getControlType());
		}
		submitVO.setControlValue(value);
		submitVO.setControlValueGrid(value);
		return submitVO;
	}
}
