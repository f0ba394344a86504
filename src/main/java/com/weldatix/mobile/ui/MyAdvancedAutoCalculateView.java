/*
 * Shows a form value computed from an expression over other form fields. The constructor inflates
 * the layout and applies visibility, then reads the expression from the field config. It attaches
 * a TextWatcher to every listed field whose ID occurs in the expression, then computes once.
 * calculate puts each such field's current value in place of its ID, strips square and curly
 * brackets, evaluates the text with ExpressionEvaluator, and shows the result with at most two
 * decimals and no grouping commas. getValue and getSubmitVO report the shown value, and setValue
 * ignores its input.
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

import com.weldatix.mobile.common.constant.WorkflowConstants.FieldVisibility;
import com.weldatix.mobile.entity.AutocalcDataEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.ExpressionEvaluator;
import com.weldatix.newmobile.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* <li>高级自动计算</li>
*/
public class MyAdvancedAutoCalculateView extends RelativeLayout  implements FormField{

	private Context context ;
	private WFFieldsEntity field;
	private TextView nameText;
	private TextView valueText;
	private Button calcButton;
	private String expression;//自动计算表达式
	private View topDivider;//顶部分割线
	private View bottomDivider;//底部分割线
	private View bottomDividerTwo;//底部分割线
	private List<AutocalcDataEntity> autocalcData ;//自动计算控件数据
	private boolean calcEnabled;
	private boolean recalcOnSubmit ;

	public MyAdvancedAutoCalculateView(Context context ,WFFieldsEntity field,List<AutocalcDataEntity> autocalcData){
		super(context);
		this.context=context;
		this.field = field;
		this.autocalcData = autocalcData;
		LayoutInflater.from(context).inflate(R.layout.autocalcuatesview, this);
		applyAuth(field.getAuth());
		//绑定控件
		bindViews();
		//设置控件文字
		nameText.setText(field.getFieldName());
		//设置默认值
		if(field.getDefaultValue() != null && !"".equals(field.getDefaultValue())){
			// Shown only until calculate produces a result; the calculate call at the end of the
			// constructor overwrites it when every referenced field has a value.
			valueText.setText(field.getDefaultValue());
		}
		//获取表达式
		if(this.field.getConfig() != null)
			this.expression = this.field.getConfig().getExpression();
		//绑定监听器
		bindWatchers();
		//计算
		calculate();
	}

	@Override
	public ValidationEntity getValidation() {
		// No ValidationEntity is supplied for this field.
		return null;
	}



	/**
	 * 根据权限设置控件的可见性
	 */
	private void applyAuth(int auth) {
		// An auth value matching none of the three modes leaves the visibility as it was.
		if (FieldVisibility.Hide.getMode() == auth) {
			this.setVisibility(View.GONE);
		} else if (FieldVisibility.Show.getMode() == auth) {
			this.setVisibility(View.VISIBLE);
		} else if (FieldVisibility.Edit.getMode() == auth) {
			this.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化控件
	 */
	private void bindViews(){
		nameText = (TextView)findViewById(R.id.text_name);
		valueText = (TextView)findViewById(R.id.text_value);
		calcButton = (Button)findViewById(R.id.btn_calc);
		findViewById(R.id.view_center).setVisibility(View.VISIBLE);
		bottomDivider = findViewById(R.id.view_divider_bottom);
		bottomDividerTwo = findViewById(R.id.view_divider_bottom_two);
		topDivider = findViewById(R.id.view_divider_top);

		// The button listener is attached only when calcEnabled is already true at this point.
		if(this.calcEnabled){
			calcButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					calculate();
				}
			});
		}
	}

	/**
	 * Null or empty input clears the text; any other text is shown with every comma removed, so
	 * getValue returns a plain number that other expressions can substitute.
	 */
	private void setTextValue(String value){
		if(valueText != null){
			if(value != null && !"".equals(value))
				valueText.setText(value.replace(",", ""));
			else
				valueText.setText("");
		}
	}

	/**
	 * Each flag toggles one divider; a color of 0 picks common_background_color, and any other
	 * value is used as a color resource ID.
	 */
	public void setDividers(boolean isShow, boolean isBottomShow, boolean isBottomShowTwo,
			int topColor, int bottomColor, int bottomColorTwo) {
		topDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
		bottomDivider.setVisibility(isBottomShow ? View.VISIBLE : View.GONE);
		bottomDividerTwo.setVisibility(isBottomShowTwo ? View.VISIBLE : View.GONE);
		topDivider.setBackgroundColor(topColor == 0 ? context.getResources().getColor(R.color.common_background_color):context.getResources()
				.getColor(topColor));
		bottomDivider.setBackgroundColor(bottomColor == 0 ? context.getResources().getColor(R.color.common_background_color) : context.getResources()
				.getColor(bottomColor));
		bottomDividerTwo.setBackgroundColor(bottomColorTwo == 0 ? context.getResources().getColor(R.color.common_background_color) : context.getResources()
				.getColor(bottomColorTwo));
	}

	@Override
	public String getValue() {
		return valueText.getText().toString();
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		// When recalcOnSubmit is set, the value is refreshed first so the submitted text reflects
		// the fields' current values.
		if(this.recalcOnSubmit)
			this.calculate();
		WFFieldsSubmitVO submit = new WFFieldsSubmitVO();
		submit.setControlID(field.getFieldID());
		submit.setControlName(field.getFieldName());
		submit.setControlValue(valueText.getText().toString());
		// The same text is sent both as the plain value and as the grid value.
		submit.setControlValueGrid(valueText.getText().toString());
		submit.setControlType(field.getFieldType());
		return submit;
	}

	/**
	 * 不做事
	 */
	@Override
	public void setValue(String pValue) {
	}

	/**
	 * Watchers added here fire whenever setTextValue changes the result, so another calculated
	 * field that references this one recomputes in turn.
	 */
	@Override
	public void setListener(TextWatcher watcher) {
		if(valueText != null){
			valueText.addTextChangedListener(watcher);
		}
	}



	/**
	 * 添加监听 监听计算表达式中使用的所有表单控件的值
	 */
	public void bindWatchers(){
		// Matching is a plain substring test, so an ID that occurs only inside a longer ID still
		// gets a watcher; each watcher recomputes the whole expression after any change.
		if(this.expression != null && this.autocalcData != null && this.autocalcData.size() > 0){
			for(AutocalcDataEntity obj : this.autocalcData){
				if(this.expression.indexOf(obj.getFieldId())>-1){
					obj.getInterfaceDiyView().setListener(new TextWatcher(){

						@Override
						public void afterTextChanged(Editable s) {
							calculate();
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {}

					});
				}
			}
		}
	}

	/*计算*/
	public void calculate(){
		// Without an expression or field data nothing is computed and the shown value stays as it
		// is.
		if((this.expression == null) || (this.autocalcData==null) || (this.autocalcData.size()<=0))
			return;

		String expressTemp = this.expression;
		boolean isReplaced = false;
		for(AutocalcDataEntity obj : this.autocalcData){
			// Fields whose ID does not occur in the expression are skipped and leave isReplaced
			// unchanged.
			if(this.expression.indexOf(obj.getFieldId())>-1){

				String childVal = obj.getInterfaceDiyView().getValue();
				if(childVal != null){
					if(childVal.equals("")){
						//有参与计算的控件没有值时不计算
						isReplaced = false;
						break;
					}
					else{
						// The field ID and the value are both taken literally, and an ID is
						// replaced only where it is not part of a longer word.
						expressTemp = expressTemp.replaceAll("(?<!\\w)" + Pattern.quote(obj.getFieldId()) + "(?!\\w)", Matcher.quoteReplacement(childVal));
						isReplaced = true;
					}
				}else{
					// A null value also abandons the whole calculation, leaving the previous
					// result on screen.
					isReplaced = false;
					break;
				}
			}
		}

		// This is true only if the loop substituted at least one value and did not stop on an
		// empty or null one. Example: "{a1}*2" with a1 = "1.5" becomes "{1.5}*2", the bracket
		// removal below gives "1.5*2", and the result 3 is shown as "3.00".
		if(isReplaced){
			expressTemp = expressTemp.replaceAll("[\\[\\{]", "");
			expressTemp = expressTemp.replaceAll("[\\]\\}]", "");
			try{
				LogManager.logError("自动计算转换完成后的运算表达式: "+expressTemp);
				double calcVal = Double.parseDouble(ExpressionEvaluator.evaluate(expressTemp));
				// Uses the US locale, grouping and at most two decimals. ".00" is added only
				// when no '.' appears, so 12 gives "12.00", 12.5 gives "12.5", and 1234.567 gives
				// "1,234.57", which setTextValue turns into "1234.57".
				NumberFormat nf = NumberFormat.getNumberInstance(Locale.US) ;
				nf.setMaximumFractionDigits(2);
				String num = nf.format(calcVal);
				if(num.indexOf(".")==-1){
					num = num+".00";
				}
				setTextValue(num);
			}catch(Exception e){
				String str = e.getMessage();
				LogManager.logError("自动计算失败: " + expressTemp + " " + str);
			}
		}
	}
}
