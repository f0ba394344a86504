/*
 * A form field that computes a number from two other fields in the same grid, using a formula of
 * the form "a;op;b" or "a,op,b". In that formula, a and b are 1-based positions in gridList and op
 * is one of + - * /. The constructor inflates the layout, applies the visibility mode and shows
 * the configured default value. setInitData must then supply the grid list, which attaches text
 * watchers to both operand views and computes once. After that, any operand change, a button tap
 * (Edit mode only) or getSubmitVO in Edit mode runs recalculate, which writes the formatted result
 * into valueView.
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
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MyAutoCalculateView extends RelativeLayout implements FormField {
    private Context context;
    /**
     * Null until setInitData runs; calls to bindListeners or recalculate before then fail on this
     * list inside their try blocks, print the stack trace and leave the display unchanged.
     */
    private List<GridListViewEntity> gridList;
    private TextView nameView;
    private TextView valueView;
    private Button calcButton;

    private View topDivider;
    private View bottomDivider;
    private View bottomSecondDivider;

    private String formula;
    /**
     * Both flags stay false unless the auth mode is Edit; editable is read once by initViews, and
     * recalcOnSubmit by getSubmitVO.
     */
    private boolean editable;
    private boolean recalcOnSubmit;

    public MyAutoCalculateView(final Context context, GridConfig config) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.autocalcuateview, this);
        formula = config.getFormula();
        // Must run before initViews, because initViews reads editable to decide whether the button
        // gets a click handler.
        applyAuth(config.getAuth());
        initViews();
        nameView.setText(config.getColText());
        // Runs after initViews, since setTextValue does nothing while valueView is still null.
        setTextValue(config.getDefalult());
    }

    /**
     * An auth value matching none of the three modes leaves visibility and both flags untouched.
     */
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
        // Outside Edit mode no click handler is attached, so tapping the button never
        // recalculates.
        if (editable) {
            calcButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    recalculate();
                }
            });
        }
    }

    /**
     * Grouping commas are removed before display, so "1,234.50" is shown as "1234.50"; null or ""
     * clears the text.
     */
    private void setTextValue(String text) {
        if (valueView != null) {
            if (text == null || "".equals(text)) {
                valueView.setText("");
            } else { //去掉千分位的逗号，设置内容
                valueView.setText(text.replace(",", ""));
            }
        }
    }

    @Override
    public ValidationEntity getValidation() {
        // Returns null instead of an entity, unlike the aggregate view, which checks for an empty
        // value.
        return null;
    }

    public void setDividerStyle(boolean topVisible, boolean bottomVisible, boolean bottomSecondVisible,
                                int topColor, int bottomColor, int bottomSecondColor) {
        topDivider.setVisibility(topVisible ? View.VISIBLE : View.GONE);
        bottomDivider.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
        bottomSecondDivider.setVisibility(bottomSecondVisible ? View.VISIBLE : View.GONE);
        // A colour argument of 0 selects common_background_color; any other value is passed to
        // getColor as a colour resource id.
        topDivider.setBackgroundColor(topColor == 0 ? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(topColor));
        bottomDivider.setBackgroundColor(bottomColor == 0 ? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(bottomColor));
        bottomSecondDivider.setBackgroundColor(bottomSecondColor == 0 ? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(bottomSecondColor));
    }

    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        // In Edit mode the value is refreshed from the current operand values before it is read.
        if (recalcOnSubmit) recalculate();
        WFFieldsSubmitVO wfFieldsSubmitVO = new WFFieldsSubmitVO();
        // The displayed text, already stripped of commas, is sent as both the plain and the grid
        // value.
        wfFieldsSubmitVO.setControlValue(valueView.getText().toString());
        wfFieldsSubmitVO.setControlValueGrid(valueView.getText().toString());
        return wfFieldsSubmitVO;
    }

    /**
     * The argument is ignored; the value changes only through the constructor default and
     * recalculate.
     */
    @Override
    public void setValue(String str) {

    }

    /**
     * 给依赖参数增加监听
     */
    public void bindListeners() {
        String formulaExpression = formula;
        try {
            if (formulaExpression != null && !formulaExpression.equals("")) {
                // The semicolon form wins whenever a ';' is present. For example, "1;*;3" watches
                // gridList entries 0 and 2; nums[1] is not needed for binding.
                if (formulaExpression.indexOf(";") != -1) { //编码号;操作符号;编码号
                    String sperator = ";";
                    String[] nums = formulaExpression.split(sperator);
                    // A non-numeric or out-of-range position throws here and jumps to the catch,
                    // so the second operand is then left without a watcher.
                    gridList.get(Integer.parseInt(nums[0]) - 1).getView().setListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every edit of this operand triggers a full recalculation from both
                            // operands.
                            recalculate();
                        }
                    });
                    gridList.get(Integer.parseInt(nums[2]) - 1).getView().setListener(new TextWatcher() {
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
                } else {
                    // Reached only when there is no ';', e.g. "2,+,4" watches gridList entries 1
                    // and 3.
                    String sperator = ",";//编码号,操作符号,编码号
                    String[] nums = formulaExpression.split(sperator);
                    gridList.get(Integer.parseInt(nums[0]) - 1).getView().setListener(new TextWatcher() {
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
                    gridList.get(Integer.parseInt(nums[2]) - 1).getView().setListener(new TextWatcher() {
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
                }

            }
        } catch (Exception e) {
            // A failure stops binding at that point; watchers already attached remain in place.
            e.printStackTrace();
        }
    }

    /**
     * 重新计算
     */
    public void recalculate() {
        String formulaExpression = formula;
        // Stays 0 when nums[1] is not one of the four operators, so "1;%;2" with both operands
        // filled shows "0.00".
        double result = 0;
        try {
            if (formulaExpression != null && !formulaExpression.equals("")) {
                if (formulaExpression.indexOf(";") != -1) {
                    String sperator = ";";
                    String[] nums = formulaExpression.split(sperator);
                    String text1 = gridList.get(Integer.parseInt(nums[0]) - 1).getView().getValue();
                    String text2 = gridList.get(Integer.parseInt(nums[2]) - 1).getView().getValue();
                    // If either operand is null or empty, the method returns before formatting and
                    // the previous display is kept.
                    if (text1 != null && text2 != null && !"".equals(text1) && !"".equals(text2)) {
                        // A non-numeric operand, including one with grouping commas such as
                        // "1,200", throws NumberFormatException; the catch at the end keeps the
                        // old display.
                        double number1 = Double.parseDouble(text1);
                        double number2 = Double.parseDouble(text2);
                        if (nums[1].equals("+")) {
                            result = number1 + number2;
                        } else if (nums[1].equals("-")) {
                            result = number1 - number2;
                        } else if (nums[1].equals("*")) {
                            result = number1 * number2;
                        } else if (nums[1].equals("/")) {
                            // Division by zero gives 0 rather than Infinity or NaN, and is shown
                            // as "0.00".
                            if (number2 == 0) {
                                result = 0;
                            } else {
                                result = number1 / number2;
                            }
                        }
                    } else { //依赖值不全时保持原值
                        return;
                    }
                } else {
                    String sperator = ",";
                    String[] nums = formulaExpression.split(sperator);
                    String text1 = gridList.get(Integer.parseInt(nums[0]) - 1).getView().getValue();
                    String text2 = gridList.get(Integer.parseInt(nums[2]) - 1).getView().getValue();
                    if (text1 != null && text2 != null && !"".equals(text1) && !"".equals(text2)) {
                        double number1 = Double.parseDouble(text1);
                        double number2 = Double.parseDouble(text2);
                        if (nums[1].equals("+")) {
                            result = number1 + number2;
                        } else if (nums[1].equals("-")) {
                            result = number1 - number2;
                        } else if (nums[1].equals("*")) {
                            result = number1 * number2;
                        } else if (nums[1].equals("/")) {
                            if (number2 == 0) {
                                result = 0;
                            } else {
                                result = number1 / number2;
                            }
                        }
                    } else { //依赖值不全时保持原值
                        return;
                    }
                }
                //加千分位逗号
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                // Formatting uses Locale.US, giving the ',' grouping and '.' decimal point that the
                // steps below expect. At most two decimals are kept and trailing zeros are
                // dropped, so ".00" is added only to whole numbers. For example, 1500 gives
                // "1,500" and then "1,500.00", 2.5 stays "2.5", and 1/3 gives "0.33".
                nf.setMaximumFractionDigits(2); //小数点保留两位
                String calcResult = nf.format(result);  // 加千分位逗号
                if (calcResult.indexOf(".") == -1) {  // 添加小数点
                    calcResult += ".00";
                }
                // setTextValue strips the grouping commas added above, so 1500 ends up displayed
                // as "1500.00".
                setTextValue(calcResult);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getValue() {
        // Returns the displayed text, which has no grouping commas and may be empty.
        return valueView.getText().toString();
    }

    /**
     * 初始化依赖值。
     *
     * @param gridList 依赖项。
     */
    public void setInitData(List<GridListViewEntity> gridList) {
        // The list must be stored first, because both following calls look up operands in it by
        // position.
        this.gridList = gridList;
        bindListeners();
        // Computes at once so the field reflects the current operand values and replaces the
        // constructor default when both operands are filled.
        recalculate();
    }

    @Override
    public void setListener(TextWatcher watcher) {
        // Because TextView fires these watchers on every setText, other fields see each
        // recalculated value, which lets calculated fields feed one another.
        if (valueView != null)
            valueView.addTextChangedListener(watcher);
    }

    public void setLineStyle(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor,
            int bottomColor, int bottomColorTwo) {
        // Same as setDividerStyle, with the parameters in the same order.
        setDividerStyle(showTop, showBottom, showBottomTwo, topColor, bottomColor, bottomColorTwo);
    }
}
