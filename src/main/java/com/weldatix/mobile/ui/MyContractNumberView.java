/*
 * Shows a single read-only form row holding a folio prefix taken from the field's grid default
 * JSON. The constructor inflates the container, adds one row to its list, and reads the default
 * JSON. It must call getDefaultValue before bindView, because bindView copies the parsed prefix
 * into the row's disabled edit text. When there is no prefix, the row shows an empty value.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContractNumberView extends RelativeLayout implements FormField{

	private LinearLayout listLayout;
	private TextView nameView;
	private WFFieldsEntity fieldEntity;
	private View contentView;
	private String defaultJson="";
	private String folioPrefix = "";

	public MyContractNumberView(Context context, WFFieldsEntity fieldEntity) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mycontractview, this);
		nameView = (TextView) findViewById(R.id.txt_name);
		nameView.setText(fieldEntity.getFieldName());
		listLayout = (LinearLayout) findViewById(R.id.lly_list);
		// The row is inflated without a parent, so it gets its layout parameters only when it is
		// added to listLayout.
		contentView = LayoutInflater.from(context).inflate(R.layout.myrledittext_layout, null);
		listLayout.addView(contentView);
		this.fieldEntity = fieldEntity;
		this.defaultJson = fieldEntity.getGridDefault();
		getDefaultValue();
		bindView();
	}
	
	private void bindView(){
		TextView tv = (TextView)contentView.findViewById(R.id.tv_title);
		EditText ed = (EditText)contentView.findViewById(R.id.ed_content);
		String txt = "";
		// The row title comes from the first header column's ColText. It falls back to the field
		// name when there is no config, no header list, or that text is null or empty.
		if(fieldEntity.getConfig()!=null
				&&fieldEntity.getConfig().getGridHeaderConfig()!=null
				&&fieldEntity.getConfig().getGridHeaderConfig().size()>0){
			txt = fieldEntity.getConfig().getGridHeaderConfig().get(0).getColText();
		}
		if(txt==null || "".equals(txt)){
			tv.setText(fieldEntity.getFieldName());
		}else{
			tv.setText(txt);
		}
		ed.setText(folioPrefix);
		// Disabled so the prefix is only displayed and cannot be edited.
		ed.setEnabled(false);
	}

	private void getDefaultValue(){
		if(defaultJson!=null&&defaultJson.trim().length()>0){
			JSONArray jsonArray;
			try {
				JSONObject obj=new JSONObject(defaultJson);
				// getJSONArray throws when "Headers" is absent, so the catch below leaves
				// folioPrefix empty.
				jsonArray=obj.getJSONArray("Headers");
				if(jsonArray!=null&&jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject item=jsonArray.getJSONObject(i);
						String key=item.getString("Key");
						String value=item.getString("Value");
						// The first header whose Key matches wins, and the loop stops there. If an
						// earlier entry lacks "Key" or "Value", getString throws before the match
						// is reached.
						if("FolioPrefix".equals(key)){
							folioPrefix = value;
							break;
						}
					}
				}
			} catch (JSONException e) {
				// Parse errors are only logged, and the view is still built.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public ValidationEntity getValidation() {
		return null;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		return null;
	}

	@Override
	public void setListener(TextWatcher tw) {
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {
	}
	
}
