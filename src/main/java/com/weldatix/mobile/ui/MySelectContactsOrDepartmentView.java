/*
 * Shows a title row for picking people or departments and keeps the choice as an ordered
 * id-to-name map, which getValue joins into ";"-separated ids. Each constructor hands the field's
 * auth, title, required flag and starting ids to init, which builds the rows, decides editability
 * and resolves names through showIds. A tap on an editable row registers this view with the
 * activity and starts a picker; onActivityResult rebuilds the map from the returned entries, may
 * merge the starting ids back in, and passes the first pick on to the personnel or confirmation
 * view. getSubmitVO then sends either the current ids or the starting ones, depending on dirty and
 * editable.
 */
package com.weldatix.mobile.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.activity.OrganizationSelectDepartmentActivity;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.util.ActivityResultListener;
import com.weldatix.newmobile.R;

/**
 * 选人/选部门控件: a workflow field (WFFieldsEntity) or grid cell (GridConfig) whose value is a
 * ";"-separated list of person ids (UserKey, UserKeyAndDepartmentKey) or department ids
 * (DepartmentKey). An editable one opens the contact or department picker on a tap and shows the
 * chosen names. In a saved workflow instance the ids the field came with stay unless
 * setCanEditDefaultContacts(true).
 */
public class MySelectContactsOrDepartmentView extends LinearLayout implements FormField, ActivityResultListener {

	private static final int REQUEST_PEOPLE = 101; // ContactManageSetBaseManagerActivity hands on only its selectRequestCode 101
	private static final int REQUEST_DEPARTMENTS = 62;

	private Context context;
	private WFFieldsEntity fieldEntity;
	private GridConfig gridConfig;
	private CommonBaseActivity activity;
	private MyPersonnelInfoView personnelView;
	private MyPositiveInfoView positiveView;
	/**
	 * Set only by the first two constructors; the personnel constructor leaves it false, so that
	 * field always picks people.
	 */
	private boolean departments;
	private boolean multiSelect;
	private boolean editable;
	/**
	 * Only the WFFieldsEntity constructors set this; a grid cell keeps false and so never merges
	 * back its starting ids.
	 */
	private boolean savedInstance;
	private boolean canEditDefaultContacts = false;
	/**
	 * Becomes true after a picker result or through setDirty; showIds never sets it, so setValue
	 * and setContacts alone do not change what a read-only field submits.
	 */
	private boolean dirty = false;
	/**
	 * The ids the field was built with, with null turned into "", used both when merging saved ids
	 * and as the submit value of an unchanged read-only field.
	 */
	private String defaultValue = "";
	/** id -> name of the chosen people or departments, in the order chosen. */
	private final Map<String, String> selected = new LinkedHashMap<String, String>();

	private TextView titleView;
	private TextView contentView;
	private View topDivider;
	private View bottomDivider;
	private View bottomDividerTwo;

	/** Grid cell; a "multi" value type allows several people or departments. */
	public MySelectContactsOrDepartmentView(GridConfig gridConfig, Context context, CommonBaseActivity activity) {
		super(context);
		this.context = context;
		this.gridConfig = gridConfig;
		this.activity = activity;
		// The control type is turned into a string with "" + before it is compared with the
		// DepartmentKey code.
		departments = WorkflowConstants.ControlType.DepartmentKey.getCode().equals("" + gridConfig.getControlType());
		multiSelect = "multi".equals(gridConfig.getValuetype());
		init(gridConfig.getAuth(), gridConfig.getColText(), gridConfig.isMustInput(), gridConfig.getDefalult());
	}

	/**
	 * @param single one person or department only
	 * @param savedInstance the field of a running workflow instance (approve and view screens)
	 */
	public MySelectContactsOrDepartmentView(WFFieldsEntity fieldEntity, Context context, CommonBaseActivity activity,
			boolean single, boolean savedInstance) {
		super(context);
		this.context = context;
		this.fieldEntity = fieldEntity;
		this.activity = activity;
		this.savedInstance = savedInstance;
		departments = WorkflowConstants.ControlType.DepartmentKey.getCode().equals("" + fieldEntity.getFieldType());
		multiSelect = !single;
		init(fieldEntity.getAuth(), fieldEntity.getFieldName(), fieldEntity.isRequire(), fieldEntity.getDefaultValue());
	}

	/** Person field of a personnel or confirmation form: a picked person's details are loaded there. */
	public MySelectContactsOrDepartmentView(WFFieldsEntity fieldEntity, Context context, CommonBaseActivity activity,
			MyPersonnelInfoView personnelView, MyPositiveInfoView positiveView, boolean savedInstance) {
		super(context);
		this.context = context;
		this.fieldEntity = fieldEntity;
		this.activity = activity;
		this.personnelView = personnelView;
		this.positiveView = positiveView;
		this.savedInstance = savedInstance;
		multiSelect = fieldEntity.getConfig() != null && fieldEntity.getConfig().isMultiSelect();
		init(fieldEntity.getAuth(), fieldEntity.getFieldName(), fieldEntity.isRequire(), fieldEntity.getDefaultValue());
	}

	/**
	 * Editability is settled before the title is set, so the red asterisk appears only on a field
	 * that is both required and editable.
	 */
	private void init(int auth, String title, boolean required, String value) {
		setOrientation(VERTICAL);
		int padding = dp(12);
		topDivider = line();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		titleView = new TextView(context);
		contentView = new TextView(context);
		contentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		contentView.setPadding(padding, 0, 0, 0);
		row.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(contentView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bottomDivider = line();
		bottomDividerTwo = line();
		// Every divider starts visible until setDividers is called; the three lines are 1px high
		// and the last one is a 10dp spacer.
		addView(topDivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(bottomDivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		addView(bottomDividerTwo, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(10)));

		if (WorkflowConstants.FieldVisibility.Hide.getMode() == auth) {
			setVisibility(View.GONE);
		} else if (WorkflowConstants.FieldVisibility.Edit.getMode() == auth) {
			// Edit auth gives an editable field only when an activity was given, so openPicker
			// never runs without one; any auth other than Hide or Edit leaves a visible, read-only
			// field.
			editable = activity != null;
		}
		if (required && editable) {
			titleView.setText(Html.fromHtml(String.format("%s <font color='#ff0000'>*</font>", title)));
		} else {
			titleView.setText(title);
		}
		if (editable) {
			contentView.setHint(departments ? "请选择部门" : "请选择人员");
			// The listener sits on the inner row, so taps on the dividers do not open the picker.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPicker();
				}
			});
		}
		defaultValue = value == null ? "" : value;
		showIds(defaultValue);
	}

	private View line() {
		View view = new View(context);
		view.setBackgroundColor(context.getResources().getColor(R.color.common_fengexian));
		return view;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	private void openPicker() {
		// This view is registered as the activity's result listener before either picker starts.
		activity.setListener(this);
		if (departments) {
			Intent intent = new Intent(activity, OrganizationSelectDepartmentActivity.class);
			// The department picker receives only the single-choice flag; the current selection is
			// passed to the people picker alone, as ids in selection order.
			intent.putExtra("is_single", !multiSelect);
			intent.putExtra("is_from", 1);
			activity.startActivityForResult(intent, REQUEST_DEPARTMENTS);
		} else {
			Intent intent = new Intent(activity, ContactListCheckable.class);
			intent.putExtra("2", !multiSelect);
			intent.putStringArrayListExtra("3", new ArrayList<String>(selected.keySet()));
			activity.startActivityForResult(intent, REQUEST_PEOPLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either request code is accepted whichever picker was opened; a cancel or a missing
		// intent leaves the selection unchanged.
		if ((requestCode != REQUEST_PEOPLE && requestCode != REQUEST_DEPARTMENTS) || resultCode != Activity.RESULT_OK
				|| data == null) {
			return;
		}
		Map<String, String> picked = new LinkedHashMap<String, String>();
		if (requestCode == REQUEST_PEOPLE) {
			// Entries are "id;icon;name".
			ArrayList<String> entries = data.getStringArrayListExtra("result");
			if (entries == null) {
				return;
			}
			for (String entry : entries) {
				String[] parts = entry.split(";");
				// Entries that do not split into exactly three parts are skipped, so a name
				// containing ";" drops that entry. Given "7;icon;null", id 7 is kept and its name
				// comes from ContactSync. A repeated id overwrites the name but keeps its first
				// position.
				if (parts.length == 3) {
					picked.put(parts[0], "null".equals(parts[2]) ? ContactSync.getNameOf(parts[0], false) : parts[2]);
				}
			}
		} else {
			@SuppressWarnings("unchecked")
			List<OrgTreeInfo> orgs = (List<OrgTreeInfo>) data.getSerializableExtra("departments");
			if (orgs == null) {
				return;
			}
			for (OrgTreeInfo org : orgs) {
				picked.put("" + org.getOrgID(), org.getOrgName());
			}
		}
		// Starting ids that were not picked again are appended after the picks, with names taken
		// from the current selection: starting value "1;2" and a pick of 3 give 3, 1, 2.
		if (savedInstance && !canEditDefaultContacts) {
			// The saved selection stays; picks are added to it.
			for (String id : TextUtils.split(defaultValue, ";")) {
				if (id.length() > 0 && !picked.containsKey(id)) {
					picked.put(id, selected.get(id));
				}
			}
		}
		// The map is replaced only after every early return above, so a bad result never empties
		// the current choice.
		selected.clear();
		selected.putAll(picked);
		dirty = true;
		refreshContent();
		// Only the first id, in selection order, goes to the detail views; the confirmation view
		// also receives its name.
		if (!selected.isEmpty()) {
			String id = selected.keySet().iterator().next();
			if (personnelView != null) {
				personnelView.loadPersonInfo(id);
			}
			if (positiveView != null) {
				positiveView.loadPositiveInfo(id, selected.get(id));
			}
		}
	}

	/**
	 * Rebuilds the map from scratch. Ids are trimmed and empty pieces skipped, so "a;;b;" gives a
	 * and b. A department id that is not an integer, or any id whose name lookup comes back empty,
	 * is shown as the id itself.
	 */
	private void showIds(String ids) {
		selected.clear();
		for (String id : TextUtils.split(ids == null ? "" : ids, ";")) {
			id = id.trim();
			if (id.length() == 0) {
				continue;
			}
			String name;
			if (departments) {
				try {
					name = OrgTreeDataHelper.getOrgNameById(Integer.parseInt(id));
				} catch (NumberFormatException e) {
					name = id;
				}
			} else {
				name = ContactSync.getNameOf(id, false);
			}
			selected.put(id, TextUtils.isEmpty(name) ? id : name);
		}
		refreshContent();
	}

	private void refreshContent() {
		// Names are joined in selection order; an empty map clears the text, which lets the hint
		// show.
		contentView.setText(TextUtils.join("、", selected.values()));
	}

	public void setCanEditDefaultContacts(boolean canEdit) {
		canEditDefaultContacts = canEdit;
	}

	/** Whether the selection counts as changed; a changed selection is submitted as shown. */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** Shows the given ";"-separated ids as the selection. */
	public void setContacts(String ids) {
		showIds(ids);
	}

	@Override
	public void setValue(String value) {
		showIds(value);
	}

	@Override
	public String getValue() {
		return TextUtils.join(";", selected.keySet());
	}

	@Override
	public void setListener(TextWatcher listener) {
		// Told of each change of the shown names.
		contentView.addTextChangedListener(listener);
	}

	/** A colour of 0 is the background colour, any other value a colour resource. */
	public void setDividers(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor, int bottomColor,
			int bottomColorTwo) {
		topDivider.setVisibility(showTop ? View.VISIBLE : View.GONE);
		bottomDivider.setVisibility(showBottom ? View.VISIBLE : View.GONE);
		bottomDividerTwo.setVisibility(showBottomTwo ? View.VISIBLE : View.GONE);
		// Colours are always applied here, so even a 0 argument replaces the line colour set in
		// init with the background colour.
		topDivider.setBackgroundColor(color(topColor));
		bottomDivider.setBackgroundColor(color(bottomColor));
		bottomDividerTwo.setBackgroundColor(color(bottomColorTwo));
	}

	public void setLineStyle(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor, int bottomColor,
			int bottomColorTwo) {
		setDividers(showTop, showBottom, showBottomTwo, topColor, bottomColor, bottomColorTwo);
	}

	private int color(int resId) {
		// A non-zero argument is used as a colour resource id, not as a colour value.
		return context.getResources().getColor(resId == 0 ? R.color.common_background_color : resId);
	}

	@Override
	public ValidationEntity getValidation() {
		ValidationEntity validation = new ValidationEntity();
		boolean required = fieldEntity != null ? fieldEntity.isRequire() : gridConfig.isMustInput();
		// Only an editable field can fail: a hidden or read-only field passes even with nothing
		// chosen.
		if (editable && required && selected.isEmpty()) {
			validation.setSpecification(false);
			validation.setDescribe((fieldEntity != null ? fieldEntity.getFieldName() : gridConfig.getColText()) + "不能为空!");
		} else {
			validation.setSpecification(true);
			validation.setDescribe("");
		}
		return validation;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO submitVO = new WFFieldsSubmitVO();
		if (fieldEntity != null) {
			submitVO.setControlID(fieldEntity.getFieldID());
			submitVO.setControlName(fieldEntity.getFieldName());
			submitVO.setControlType(fieldEntity.getFieldType());
		} else {
			submitVO.setControlID(gridConfig.getColName());
			submitVO.setControlName(gridConfig.getColText());
			submitVO.setControlType(gridConfig.getControlType());
		}
		// An unchanged field the user cannot edit submits the value it came with.
		String value = (dirty || editable) ? getValue() : defaultValue;
		// The same id string fills both the plain value and the grid value.
		submitVO.setControlValue(value);
		submitVO.setControlValueGrid(value);
		return submitVO;
	}
}
