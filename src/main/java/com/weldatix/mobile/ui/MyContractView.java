/*
 * Builds a read-only display of one contract record from a workflow field's grid default JSON. The
 * constructor calls loadAppInitData, then reorderHeaderConfigs, then getDefaultValue, and that
 * order matters. Name lookups need appInitData, and views must be added in the reordered column
 * order. getDefaultValue resolves header IDs to names through the lookup lists and stores them as
 * column defaults. It then adds one control per header column and one detail block per row. Both
 * config lists are the ones held by the field's config, so relabelling and assigning defaults
 * change the field entity itself.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.constant.WorkflowConstants.ControlType;
import com.weldatix.mobile.entity.ContractListEntity;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.SupplierListEntity;
import com.weldatix.mobile.entity.TypeListEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFAppInitDataVacation;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContractView extends RelativeLayout implements FormField{

	private LinearLayout listLayout;
	private TextView nameView;
	private Context context;
	private WFFieldsEntity fieldEntity;
	private Map<String,WFAppInitData> appInitDataMap;
	private List<GridConfig> headerConfigs;
	private List<GridConfig> gridConfigs;
	private String gridDefaultJson = "";
	/**
	 * Lookup lists for contract types, contracts, suppliers and customers. This stays null when no
	 * matching init data exists, and then every find method returns "".
	 */
	private WFAppInitDataVacation appInitData;

	public MyContractView(Context context, WFFieldsEntity fieldEntity,Map<String,WFAppInitData> appInitDataMap) {
		super(context);
		this.context = context;
		this.fieldEntity = fieldEntity;
		this.gridDefaultJson = fieldEntity.getGridDefault();
		this.appInitDataMap = appInitDataMap;
		LayoutInflater.from(context).inflate(R.layout.mycontractview, this);
		nameView = (TextView) findViewById(R.id.txt_name);
		nameView.setText(fieldEntity.getFieldName());
		listLayout = (LinearLayout) findViewById(R.id.lly_list);
		headerConfigs = this.fieldEntity.getConfig().getGridHeaderConfig();
		gridConfigs = this.fieldEntity.getConfig().getGridConfig();
		loadAppInitData();
		reorderHeaderConfigs();
		getDefaultValue();
	}

	private void loadAppInitData(){
		/** 获取基础数据 	  */
		if(appInitDataMap!=null){
			// The init data map is keyed by the field type turned into a string.
			WFAppInitData tmp=appInitDataMap.get(fieldEntity.getFieldType()+"");
			if(tmp!=null&&tmp.getItem2()!=null){
				this.appInitData=tmp.getItem2();
			}
		}
	}

	/**
	 * Rebuilds headerConfigs in a fixed 13-slot order: Name, TypeID, ChangeContractID,
	 * SupplementContractID, ManagerUser, ShareUser, CurrencyUnit, TotalMoney, WeCompany, SignArr,
	 * BeginTime, EndTime, DelayCount. If a recognised column is missing, its slot holds a new
	 * blank GridConfig. If a name occurs twice, the later one wins. Some columns get fixed labels
	 * and are made optional.
	 */
	private void reorderHeaderConfigs(){
		//重排表头顺序，未识别的列不再保留
		if(headerConfigs!=null && headerConfigs.size()>0){
			GridConfig nameConfig = new GridConfig();
			GridConfig typeIDConfig = new GridConfig();
			GridConfig changeConfig = new GridConfig();
			GridConfig supplementConfig = new GridConfig();
			GridConfig managerConfig = new GridConfig();
			GridConfig shareConfig = new GridConfig();
			GridConfig currencyConfig = new GridConfig();
			GridConfig totalMoneyConfig = new GridConfig();
			GridConfig companyConfig = new GridConfig();
			GridConfig signConfig = new GridConfig();
			GridConfig beginTimeConfig = new GridConfig();
			GridConfig endTimeConfig = new GridConfig();
			GridConfig delayConfig = new GridConfig();
			// Example: headers [Name, Foo, TypeID] become Name, TypeID and then eleven blank
			// configs. Foo is dropped.
			for(GridConfig headerConfig:headerConfigs){
				String colName = headerConfig.getColName();
				if("TypeID".equals(colName)){
					headerConfig.setColText("合同类型");
					typeIDConfig = headerConfig;
				}else if("ShareUser".equals(colName)){
					headerConfig.setColText("共享人");
					headerConfig.setMustInput(false);
					shareConfig = headerConfig;
				}else if("ChangeContractID".equals(colName)){
					headerConfig.setColText("合同变更");
					headerConfig.setMustInput(false);
					changeConfig = headerConfig;
				}else if("DelayCount".equals(colName)){
					headerConfig.setColText("到期自动顺延");
					headerConfig.setMustInput(false);
					delayConfig = headerConfig;
				}else if("SupplementContractID".equals(colName)){
					headerConfig.setMustInput(false);
					supplementConfig = headerConfig;
				}else if("ManagerUser".equals(colName)){
					managerConfig = headerConfig;
				}else if("CurrencyUnit".equals(colName)){
					currencyConfig = headerConfig;
				}else if("TotalMoney".equals(colName)){
					totalMoneyConfig = headerConfig;
				}else if("WeCompany".equals(colName)){
					companyConfig = headerConfig;
				}else if("SignArr".equals(colName)){
					signConfig = headerConfig;
				}else if("BeginTime".equals(colName)){
					beginTimeConfig = headerConfig;
				}else if("EndTime".equals(colName)){
					endTimeConfig = headerConfig;
				}else if("Name".equals(colName)){
					nameConfig = headerConfig;
				}
			}
			// The list is cleared and refilled in place, so the field's config sees the new order
			// too.
			headerConfigs.clear();
			headerConfigs.add(nameConfig);
			headerConfigs.add(typeIDConfig);
			headerConfigs.add(changeConfig);
			headerConfigs.add(supplementConfig);
			headerConfigs.add(managerConfig);
			headerConfigs.add(shareConfig);
			headerConfigs.add(currencyConfig);
			headerConfigs.add(totalMoneyConfig);
			headerConfigs.add(companyConfig);
			headerConfigs.add(signConfig);
			headerConfigs.add(beginTimeConfig);
			headerConfigs.add(endTimeConfig);
			headerConfigs.add(delayConfig);
		}
	}

	/** 获取合同类型名称 */
	private String findTypeName(String code){
		// Linear search that returns the first matching type name. It returns "" when there is no
		// init data, no list, or no match.
		String type = "";
		if(appInitData!=null){
			List<TypeListEntity> typeList = appInitData.getTypeList();
			if(typeList!=null&&typeList.size()>0){
				for(TypeListEntity entity:typeList){
					if(entity.getID().equals(code)){
						type = entity.getTypeName();
						break;
					}
				}
			}
		}
		return type;
	}

	/** 获取合同名称 */
	private String findContractName(String code){
		// Same search as findTypeName, over the contract list.
		String con = "";
		if(appInitData!=null){
			List<ContractListEntity> contractList = appInitData.getContractList();
			if(contractList!=null&&contractList.size()>0){
				for(ContractListEntity entity:contractList){
					if(entity.getID().equals(code)){
						con = entity.getName();
						break;
					}
				}
			}
		}
		return con;
	}
	
	/** 获取供应商名称，找不到时再查客户 */
	private String findSupplierName(String code){
		String sup = "";
		// The customer list is searched only when no supplier matched. If neither list matches,
		// the result stays "".
		boolean found = false;
		if(appInitData!=null){
			List<SupplierListEntity> supplierList = appInitData.getSupplierList();
			if(supplierList!=null&&supplierList.size()>0){
				for(SupplierListEntity entity:supplierList){
					if(entity.getID().equals(code)){
						sup = entity.getName();
						found = true;
						break;
					}
				}
			}
			if(!found){
				List<SupplierListEntity> customerList = appInitData.getCustomerList();
				if(customerList!=null&&customerList.size()>0){
					for(SupplierListEntity entity:customerList){
						if(entity.getID().equals(code)){
							sup = entity.getName();
							break;
						}
					}
				}
			}
		}
		return sup;
	}
	
	private void addHeaderViews(){
		if(headerConfigs!=null&&headerConfigs.size()>0){
			for(GridConfig config:headerConfigs){
				// Every header control gets auth value 1 before it is built.
				config.setAuth(1);
				// The control type is compared as a string against the ControlType codes. Types
				// other than TextBox, Hidden, DropdownList, UserKey and Calendar add no view.
				String type="" + config.getControlType();
				if(type.equals(ControlType.TextBox.getCode())||type.equals(ControlType.Hidden.getCode())){
					MyRlEditText editText = new MyRlEditText(context, config, false);
					listLayout.addView(editText);
				}else if(type.equals(ControlType.DropdownList.getCode())){
					MySpinnerView spinnerView = new MySpinnerView(this.context, null,config.getColText(), config);
					spinnerView.setDisplayOptions(false, true, false, 0, R.color.common_background_color, 0);
					listLayout.addView(spinnerView);
				}else if(type.equals(ControlType.UserKey.getCode())){
					String typeStr = config.getColType();
					// A lowercase "userkey" column type is normalised to "UserKey" before the
					// contact/department picker is built.
					if("userkey".equals(typeStr)){
						config.setColType("UserKey");
					}
					MySelectContactsOrDepartmentView selectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(config,this.context, null);
					listLayout.addView(selectContactsOrDepartmentView);
				}else if(type.equals(ControlType.Calendar.getCode())){
					// Calendar columns are forced to the yyyy-MM-dd pattern.
					config.setValuetype("yyyy-MM-dd");
					MyDateCustomView mfDateView = new MyDateCustomView(this.context, config);
					listLayout.addView(mfDateView);
				}
			}
		}
	}

	private void addGridView(boolean isFrist){
		// A divider goes before every detail block except the first, so blocks are separated
		// without a leading divider.
		if(!isFrist){
			MyDivisionView divisionView = new MyDivisionView(context);
			listLayout.addView(divisionView);
		}
		View contentView = LayoutInflater.from(context).inflate(R.layout.mygridview, null);
		LinearLayout gridLayout = (LinearLayout)contentView.findViewById(R.id.lly_grid_list);
		TextView titleText = (TextView)contentView.findViewById(R.id.text_title);
		titleText.setText("履约明细");
		MyRlEditText editText;
		if(gridConfigs!=null&&gridConfigs.size()>0){
			for(GridConfig config:gridConfigs){
				config.setAuth(1);
				String type="" + config.getControlType();
				if(type.equals(ControlType.TextBox.getCode())||type.equals(ControlType.Hidden.getCode())){
					// Certain fixed TextBox labels are renamed in the shared config. On later rows
					// the label already carries the new text, so these checks no longer match and
					// the new label stays.
					if(config.getColText().equals("金额")){
						config.setColText("履约金额");
					}else if(config.getColText().equals("条件")){
						config.setColText("履约条件");
					}
					editText = new MyRlEditText(context, config, false);
					gridLayout.addView(editText);
				}else if(type.equals(ControlType.Calendar.getCode())){
					config.setValuetype("yyyy-MM-dd");
					config.setColText("履约时间");
					MyDateCustomView date = new MyDateCustomView(context, config);
					gridLayout.addView(date);
				}
			}
		}
		listLayout.addView(contentView);
		
	}

	private void setGridDefaults(JSONArray columnsJsonArray,JSONArray rowsJsonArray) throws JSONException {
		// Defaults are assigned by position, not by column name. They are set only when both
		// arrays are non-empty and the column count equals the number of grid configs. Example: 3
		// columns, 3 configs and row ["a","b","c"] set defaults a, b and c. With 4 columns nothing
		// changes, and the configs keep the previous row's values.
		if(columnsJsonArray.length()>0 && rowsJsonArray.length()>0){
			List<GridConfig> gridConfigs = this.fieldEntity.getConfig().getGridConfig();
			if(gridConfigs!=null && gridConfigs.size()>0 && columnsJsonArray.length()==gridConfigs.size()){
				for(int i=0;i<gridConfigs.size();i++){
					gridConfigs.get(i).setDefalult(rowsJsonArray.getString(i));
				}
			}
		}
	}

	private void getDefaultValue(){
		// A null or blank JSON adds no header or detail views at all.
		if(gridDefaultJson!=null&&gridDefaultJson.trim().length()>0){
			JSONArray jsonArray;
			/*
			 * 表头默认值 gridDefaultObject.get("Headers") 是个jsonarray d 是其中的一个jsonobject
				d.get("Key") 是标识  d.get("Value") 是值
			 */
			try {
				JSONObject obj=new JSONObject(gridDefaultJson);
				jsonArray=obj.getJSONArray("Headers");
				// "Headers", "Columns" and "Rows" must all be present. getJSONArray throws
				// otherwise, which skips all view building.
				JSONArray columnsJsonArray = obj.getJSONArray("Columns");
				JSONArray rowsJsonArray = obj.getJSONArray("Rows");
				if(jsonArray!=null&&jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject item=jsonArray.getJSONObject(i);
						String key=item.getString("Key");
						String value=item.getString("Value");
						if(headerConfigs!=null&&headerConfigs.size()>0)
							for(GridConfig gc:headerConfigs){
								String colName  = gc.getColName();
								// Every header config whose ColName equals the Key receives the
								// converted value. Columns without special handling keep the raw
								// value.
								if(colName.equals(key)){
									if(colName.equals("TypeID")){
										value = findTypeName(value);
									}else if("SignArr".equals(colName)){
										// SignArr may hold several IDs separated by semicolons.
										// Each ID is resolved through findSupplierName and joined
										// with "<br>". Example: "A;B" gives name(A) + "<br>" +
										// name(B). An unknown ID contributes "", so "A;X" gives
										// name(A) + "<br>".
										if(value.contains(";")){
											String[] values = value.split(";");
											for(int j=0;j<values.length;j++){
												if(j==0){
													value = findSupplierName(values[j]);
												}else{
													value += "<br>" + findSupplierName(values[j]);
												}
											}
										}else{
											value = findSupplierName(value);
										}
									}else if("ChangeContractID".equals(colName)){
										// A fixed sentinel ID is shown as a fixed label. Any other
										// ID is replaced by the matching contract name, or "" when
										// no contract matches.
										if("00000000-0000-0000-0000-000000000000".equals(value)){
											value = "否";
										}else{
											value = findContractName(value);
										}
									}else if("SupplementContractID".equals(colName)){
										if("00000000-0000-0000-0000-000000000000".equals(value)){
											value = "否";
										}else{
											value = findContractName(value);
										}
									}else if("DelayCount".equals(colName)){
										// A delay count of "0" is shown as a fixed label, and
										// other counts are shown unchanged.
										if("0".equals(value)){
											value = "否";
										}
									}
									gc.setDefalult(value);
								}
							}
					}
				}
				// Header views are built only after every matching header default has been
				// assigned.
				addHeaderViews();
				if(rowsJsonArray.length()>0){
					for(int i=0;i<rowsJsonArray.length();i++){
						// Each row is itself a JSON array of cell values in column order. Its
						// values are written into the grid configs just before that row's block is
						// built.
						JSONArray data = rowsJsonArray.getJSONArray(i);
						setGridDefaults(columnsJsonArray, data);
						if(i==0){
							addGridView(true);
						}else{
							addGridView(false);
						}
					}
				}
				
			} catch (JSONException e) {
				// Failures are only logged. Views added before the failing step, such as header
				// views or earlier blocks, stay on screen.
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
