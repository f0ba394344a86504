/*
 * Builds a composite form field that shows one employee's confirmation record (employee ID,
 * gender, dates, position, class name, school, education, planned date) as read-only rows, plus a
 * single-select person picker and a required actual-date picker. The constructor inflates the
 * layout, applies visibility, finds the container, creates hidden sum-field views, adds the rows,
 * and then parses any default value into positiveInfo. loadPositiveInfo can later replace that
 * data with a server fetch made on a background thread. Both paths post refreshWhat to the
 * handler, which copies positiveInfo into the rows. getSubmitVO serializes positiveInfo together
 * with the date picker's current value into one JSON string.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.BasicEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.PositionZhuanEntity;
import com.weldatix.mobile.entity.PositiveinfoEntity;
import com.weldatix.mobile.entity.PositiveinfoValueEntity;
import com.weldatix.mobile.entity.SchoolEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**定制员工转正信息*/
public class MyPositiveInfoView extends LinearLayout implements FormField{

	private Context context;
	/**
	 * Passed to the person picker built in buildFieldViews.
	 */
	private CommonBaseActivity activity;
	private WFFieldsEntity fieldEntity;
	/**
	 * May be null; when present it receives each hidden sum-field view through fillField.
	 */
	private WFCallbacks.WFFieldsHandler callback;
	/*******************************************子View****************************************/
	private MySelectContactsOrDepartmentView contactsView;//转正人员
	private TextView titleText;//标题  
	private TextView employeeIdLabel, employeeIdText;//工号 
	private TextView genderLabel, genderText;//性别
	private TextView joinedDateLabel, joinedDateText;//入职日期
	private TextView birthDateLabel, birthDateText;//出生日期
	private TextView positionLabel, positionText;//当前职位
	private TextView rankLabel, rankText;//当前职级
	private MyCombinedView combinedView;//综合评分
	private TextView schoolLabel, schoolText;//毕业学校
	private TextView educationLabel, educationText;//最高学历
	private TextView planDateLabel,planDateText;//计划转正时间
	private MyDateCustomView dateView;//实际转正时间
	/**********************************************************************************/
	private PositiveinfoEntity positiveInfo;
	/**
	 * Written by setData and by loadPositiveInfo, and read only by getSubmitVO, which uses these
	 * rather than positiveInfo's own user fields.
	 */
	private String userId, userName;//人员id，人员姓名
	//合并条目
	private MySelectContactsOrDepartmentView sumContactsView;
	/**
	 * Same object as dateView, held as a FormField so getSubmitVO can read its submitted date
	 * value.
	 */
	private FormField dateField;
	/**
	 * Stays null when no sum fields are configured, and getSumList then returns null.
	 */
	private List<FormField> sumViews;
	/**
	 * Set in findViews, and must be set before buildFieldViews adds rows to it.
	 */
	private LinearLayout container;
	/**
	 * The last parsed default value; setData copies it into a new PositiveinfoEntity.
	 */
	private PositiveinfoValueEntity valueEntity;
	
	/**
	 * The order of steps matters: container must exist before rows are added, and contactsView and
	 * dateView must exist before setData uses them.
	 */
	public MyPositiveInfoView(Context context, WFFieldsEntity fieldEntity, CommonBaseActivity activity, String title, WFCallbacks.WFFieldsHandler callback ) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.fieldEntity = fieldEntity;
		this.callback = callback;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate( R.layout.mypersonnelinfoview, this );
		// Runs before any child views are created, so it only affects this outer view's
		// visibility.
		applyAuth(fieldEntity);
		
		findViews();
		// Creates combinedView and sumContactsView, which the handler refresh and loadPositiveInfo
		// later use if they are present.
		createSumViews();
		buildFieldViews(fieldEntity);  
		
		//解析defaultvalue
		if(fieldEntity.getDefaultValue() != null && !fieldEntity.getDefaultValue().equals("")){
			// Only a non-null, non-empty default value is parsed; otherwise every row stays blank
			// until loadPositiveInfo succeeds.
			setData(fieldEntity.getDefaultValue());
		}
	}
	
	/**
	 * An auth value matching none of the three modes leaves the visibility unchanged.
	 */
	private void applyAuth( WFFieldsEntity fieldEntity ) { 
		if ( WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth() ) { 
			this.setVisibility(View.GONE);
		} else if ( WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth() ) {
			this.setVisibility(View.VISIBLE);
		} else if ( WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth() ) {
			this.setVisibility(View.VISIBLE);
		}
	}
	
	private void buildFieldViews( WFFieldsEntity fieldEntity ){
		
		titleText.setText(fieldEntity.getFieldName());
		// The picker reuses the outer field's id and auth, and is single-select and not required.
		WFFieldsEntity personField = new WFFieldsEntity();
		personField.setFieldID(fieldEntity.getFieldID());
		personField.setFieldName("转正人员");
		personField.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.UserKey.getCode()));
		personField.setRequire(false);
		WFFieldsConfigEntity personConfig = new WFFieldsConfigEntity();
		personConfig.setMultiSelect(false);
		personField.setConfig(personConfig);
		personField.setAuth(fieldEntity.getAuth());
		
		MySelectContactsOrDepartmentView contactsView = new MySelectContactsOrDepartmentView(personField, context, activity, null, this, false);
		//设置分割线
		contactsView.setDividers(true, false, true, R.color.common_fengexian,
				R.color.common_background_color, R.color.common_background_color);
		container.addView(contactsView);
		this.contactsView = contactsView;

		// Each info row inflates the personnelinfo layout, whose text_name is set to a fixed label
		// and whose text_value is filled by the handler refresh.
		View viewEmpNo = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		employeeIdLabel = (TextView)viewEmpNo.findViewById(R.id.text_name);
		employeeIdText = (TextView)viewEmpNo.findViewById(R.id.text_value);
		employeeIdLabel.setText("工号");
		container.addView(viewEmpNo);
		View viewGender = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		genderLabel = (TextView)viewGender.findViewById(R.id.text_name);
		genderText = (TextView)viewGender.findViewById(R.id.text_value);
		genderLabel.setText("性别");
		container.addView(viewGender);
		View viewJoinedDate = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		joinedDateLabel = (TextView)viewJoinedDate.findViewById(R.id.text_name);
		joinedDateText = (TextView)viewJoinedDate.findViewById(R.id.text_value); 
		joinedDateLabel.setText("入职日期");
		container.addView(viewJoinedDate);
		View viewBirthDate = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		birthDateLabel = (TextView)viewBirthDate.findViewById(R.id.text_name);
		birthDateText = (TextView)viewBirthDate.findViewById(R.id.text_value);
		birthDateLabel.setText("出生日期");
		container.addView(viewBirthDate);
		View viewPosition = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		positionLabel = (TextView)viewPosition.findViewById(R.id.text_name);
		positionText = (TextView)viewPosition.findViewById(R.id.text_value);
		positionLabel.setText("当前职位");
		container.addView(viewPosition);
		View viewRank = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		rankLabel = (TextView)viewRank.findViewById(R.id.text_name);
		rankText = (TextView)viewRank.findViewById(R.id.text_value);
		rankLabel.setText("当前职级");
		container.addView(viewRank);
		View viewSchool = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		schoolLabel = (TextView)viewSchool.findViewById(R.id.text_name);
		schoolText = (TextView)viewSchool.findViewById(R.id.text_value);
		schoolLabel.setText("毕业学校");
		container.addView(viewSchool);
		View viewEducation = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		educationLabel = (TextView)viewEducation.findViewById(R.id.text_name);
		educationText = (TextView)viewEducation.findViewById(R.id.text_value);
		educationLabel.setText("最高学历");
		container.addView(viewEducation);
		View viewPlanTime = LayoutInflater.from(context).inflate(R.layout.personnelinfo, null);
		planDateLabel = (TextView) viewPlanTime.findViewById(R.id.text_name);
		planDateText = (TextView) viewPlanTime.findViewById(R.id.text_value);
		planDateLabel.setText("计划转正日期");
		container.addView(viewPlanTime);

		
		// The date field is required, and getValidation returns its validation result as the
		// result for this whole view.
		WFFieldsEntity dateEntity = new WFFieldsEntity();
		dateEntity.setFieldID(fieldEntity.getFieldID());
		dateEntity.setFieldName("实际转正日期");
		dateEntity.setRequire(true);
		WFFieldsConfigEntity dateConfig = new WFFieldsConfigEntity();
		dateConfig.setDateFormatStr("yyyy-MM-dd");
		dateEntity.setConfig(dateConfig);
		dateEntity.setAuth(fieldEntity.getAuth());
		
		// Dates use the yyyy-MM-dd pattern set in dateConfig, for example 2020-03-15.
		MyDateCustomView dateView = new MyDateCustomView(context, dateEntity);
		dateView.setTitle(dateEntity.getFieldName());
		dateView.setDividerVisible(true, true, 0, 0);
		container.addView(dateView);
		this.dateView = dateView;
		this.dateField = dateView;
	
	}
	
	/**
	 * Runs before any rows are added, so the only text_name present is the one in the inflated
	 * outer layout, which holds the title.
	 */
	private void findViews(){
		container = (LinearLayout) findViewById(R.id.lly_personnelinfos);
		titleText = (TextView)findViewById(R.id.text_name);
	}

	@Override
	public String getValue() {
		// Always null; the field's data leaves this view only through getSubmitVO.
		return null;
	}

	@Override
	public void setValue(String value) {
		
	}

	@Override
	public void setListener(TextWatcher listener) {
		
	}
	
	@Override
	public ValidationEntity getValidation() {
        // Specification is true only when there is no date view; otherwise the date picker's own
        // result replaces this object entirely.
        ValidationEntity valiEntity = new ValidationEntity();
        valiEntity.setSpecification(true);
		if (dateView != null) {
			valiEntity = dateView.getValidation();
		}
		
		return valiEntity;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO wfFieldvo = new WFFieldsSubmitVO();
		if (fieldEntity != null) {
			wfFieldvo.setControlID(fieldEntity.getFieldID());
			wfFieldvo.setControlName(fieldEntity.getFieldName());
			wfFieldvo.setControlType(fieldEntity.getFieldType());			
		}
		PositiveinfoEntity entity = positiveInfo; 
		
		JSONObject root = null;
		try {
			if (entity != null) { 
				root = new JSONObject();
				JSONObject basic = new JSONObject();
				JSONObject position = new JSONObject();
						
				root.put("UserId", userId);
				root.put("UserName", userName);
				root.put("ClassName", positiveInfo.getClassName());
				if (!TextUtils.isEmpty(positiveInfo.getEmployeeId())) {
					root.put("EmployeeId", positiveInfo.getEmployeeId());
				}
				if (positiveInfo.getEducations() != null && positiveInfo.getEducations().size() >0 ) {
					// Only the last education entry is used; with three schools in the list, the
					// third supplies both the school and the education.
					SchoolEntity temp = positiveInfo.getEducations().get(positiveInfo.getEducations().size()-1);
					if (temp != null) {
						root.put("Educations", temp.getSchool());
						basic.put("Education", temp.getEducation());
					}else {
						root.put("Educations", "");
						basic.put("Education", "");
					}
				}else {
					root.put("Educations", "");
					basic.put("Education", "");
				}
				if (positiveInfo.getBasic() != null) {
					basic.put("Gender", positiveInfo.getBasic().getGender());
					basic.put("DateOfBirth", positiveInfo.getBasic().getDateOfBirth());
					//基本信息中有学历时优先使用
					if (positiveInfo.getBasic().getEducation() != null) {
						basic.put("Education", positiveInfo.getBasic().getEducation());
					}
				}else {
					basic.put("Gender", "");
					basic.put("DateOfBirth", "");
				}
				if (positiveInfo.getPosition() != null) {
					// 入职时间
					position.put("JoinedDate", positiveInfo.getPosition().getJoinedDate());
					//职务
					position.put("Position", positiveInfo.getPosition().getPosition());
					//职级
					position.put("Rank", positiveInfo.getPosition().getRank());
					// 计划转正日期
					position.put("PlanToPositiveTime", positiveInfo.getPosition().getPlanToPositiveTime());
				}else {
					// 入职时间
					position.put("JoinedDate", "");
					//职务
					position.put("Position", "");
					//职级
					position.put("Rank", "");
					// 计划转正日期
					position.put("PlanToPositiveTime", "");
				}
				// 实际转正日期
				if (dateField != null) {
					// Reads the date from the picker at submit time, so the user's edit is sent
					// rather than the stored ActualObtainmentOfTime.
					position.put("ActualObtainmentOfTime", dateField.getSubmitVO().getControlDateValue());					
				}
				root.put("Basic", basic);
				root.put("Position", position);
				// This is the last step in the try block, so a JSONException on any earlier put
				// leaves the control value unset.
				wfFieldvo.setControlValue(root.toString());
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wfFieldvo;
	}
	
	private void setData(String defaultValue){
		try {
			// The value is URL-decoded first and only then has its quote entities restored. For
			// example, {&quot;UserId&quot;:&quot;7&quot;} becomes {"UserId":"7"} before parsing.
			defaultValue = URLDecoder.decode(defaultValue);
			defaultValue = defaultValue.replaceAll("&quot;", "\"");
			// Invalid JSON throws here and is caught below; positiveInfo then stays null, and no
			// display or picker update happens.
			JSONObject oJB = new JSONObject(defaultValue);
			valueEntity = JsonUtils.fromJson(oJB.toString(), PositiveinfoValueEntity.class);
			if (valueEntity != null) {
				// The default value is rebuilt into the same entity type that loadPositiveInfo
				// receives, so refresh and submit handle both sources the same way.
				positiveInfo = new PositiveinfoEntity();
				positiveInfo.setUserId(valueEntity.getUserId());
				positiveInfo.setUserName(valueEntity.getUserName());
				positiveInfo.setClassName(valueEntity.getClassName());
				if (!TextUtils.isEmpty(valueEntity.getEmployeeId())) {
					positiveInfo.setEmployeeId(valueEntity.getEmployeeId());
				}
				userId = valueEntity.getUserId();
				userName = valueEntity.getUserName();
				
				BasicEntity basic = new BasicEntity();
				// One school entry combines the Educations string with the basic education, giving
				// a one-element education list.
				SchoolEntity School = new SchoolEntity();
				School.setSchool(valueEntity.getEducations());
				if (valueEntity.getBasic() != null) {
					basic.setGender(valueEntity.getBasic().getGender());
					basic.setDateOfBirth(valueEntity.getBasic().getDateOfBirth());
					basic.setEducation(valueEntity.getBasic().getEducation());
					School.setEducation(valueEntity.getBasic().getEducation());
				}
				// A position object is always set, even when the value has none, and this is what
				// lets the getPosition call below run without a null check.
				PositionZhuanEntity position = new PositionZhuanEntity();
				if (valueEntity.getPosition() != null) {
					position.setPosition(valueEntity.getPosition().getPosition());
					position.setPlanToPositiveTime(valueEntity.getPosition().getPlanToPositiveTime());
					position.setRank(valueEntity.getPosition().getRank());	
					position.setJoinedDate(valueEntity.getPosition().getJoinedDate());
					position.setActualObtainmentOfTime(valueEntity.getPosition().getActualObtainmentOfTime());
				}
				List<SchoolEntity> schools = new ArrayList<>();
				schools.add(School);
				positiveInfo.setBasic(basic);
				positiveInfo.setEducations(schools);	
				positiveInfo.setPosition(position);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (positiveInfo != null) {
			contactsView.setContacts(positiveInfo.getUserId());
			// The date is also set again by the refresh, which clears it when the stored date is
			// null or empty.
			dateView.setDate(positiveInfo.getPosition().getActualObtainmentOfTime());
			handler.sendEmptyMessage(refreshWhat);
		}
	}
	
	/**
	 * A final int with a constant initializer is a compile-time constant, which is why it can
	 * serve as a case label below.
	 */
	private final int refreshWhat = 1;
	/**
	 * A Handler created with no arguments is bound to the looper of the thread that constructs
	 * this view, so every row update runs on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshWhat:
				if (positiveInfo != null) {
					//性别 出生日期
					if (positiveInfo.getBasic() != null) {
						if (positiveInfo.getBasic().getGender() != null) {
							// Gender "1" shows 男 and "0" shows 女; any other value leaves the text
							// as it was.
							if (positiveInfo.getBasic().getGender().equals("1")) {
								genderText.setText("男");
							}else if (positiveInfo.getBasic().getGender().equals("0")) {
								genderText.setText("女");
							}
						}
						if (positiveInfo.getBasic().getDateOfBirth() != null) {
							birthDateText.setText(positiveInfo.getBasic().getDateOfBirth());
						}
						if (positiveInfo.getBasic().getEducation() != null) {
							educationText.setText(positiveInfo.getBasic().getEducation());
						}
					}else {
						// Basic info being absent clears gender and birth date, but the education
						// text keeps whatever it showed before.
						genderText.setText("");
						birthDateText.setText("");
					}
					// 入职时间 职务 转正日期
					if (positiveInfo.getPosition() != null) {
						if (positiveInfo.getPosition().getJoinedDate() != null) {
							joinedDateText.setText(positiveInfo.getPosition().getJoinedDate());
						}
						if (positiveInfo.getPosition().getPosition() != null) {
							positionText.setText(positiveInfo.getPosition().getPosition());
						}
						//显示计划转正时间
						if (positiveInfo.getPosition().getPlanToPositiveTime() != null) {
							planDateText.setText(positiveInfo.getPosition().getPlanToPositiveTime());
						}
						//实际转正时间
						if (positiveInfo.getPosition().getActualObtainmentOfTime() != null && !"".equals(positiveInfo.getPosition().getActualObtainmentOfTime())) {
							dateView.setDate(positiveInfo.getPosition().getActualObtainmentOfTime());
						}else {
							dateView.setDate("");
						}
						
					}else {
						joinedDateText.setText("");
						positionText.setText("");
						planDateText.setText("");			
					}	
					
					//当前职级
					if (positiveInfo.getClassName() != null) {
						rankText.setText(positiveInfo.getClassName());
					}else {
						rankText.setText("");
					}
					//员工综合评分
					if (positiveInfo.getClassScore() != null) {
						// combinedView exists only when a sum field with a non-user type was
						// configured.
						if (combinedView != null ) {
							combinedView.setTextCalcValue(positiveInfo.getClassScore());
						}
					}else {
						if (combinedView != null ) {
							combinedView.setTextCalcValue("");
						}
					}
					//毕业学校 
					if (positiveInfo.getEducations() != null && positiveInfo.getEducations().size() > 0) {
						// The last education entry is shown, as in getSubmitVO.
						SchoolEntity School = positiveInfo.getEducations().get((positiveInfo.getEducations().size()-1));
						if (School != null && School.getSchool() != null) {
							schoolText.setText(School.getSchool());
						}else {
							schoolText.setText("");
						}
					}else {
						schoolText.setText("");
					}

					// A null employee ID shows as empty text.
					employeeIdText.setText(positiveInfo.getEmployeeId());//工号
				
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**载入指定人员的转正信息*/
	public void loadPositiveInfo( final String id, final String userName ) {
		// The request runs off the calling thread. The id, name and person field are set with
		// positiveInfo on the UI thread, only when the fetch succeeds; on failure the previous
		// person, positiveInfo and display stay as they were.
		new Thread() {
			public void run() {
				// Runs on the new thread, so this request does not block the thread that called
				// loadPositiveInfo.
				final CommonResult<PositiveinfoEntity> result = WorkflowApi.getFormData(id);
				if ( result.isResult() ) { 
					// Posting to the handler moves the field updates and view changes onto the
					// handler's thread.
					handler.post(new Runnable() {
						public void run() {
							MyPositiveInfoView.this.userId = id;
							MyPositiveInfoView.this.userName = userName;
							//载入人员
							if (sumContactsView != null) {
								// The hidden sum contact field gets the same id, so the chosen
								// person is submitted with it as well.
								sumContactsView.setValue(id);
							}
							// Replaces the whole record with the server entity, whose education
							// list may hold several entries; only the last one is shown and
							// submitted.
							positiveInfo = result.getEntity();
							handler.sendEmptyMessage(refreshWhat);
						}
					});
				}
			}
		}.start();
	}
	
	/**创建合计字段的视图*/
	private void createSumViews(){
		// Each sum field is marked as a parameter and hidden. A user-key type gets a contact
		// picker stored as sumContactsView, and any other type gets a MyCombinedView stored as
		// combinedView. When several fields share a kind, the last one is kept in that field.
		if(fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0){
			sumViews = new LinkedList<FormField>();
			WFFieldsEntity fEntity;
			String fieldType;	
			for(int i = 0; i < fieldEntity.getSumFields().size(); i++){
				fEntity = fieldEntity.getSumFields().get(i);
				if(fEntity != null){
					fEntity.setIsParam(true);//置为TRUE
					// Converts the int type to a string so it can be compared with the control
					// type code.
					fieldType = fEntity.getFieldType()+"";
					
					fEntity.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());//合并条目设置为隐藏字段
					if(WorkflowConstants.ControlType.UserKey.getCode().equals(fieldType)){
						MySelectContactsOrDepartmentView distributionView = new MySelectContactsOrDepartmentView(fEntity, context, null, true, false);
						sumContactsView = distributionView;
						sumViews.add(distributionView);
						
						if(callback != null)
							callback.fillField(distributionView, fEntity);
						
					}else{
						MyCombinedView combinedView  = new MyCombinedView(context, fEntity, null);
						sumViews.add(combinedView);
						this.combinedView = combinedView;
						if(callback != null)
							callback.fillField(combinedView, fEntity);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the live list, or null when no sum fields exist.
	 */
	public List<FormField> getSumList(){
		return sumViews;
	}
}
