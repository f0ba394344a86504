/*
 * A form field that sums one column across many detail rows and shows the total. Each entry of
 * groups is a row of cell entities. In each row, the first cell whose grid column name equals the
 * field config's calcField is used. The constructor applies the visibility mode, shows the field
 * name, attaches a watcher to each matching cell and computes once. Later edits to those cells,
 * button taps in Edit mode, and getSubmitVO in Edit mode all recompute. In Edit mode getValidation
 * rejects an empty total.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MyCombinedView extends RelativeLayout implements FormField {
	
	private Context context;
	/**
	 * Supplied once by the constructor; when null or empty, recalculate does nothing and the value
	 * stays empty.
	 */
	private List<List<GridListViewEntity>> groups; //明细聚合数据源
	private WFFieldsEntity field;
	private TextView nameView;
	private TextView valueView;
	private Button calcButton;

	private View topDivider;
	private View bottomDivider;
	private View bottomSecondDivider;

	private boolean editable;
	private boolean recalcOnSubmit;
	
	public MyCombinedView(final Context context, WFFieldsEntity field, List<List<GridListViewEntity>> groups) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.autocalcuateview, this);
		this.groups = groups;
		this.field = field;
		// Must run before initViews so that editable is set when initViews decides on the button
		// handler.
		applyAuth(field.getAuth());
		initViews();
		showFieldName(field);
		// Because groups is available at construction, binding and the first sum happen here with
		// no separate init call.
		bindListeners(); //给需要触发聚合的依赖项增加监听
		recalculate(); //手动触发一次聚合
	}

	private void applyAuth(int enumType) {
		if (WorkflowConstants.FieldVisibility.Hide.getMode() == enumType) { //隐藏控件
			setVisibility(GONE);
		} else if (WorkflowConstants.FieldVisibility.Show.getMode() == enumType) { //显示控件
			setVisibility(View.VISIBLE);
		} else if (WorkflowConstants.FieldVisibility.Edit.getMode() == enumType) { //编辑控件
			setVisibility(View.VISIBLE);
			editable = true;
			recalcOnSubmit = true;
		}
	}
	
	private void showFieldName(WFFieldsEntity field) {
		nameView.setText(field.getFieldName());
	}
	
	/**
	 * 初始化各控件。
	 */
	private void initViews() {
		nameView = (TextView) findViewById(R.id.text_name);
		valueView = (TextView) findViewById(R.id.text_value);
		calcButton = (Button) findViewById(R.id.btn_calc);
		bottomDivider = findViewById(R.id.view_divider_bottom);
		bottomSecondDivider = findViewById(R.id.view_divider_bottom_two);
		topDivider = findViewById(R.id.view_divider_top);
		if (editable){
			calcButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					recalculate();
				}
			});
		}
	}
	
	@Override
	public ValidationEntity getValidation() {
		ValidationEntity entity = new ValidationEntity();
		// Starts valid; only in Edit mode can an empty displayed value mark it invalid, and the
		// message includes the field name.
		entity.setSpecification(true);
		if(recalcOnSubmit){
			if (valueView != null) {
				String value = valueView.getText().toString();
				if (value == null || "".equals(value)) {
					entity.setDescribe("环节参数: "+field.getFieldName()+"不能为空!");
					entity.setSpecification(false);
				}
			}
		}
		return entity;
	}

	public void setDividerStyle(boolean topVisible, boolean bottomVisible, boolean bottomSecondVisible,
								int topColor, int bottomColor, int bottomSecondColor) {
		topDivider.setVisibility(topVisible ? View.VISIBLE : View.GONE);
		bottomDivider.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
		bottomSecondDivider.setVisibility(bottomSecondVisible ? View.VISIBLE : View.GONE);
		topDivider.setBackgroundColor(topColor==0? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(topColor));
		bottomDivider.setBackgroundColor(bottomColor==0? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(bottomColor));
		bottomSecondDivider.setBackgroundColor(bottomSecondColor==0? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(bottomSecondColor));
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		if(recalcOnSubmit)
			recalculate(); //可编辑状态下计算旧值，刷新新值
			
		WFFieldsSubmitVO wfFieldsSubmitVO = new WFFieldsSubmitVO();
		// Without a field entity only the two value properties are filled.
		if(field!=null){
			wfFieldsSubmitVO.setControlID(field.getFieldID());
			wfFieldsSubmitVO.setControlName(field.getFieldName());
			wfFieldsSubmitVO.setControlType(field.getFieldType());
		}
		wfFieldsSubmitVO.setControlValue(valueView.getText().toString());
		wfFieldsSubmitVO.setControlValueGrid(valueView.getText().toString());
		
		return wfFieldsSubmitVO;
	}

	@Override
	public void setValue(String str) {
		
	}

	/**
	 * 使明细聚合依赖项增加监听，一旦数据变化，则触发重新聚合计算
	 */
	public void bindListeners() {
		if (groups!=null&&groups.size()>0) { //多行数据
			for(int i=0;i<groups.size();i++){
				List<GridListViewEntity> list=groups.get(i);
				// Rows that are null or empty are skipped, and nothing is bound when the field
				// config or its calcField is missing.
				if(list!=null&&list.size()>0&&field!=null&&field.getConfig()!=null&&field.getConfig().getCalcField()!=null){
					for(int j=0;j<list.size();j++){
						if(list.get(j).getGridconfig()!=null&&list.get(j).getGridconfig().getColName()!=null&&
								field.getConfig().getCalcField().equals(list.get(j).getGridconfig().getColName())){
							list.get(j).getView().setListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}

								@Override
								public void afterTextChanged(Editable s) {
									recalculate();
								}
							});
							// Only the first matching cell in a row is watched, even if the column
							// name occurs again.
							break;
						}
					}

				}
			}
		}
	}

	/**
	 * 重新计算明细聚合
	 */
	public void recalculate() {
		if (groups!=null&&groups.size()>0) { //多行数据
			// Running total across rows; a row whose cell is empty or non-numeric (for example
			// "abc") adds nothing, because the parse error is caught and dropped.
			double count=0;
			for(int i=0;i<groups.size();i++){
				List<GridListViewEntity> list=groups.get(i);
				if(list!=null&&list.size()>0&&field!=null&&field.getConfig()!=null&&field.getConfig().getCalcField()!=null){

					for(int j=0;j<list.size();j++){
						// A null column name simply fails the equals test, so such cells are
						// skipped just as in bindListeners.
						if(list.get(j).getGridconfig()!=null&&
								field.getConfig().getCalcField().equals(list.get(j).getGridconfig().getColName())) {

							String string=list.get(j).getView().getValue();
							if(string!=null&&!string.equals("")){
								try{
									double dou=Double.parseDouble(string);
									count=dou+count;
								}catch(Exception e){
									e.getMessage();
								}
							}
							// The row's search stops at the first matching cell, even when that
							// cell is empty.
							break;
						}
					}
				}
			}

			//加千分位逗号
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			// For rows holding "1200", "" and "35.5", the sum 1235.5 is formatted as "1,235.5" and
			// shown as "1235.5". If there are rows but no matching column, "0.00" is shown.
			// Formatting uses Locale.US, as in the single-formula view.
			nf.setMaximumFractionDigits(2); //小数点保留两位
			String calcResult = nf.format(count); // 添加千分位逗号
			if (!calcResult.contains(".")) { // 添加小数点
				calcResult += ".00";
			}

			// Passes the formatted text on, and setTextCalcValue removes its grouping commas.
			setTextCalcValue(calcResult);
		}
	}
	
	@Override
	public String getValue() {
		// Returns the comma-free total, or "" if no sum has been computed.
		return valueView.getText().toString();
	}

	@Override
	public void setListener(TextWatcher watcher) {
		if (valueView != null)
			valueView.addTextChangedListener(watcher);
	}

	/**
	 * 明细聚合后的总价
	 */
	public void setTextCalcValue(String text){
		// Does nothing before initViews has found valueView; null or "" clears the text.
		if (valueView != null) {
			if(text == null || "".equals(text)){
				valueView.setText("");
			}else{ //去掉千分位的逗号，设置内容
				valueView.setText(text.replace(",", ""));
			}
		}
	}

	public void setLineStyle(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor,
			int bottomColor, int bottomColorTwo) {
		// Passes the arguments straight to setDividerStyle, so a colour of 0 again means
		// common_background_color.
		setDividerStyle(showTop, showBottom, showBottomTwo, topColor, bottomColor, bottomColorTwo);
	}
}
