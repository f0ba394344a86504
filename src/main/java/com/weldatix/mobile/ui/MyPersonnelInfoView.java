/*
 * A form block that shows one person's details: an applicant picker row, then a department row,
 * then rows chosen by the config items. The constructor applies visibility, binds views, builds
 * hidden sum fields that go to the callback, adds the picker and starts a background fetch of the
 * person. A fetch result reaches the handler's thread through refreshHandler, which stores userId
 * and personInfo, rebuilds the rows and updates the sum fields. getSubmitVO serializes the user id
 * and department id once a person has loaded.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks.WFFieldsHandler;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.constant.WorkflowConstants.ControlType;
import com.weldatix.mobile.common.constant.WorkflowConstants.FieldVisibility;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class:人员信息块控件
 * 
 */
public class MyPersonnelInfoView extends LinearLayout implements FormField {

	private LinearLayout infoContainer;
	private TextView nameView;
	private Context context;
	private WFFieldsEntity fieldsEntity;
	private CommonBaseActivity activity;
	private String presetUserId;
	private WFFieldsHandler sumViewCallback;
	private List<FormField> sumList;
	private String userId;
	private PersonFullInfo personInfo;
	private List<WFFieldsConfigEntity.CustomItems> customItems;
	private Map<String, WFDataSource> dataSources;
	// views
	private MyCombinedView userView;
	private MyCombinedView departmentView;
	private MyCombinedView rankView;
	private List<WFDataSourceValue> dataSourceValues;
	/**
	 * Counts fetch requests; only the fetch whose number still equals this value is applied, so a
	 * slower earlier fetch cannot overwrite a newer one.
	 */
	private int loadSeq;
	
	// constant
	private final int refreshMessage = 1;
	/**
	 * A Handler built without a Looper uses the looper of the thread that constructs this view, so
	 * the refresh runs on that thread.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshMessage:
				// Nothing is redrawn until a fetch has succeeded at least once.
				if (personInfo != null) {
					// 刷新汇总字段
					if (userView != null) {
						userView.setTextCalcValue(userId);
					}
					if (departmentView != null) {
						departmentView.setTextCalcValue(personInfo.getOrgID() + "");
					}
					if (rankView != null) {
						// The rank sum field receives the matching sort index, or an empty string
						// when the class name has no match.
						rankView.setTextCalcValue(lookupSortIndex(personInfo.getClassName()));
					}
					// 移除列表已有内容
					if (infoContainer.getChildCount() > 1) {
						infoContainer.removeViews(1, infoContainer.getChildCount() - 1);
					}
					// 部门
					View viewDitail = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
					TextView text_name = (TextView) viewDitail.findViewById(R.id.text_name);
					TextView text_value = (TextView) viewDitail.findViewById(R.id.text_value);
					text_name.setText("部门");
					// The department row is always added first, whatever the config items say.
					text_value.setText(personInfo.getOrgName());
					infoContainer.addView(viewDitail);
					// 自定义列
					if (customItems != null && customItems.size() > 0) {
						for (int i = 0; i < customItems.size(); i++) {
							// 刷新布局
							View viewCycle = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
							TextView text_names = (TextView) viewCycle.findViewById(R.id.text_name);
							TextView text_values = (TextView) viewCycle.findViewById(R.id.text_value);
							// Items labelled "部门" are skipped because the department row already
							// exists; keys outside the five below still get a row whose value text
							// is left as the layout sets it.
							if (!"部门".equals(customItems.get(i).getValue())) {
								text_names.setText(customItems.get(i).getValue());
								if (customItems.get(i).getKey().equals("Email")) {
									text_values.setText(personInfo.getEmail());
								} else if (customItems.get(i).getKey().equals("PhoneNumber")) {
									text_values.setText(personInfo.getMPhone());
								} else if (customItems.get(i).getKey().equals("Tel")) {
									text_values.setText(personInfo.getTel());
								} else if (customItems.get(i).getKey().equals("Post")) {
									text_values.setText(personInfo.getPosition());
								} else if (customItems.get(i).getKey().equals("Rank")) {
									text_values.setText(personInfo.getClassName());
								}
								infoContainer.addView(viewCycle);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Linear search that returns the sort index of the first data source value equal to the class
	 * name, as a string. For values ("A", 1) and ("B", 2) and class name "B", it returns "2"; with
	 * no data source or no match it returns "".
	 */
	private String lookupSortIndex(String classname) {
		if (dataSourceValues != null && dataSourceValues.size() > 0) {
			for (WFDataSourceValue v : dataSourceValues) {
				if (v.getValue().equals(classname)) {
					return v.getSortIndex() + "";
				}
			}
		}
		return "";
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param fieldsEntity
	 * @param activity
	 * @param presetUserId
	 * @param sumViewCallback
	 * @param dataSources
	 */
	public MyPersonnelInfoView(Context context, WFFieldsEntity fieldsEntity, CommonBaseActivity activity,
			String presetUserId, WFFieldsHandler sumViewCallback, Map<String, WFDataSource> dataSources) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.fieldsEntity = fieldsEntity;
		this.presetUserId = presetUserId;
		this.sumViewCallback = sumViewCallback;
		this.dataSources = dataSources;
		// Passing this as the root attaches the inflated children directly to this layout.
		LayoutInflater.from(context).inflate(R.layout.mypersonnelinfoview, this);

		// findViews must run before initApplicantField, which writes to nameView and
		// infoContainer. initSumViews sets the sum views and dataSourceValues before any fetch can
		// start a refresh.
		applyAuth(fieldsEntity);
		findViews();
		initSumViews();
		initApplicantField(fieldsEntity);
	}

	private void applyAuth(WFFieldsEntity fieldsEntity) {
		// An auth value matching none of the three modes leaves the visibility unchanged.
		if (FieldVisibility.Hide.getMode() == fieldsEntity.getAuth()) {
			this.setVisibility(GONE);
		} else if (FieldVisibility.Show.getMode() == fieldsEntity.getAuth()) {
			this.setVisibility(VISIBLE);
		} else if (FieldVisibility.Edit.getMode() == fieldsEntity.getAuth()) {
			this.setVisibility(VISIBLE);
		}
	}

	private void initApplicantField(WFFieldsEntity fieldsEntity) {
		nameView.setText(fieldsEntity.getFieldName());
		// fieldEntity copy
		WFFieldsEntity clone = new WFFieldsEntity();
		clone.setFieldID(fieldsEntity.getFieldID());
		clone.setFieldName("申请人");
		clone.setFieldType(Integer.parseInt(ControlType.UserKey.getCode()));
		clone.setRequire(false);
		// config
		WFFieldsConfigEntity config = new WFFieldsConfigEntity();
		config.setMultiSelect(false);
		clone.setConfig(config);
		// default value
		if (presetUserId != null && !presetUserId.equals("")) {
			clone.setDefaultValue(presetUserId);
		} else {
			clone.setDefaultValue(MyApplication.getInstance().getPassport());
		}
		// auth
		if (isShowOnly()) {
			clone.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
		} else {
			clone.setAuth(fieldsEntity.getAuth());
		}
		// fill
		MySelectContactsOrDepartmentView applicantField = new MySelectContactsOrDepartmentView(clone, context,
				activity, this, null, false);
		applicantField.setDividers(true, false, true, R.color.common_fengexian, R.color.common_background_color,
				R.color.common_background_color);
		// Added before any refresh can run, so the picker is always child 0 of infoContainer.
		infoContainer.addView(applicantField);

		// custom items
		customItems = fieldsEntity.getConfig() != null ? fieldsEntity.getConfig().getItems() : null;
		// data
		if (presetUserId != null && !presetUserId.equals("")) {
			loadPersonInfo(presetUserId);
		} else {
			loadPersonInfo(MyApplication.getInstance().getPassport());
		}
	}

	private boolean isShowOnly() {
		// Show-only holds only when the config's ObjExt is exactly "1".
		return fieldsEntity.getConfig() != null && fieldsEntity.getConfig().getObjExt() != null
				&& fieldsEntity.getConfig().getObjExt().equals("1");
	}

	private void initSumViews() {
		// With no sum fields, sumList stays null and getSumList returns null.
		if (fieldsEntity.getSumFields() != null && fieldsEntity.getSumFields().size() > 0) {
			sumList = new LinkedList<FormField>();
			for (int i = 0; i < fieldsEntity.getSumFields().size(); i++) {
				WFFieldsEntity field = fieldsEntity.getSumFields().get(i);
				if (field != null) {
					// only hide
					field.setAuth(FieldVisibility.Hide.getMode());

					MyCombinedView first = new MyCombinedView(context, field, null);
					// 存在时保存对象, 刷新使用
					if (field.getFieldType() == 6) {
						userView = first;
					} else if (field.getFieldType() == 7) {
						departmentView = first;
					} else if (field.getFieldType() == 3) {
						rankView = first;
						// get DataSource
						if(dataSources != null){
							// Rank lookups resolve class names through the data source named by
							// this field's source id; with no match dataSourceValues stays null
							// and lookupSortIndex returns "".
							WFDataSource ds = dataSources.get(field.getSourceID());
							if(ds != null){
								// ds.getItem3() > datavalue(value sortindex)
								dataSourceValues = ds.getItem3();
							}
						}
					}
					// 根据循环的次数进行设置取消虚线
					if (i == 0) {
						first.setDividerStyle(true, true, false, R.color.common_fengexian,
								R.color.common_background_color, R.color.common_fengexian);
					} else if (i == fieldsEntity.getSumFields().size() - 1) {
						first.setDividerStyle(false, false, true, R.color.common_fengexian,
								R.color.common_background_color, R.color.common_fengexian);
					} else {
						first.setDividerStyle(false, true, false, R.color.common_fengexian,
								R.color.common_background_color, R.color.common_fengexian);
					}

					sumList.add(first);
					if (sumViewCallback != null) {
						// The callback places each hidden field in the form; without it the fields
						// exist only in sumList.
						sumViewCallback.fillField(first, field);
					}
				}
			}
		}
	}

	private void findViews() {
		// personnelinfo
		infoContainer = (LinearLayout) findViewById(R.id.lly_personnelinfos);
		nameView = (TextView) findViewById(R.id.text_name);
	}

	@Override
	public String getValue() {
		// No single string value; the submitted data is built in getSubmitVO.
		return null;
	}

	@Override
	public void setValue(String password) {

	}

	@Override
	public ValidationEntity getValidation() {
		// Always reports the field as valid.
		ValidationEntity entity = new ValidationEntity();
		entity.setSpecification(true);
		return entity;
	}

	/**
	 * 加载信息
	 * 
	 * @param passport
	 */
	public void loadPersonInfo(final String passport) {
		// userId and personInfo are set together on the UI thread, only when the latest fetch
		// succeeds. If the fetch fails, the rows and sum views keep their earlier values and no
		// refresh is posted.
		final int seq = ++loadSeq;
		// The network fetch runs off the handler's thread; the fields are set only inside the
		// posted runnable.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CommonResult<PersonFullInfo> result = ContactSync.fetchPersonEntity(passport);
				// On failure nothing is posted, so the earlier rows and values stay.
				if (result.isResult()) {
					refreshHandler.post(new Runnable() {
						@Override
						public void run() {
							if (seq == loadSeq) {
								userId = passport;
								personInfo = result.getEntity();
								// Queued after the fields are set, so the refresh always sees the
								// matching userId and personInfo.
								refreshHandler.sendEmptyMessage(refreshMessage);
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void setListener(TextWatcher listener) {

	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO entity = new WFFieldsSubmitVO();
		if (fieldsEntity != null) {
			entity.setControlID(fieldsEntity.getFieldID());
			entity.setControlName(fieldsEntity.getFieldName());
			entity.setControlType(fieldsEntity.getFieldType());
		}
		// Before the first successful fetch the control value is left unset.
		if (personInfo != null) {
			try {
				JSONArray jsonarray = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("key", "UserID");
				obj.put("value", userId);
				jsonarray.put(obj);
				JSONObject itemDept = new JSONObject();
				itemDept.put("key", "DepartmentID");
				// For user "u1" in department 12 the value becomes
				// [{"key":"UserID","value":"u1"},{"key":"DepartmentID","value":12}].
				itemDept.put("value", personInfo.getOrgID());
				jsonarray.put(itemDept);
				entity.setControlValue(jsonarray.toString());
			} catch (JSONException e) {
				// On a JSON error the control value is left unset and the entity is still
				// returned.
				e.printStackTrace();
			}
		}
		return entity;
	}

	/**
	 * Returns the hidden sum fields in the order they were built, or null when the entity has
	 * none.
	 */
	public List<FormField> getSumList() {
		return this.sumList;
	}

}
