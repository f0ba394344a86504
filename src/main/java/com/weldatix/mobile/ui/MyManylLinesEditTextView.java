/*
 * Renders one multi-line text field of a workflow form and reports its validation result and
 * submitted value through FormField. The field entity's auth mode decides visibility and whether
 * the text can be edited. bindField fills the title, length limit and default text from the same
 * entity. getValidation checks only editable fields, and getSubmitVO sends the typed text only for
 * editable fields, otherwise the entity's default. setListener and setValue do nothing, and
 * getValue returns null.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

/**
 * 表单中的多行文本框控件(工作流模块用)
 */
public class MyManylLinesEditTextView extends RelativeLayout implements FormField {

	private Context context;
	private LayoutInflater inflater;
	private EditText inputView;
	private TextView titleView;
	private WFFieldsEntity fieldEntity;
	// 判断该文本框是否可编辑
	private boolean editable = false;
	// 判断该文本框是否可输入
	private boolean enabled = false;

	public MyManylLinesEditTextView(Context context, WFFieldsEntity fieldEntity) {
		super(context);
		this.context = context;
		this.fieldEntity = fieldEntity;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mymanylinesedittext, this);
		// Only the Edit mode makes the field editable and enabled. Hide, Show and any other auth
		// value leave it read-only, and an unmatched value keeps the default visibility.
		if(WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()){//隐藏
			this.setVisibility(View.GONE);
		}else if(WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth()){//显示
			this.setVisibility(View.VISIBLE);
		}else if(WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth()){//编辑
			this.setVisibility(View.VISIBLE);
			editable = true;
			enabled = true;
		}
		bindField();
	}
	
	private void bindField(){
		inputView = (EditText) findViewById(R.id.ed_input);
		titleView = (TextView) findViewById(R.id.tv_title);
		if(fieldEntity != null){
			if (fieldEntity.isRequire()) {
				// Required fields get a red asterisk after the name, rendered through
				// Html.fromHtml.
				String title = String.format("%s <font color='#ff0000'>*</font>",fieldEntity.getFieldName());
				titleView.setText(Html.fromHtml(title));
			}else{
				titleView.setText(fieldEntity.getFieldName());
			}
			// A max length of 0 means no limit filter is installed.
			if(fieldEntity.getConfig().getMaxLength() != 0){
				setEditTextLength(fieldEntity.getConfig().getMaxLength());
			}
			// A default made only of whitespace is not shown.
			if(fieldEntity.getDefaultValue() != null && fieldEntity.getDefaultValue().trim().length() > 0){
				inputView.setText(fieldEntity.getDefaultValue());
			}
			inputView.setEnabled(enabled);
		}
	}

	private void setEditTextLength(int length) {
		InputFilter[] filters = { new InputFilter.LengthFilter(length) };
		inputView.setFilters(filters);
	}

	@Override
	public void setListener(TextWatcher textWatcher) {}

	@Override
	public ValidationEntity getValidation() {
		ValidationEntity validEntity = new ValidationEntity();
		WFFieldsConfigEntity configEntity = fieldEntity.getConfig();
		String text = inputView.getText().toString();
		//对编辑状态的控件进行非空和最小字符长度的校验
		if (editable) {
			if (fieldEntity != null) {
				// Empty is judged on trimmed text, but the minimum length counts the raw text.
				// Example: with minLength 5, "ab c" fails with the too-short message. Input of
				// only spaces fails as empty in a required field and passes in an optional one.
				if (isInputEmpty() && fieldEntity.isRequire()) {
					validEntity.setSpecification(false);
					validEntity.setDescribe(fieldEntity.getFieldName() + "不能为空!");
				} else if (!isInputEmpty() && text.length() < configEntity.getMinLength() ) {
					validEntity.setSpecification(false);
					validEntity.setDescribe(fieldEntity.getFieldName() + "少于" + configEntity.getMinLength() + "个字符");
				} else {
					validEntity.setSpecification(true);
					validEntity.setDescribe("");
				}
			} else {
				validEntity.setSpecification(true);
				validEntity.setDescribe("");
			}
		} else {
			validEntity.setSpecification(true);
			validEntity.setDescribe("");
		}
		return validEntity;
	}
	
	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO submitVO = new WFFieldsSubmitVO();
		submitVO.setControlID(fieldEntity.getFieldID());
		submitVO.setControlName(fieldEntity.getFieldName());
		// The first three branches together cover every non-Edit field, whether param, required or
		// neither. All of them submit the entity's default, or an empty string, whatever is typed.
		// Only Edit fields reach the else and send the typed text, with whitespace-only input sent
		// as empty.
		if (fieldEntity.isIsParam() && fieldEntity.getAuth() != WorkflowConstants.FieldVisibility.Edit.getMode()) {
			// 参数域且不可编辑则提交原默认值
			submitVO.setControlValue(fieldEntity.getDefaultValue() != null ? fieldEntity.getDefaultValue() : "");
		} else if (fieldEntity.isRequire() && fieldEntity.getAuth() != WorkflowConstants.FieldVisibility.Edit.getMode()) {
			// 本来就是不可编辑
			submitVO.setControlValue(fieldEntity.getDefaultValue() != null ? fieldEntity.getDefaultValue() : "");
		} else if (!fieldEntity.isRequire() && !fieldEntity.isIsParam() && (fieldEntity.getAuth() != WorkflowConstants.FieldVisibility.Edit.getMode())) {
			// 只读域
			submitVO.setControlValue(fieldEntity.getDefaultValue() != null ? fieldEntity.getDefaultValue() : "");
		} else {
			String ret = inputView.getText().toString();
			if(ret != null && ret.trim().length() > 0){
				submitVO.setControlValue(ret);
			}else{
				submitVO.setControlValue("");
			}
		}
		submitVO.setControlType(fieldEntity.getFieldType());
		return submitVO;
	}
	
	/**
	 * True when the text is empty or only whitespace.
	 */
	public boolean isInputEmpty() {
		String text = inputView.getText().toString();
		if (text != null && text.trim().length() > 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void setValue(String value) {}

	@Override
	public String getValue() {
		return null;
	}
}
