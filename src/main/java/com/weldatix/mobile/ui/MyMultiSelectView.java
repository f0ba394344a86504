/*
 * Shows a form field whose value is a list of chosen items, built from either a workflow field
 * definition or a grid column config. Each constructor applies the visibility mode first. initView
 * then fills the options from a data-source dictionary or from custom items, preselects items from
 * a delimited default string and, in edit mode, opens MultiSelectDialog on click. setItems
 * replaces selectedItems and redraws one chip per item. getSubmitVO and getValidation then read
 * that selection when the form is submitted.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @Package com.weldatix.mobile.ui
 * @Description: 表单多选控件
 */
public class MyMultiSelectView extends RelativeLayout implements FormField {
    /**
     * Holds one inflated chip per selected item and is emptied and refilled on each setItems call.
     */
    private LinearLayout contentLayout;
    /**
     * topDivider and subTopDivider are both looked up from view_divider_top, so they are the same
     * view. bottomDivider and bottomDividerOne likewise share view_divider_bottom, so
     * setDividerStyle can undo the hiding done in initView.
     */
    private View topDivider;
    private View bottomDivider;
    private View subTopDivider;
    private View bottomDividerOne;
    private View bottomDividerTwo;
    /**
     * Hidden only by the grid-config constructor, after initView has looked it up.
     */
    private View splitView;
    private TextView nameText;
    private TextView requiredMark;

    /**
     * Keyed by data-source ID and read only while initView builds the options.
     */
    private Map<String, WFDataSource> dataSourceMap;
    /**
     * Every choice offered to the dialog, filled once in initView and not changed afterwards.
     */
    private List<TripleKey> options;
    /**
     * The current selection. setItems may swap in the list returned by the dialog, so this field
     * does not keep one list instance for the view's lifetime.
     */
    private List<TripleKey> selectedItems;
    private Context context;
    private boolean showTopDivider;

    private WFFieldsEntity fieldEntity;
    private GridConfig gridConfig;
    /**
     * The first option added in initView, whether or not it is selected. getSubmitVO uses it as
     * the fallback value for parameter fields that are not editable.
     */
    private TripleKey firstItem;
    private boolean enabled = false;
    /**
     * Set only for Edit mode. It decides whether a chip's remove icon reacts to clicks.
     */
    private boolean editing = false;

    /**
     * Builds the view for a grid column. applyAuth runs before initView so that editing is already
     * set when the preselected chips are drawn.
     */
    public MyMultiSelectView(Context context, GridConfig gridConfig, Map<String, WFDataSource> dataSourceMap, boolean showTopDivider) {
        super(context);
        this.context = context;
        this.gridConfig = gridConfig;
        this.dataSourceMap = dataSourceMap;
        this.options = new LinkedList<>();
        this.selectedItems = new LinkedList<>();
        this.showTopDivider = showTopDivider;
        applyAuth(this.gridConfig.getAuth());
        initView();
        // This must follow initView, because splitView is only assigned there and would still be
        // null before it.
        this.splitView.setVisibility(GONE);

    }

    /**
     * Builds the view for a workflow form field. The split view keeps whatever visibility the
     * layout gives it.
     */
    public MyMultiSelectView(Context context, WFFieldsEntity dto, Map<String, WFDataSource> dataSourceMap, boolean showTopDivider) {
        super(context);
        this.context = context;
        this.fieldEntity = dto;
        this.dataSourceMap = dataSourceMap;
        this.options = new LinkedList<>();
        this.selectedItems = new LinkedList<>();
        this.showTopDivider = showTopDivider;
        applyAuth(dto.getAuth());
        initView();
    }

    /**
     * Maps the mode to visibility and editing. A mode matching none of the three leaves the
     * visibility untouched and editing false.
     */
    private void applyAuth(int auth) {
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == auth) {//隐藏
            this.setVisibility(GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == auth) {//显示
            this.setVisibility(VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == auth) {// 编辑
            this.setVisibility(VISIBLE);
            this.enabled = true;
            this.editing = true;
        }
    }

    /**
     * Inflates the layout into this view, then derives the label, the options and the initial
     * selection from whichever config is non-null. The field entity is checked first.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mymultiselectview, this);
        requiredMark = (TextView) findViewById(R.id.text_spinner_xingxing);
        // INVISIBLE rather than GONE keeps the star's space reserved, so the name does not shift
        // between required and optional fields.
        if ((fieldEntity != null && fieldEntity.isRequire()) || (gridConfig != null && gridConfig.isMustInput())) {//必须输入
            requiredMark.setVisibility(VISIBLE);
        } else {
            requiredMark.setVisibility(INVISIBLE);
        }
        nameText = (TextView) findViewById(R.id.tv_name);
        bottomDividerOne = findViewById(R.id.view_divider_bottom);
        bottomDividerTwo = findViewById(R.id.view_divider_bottom_two);
        View divider = findViewById(R.id.view_divider_top);


        contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
        topDivider = findViewById(R.id.view_divider_top);
        bottomDivider = findViewById(R.id.view_divider_bottom);
        subTopDivider = findViewById(R.id.view_divider_top);
        splitView = findViewById(R.id.view_split);

        // Only the top divider depends on the constructor flag. The other dividers are changed
        // through setDividerStyle.
        if (!showTopDivider) {
            topDivider.setVisibility(GONE);
        }

        if (fieldEntity != null) {//表单明细
            nameText.setText(fieldEntity.getFieldName());
            //判断是否来源某字典
            if (!StringUtil.isBlank(fieldEntity.getSourceID()) && dataSourceMap != null && dataSourceMap.get(fieldEntity.getSourceID()) != null) {
                List<WFDataSourceValue> dataSourceValueList = dataSourceMap.get(fieldEntity.getSourceID()).getItem3();
                if (dataSourceValueList != null && dataSourceValueList.size() > 0) {
                    for (int i = 0; i < dataSourceValueList.size(); i++) {
                        WFDataSourceValue wfDataSourceValue = dataSourceValueList.get(i);
                        // Only entries whose parent ID equals this literal become options; all
                        // other entries are skipped.
                        if ("00000000-0000-0000-0000-000000000000".equals(wfDataSourceValue.getParentID())) {
                            TripleKey tripleKey = new TripleKey();
                            // First holds the entry ID, while Second (the display text) and Third
                            // (the submitted value) both take the entry's value.
                            tripleKey.setFirst(wfDataSourceValue.getID());
                            tripleKey.setThird(wfDataSourceValue.getValue());
                            tripleKey.setSecond(wfDataSourceValue.getValue());
                            this.options.add(tripleKey);
                            if (firstItem == null) {
                                firstItem = tripleKey;
                            }
                        }
                    }
                }
            }
            //判断是否自定义来源
            if (options.size() <= 0 && fieldEntity.getConfig() != null && fieldEntity.getConfig().getCustomItems() != null) {
                List<WFFieldsConfigEntity.CustomItems> customItems = fieldEntity.getConfig().getCustomItems();
                for (int i = 0; i < customItems.size(); i++) {
                    WFFieldsConfigEntity.CustomItems items = customItems.get(i);
                    TripleKey tripleKey = new TripleKey();
                    // All three keys get the item value, so the display text, the submitted value
                    // and the identifier coincide.
                    tripleKey.setFirst(items.getValue());
                    tripleKey.setThird(items.getValue());
                    tripleKey.setSecond(items.getValue());
                    this.options.add(tripleKey);
                    if (firstItem == null) {
                        firstItem = tripleKey;
                    }
                }
            }
            //判断是否有默认值
            if (fieldEntity.getDefaultValue() != null && !"".equals(fieldEntity.getDefaultValue())) {
                // A semicolon anywhere in the default wins over the comma. For example, "A;B,C"
                // splits into "A" and "B,C", while "A,B" splits into "A" and "B".
                String flag = ",";
                if (fieldEntity.getDefaultValue().indexOf(";") != -1) {
                    flag = ";";
                }
                String[] valueArray = fieldEntity.getDefaultValue().split(flag);
                if (valueArray != null && valueArray.length > 0) {
                    for (int i = 0; i < valueArray.length; i++) {
                        boolean isInItem = false;
                        // Defaults match options by display text without stopping at the first
                        // hit. If two options both read "A", a default of "A" selects both.
                        for (int j = 0; j < this.options.size(); j++) {
                            if (valueArray[i].equals(this.options.get(j).getSecond())) {
                                selectedItems.add(this.options.get(j));
                                isInItem = true;
                            }
                        }
                        // A default with no matching option is still selected and submitted. It
                        // gets a random first key because it has no dictionary ID.
                        if (!isInItem) {
                            TripleKey item = new TripleKey();
                            item.setFirst(UUID.randomUUID().toString());
                            item.setSecond(valueArray[i]);
                            item.setThird(valueArray[i]);
                            selectedItems.add(item);
                        }
                    }
                    // Draws the preselected chips. Their remove icons work only if applyAuth
                    // already set editing.
                    setItems(selectedItems);
                }
            }

            if (fieldEntity.getAuth() == WorkflowConstants.FieldVisibility.Edit.getMode()) {//编辑
                // The whole view is the click target. The dialog gets the full option list and the
                // current selection, and its callback hands the new selection to setItems.
                this.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // selectedItems is read when the click happens, so
                                                // the dialog always starts from the latest
                                                // selection, including any chips removed since.
                                                MultiSelectDialog dialog = new MultiSelectDialog(context, options, selectedItems, fieldEntity.getFieldName(), new WFCallbacks.Callback<List<TripleKey>>() {
                                                    @Override
                                                    public void accept(List<TripleKey> tripleKeys) {
                                                        setItems(tripleKeys);
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        }
                );
            } else if (fieldEntity.getAuth() == WorkflowConstants.FieldVisibility.Hide.getMode()) {//隐藏
                this.setVisibility(GONE);
            } else if (fieldEntity.getAuth() == WorkflowConstants.FieldVisibility.Show.getMode()) {// 只读
            }
        } else if (gridConfig != null) {//gridview控件
            nameText.setText(gridConfig.getColText());
            //判断是否来源某字典
            if (!StringUtil.isBlank(gridConfig.getDataSource()) && dataSourceMap != null && dataSourceMap.get(gridConfig.getDataSource()) != null) {
                List<WFDataSourceValue> dataSourceValueList = dataSourceMap.get(gridConfig.getDataSource()).getItem3();
                if (dataSourceValueList != null && dataSourceValueList.size() > 0) {
                    for (int i = 0; i < dataSourceValueList.size(); i++) {
                        WFDataSourceValue wfDataSourceValue = dataSourceValueList.get(i);
                        if ("00000000-0000-0000-0000-000000000000".equals(wfDataSourceValue.getParentID())) {
                            TripleKey tripleKey = new TripleKey();
                            tripleKey.setFirst(wfDataSourceValue.getID());
                            tripleKey.setThird(wfDataSourceValue.getValue());
                            tripleKey.setSecond(wfDataSourceValue.getValue());
                            this.options.add(tripleKey);
                            if (firstItem == null) {
                                firstItem = tripleKey;
                            }
                        }
                    }
                }
            }
            //判断是否有默认值
            if (gridConfig.getDefalult() != null && !"".equals(gridConfig.getDefalult())) {
                String flag = ",";
                if (gridConfig.getDefalult().indexOf(";") != -1) {
                    flag = ";";
                }
                String[] valueArray = gridConfig.getDefalult().split(flag);
                if (valueArray != null && valueArray.length > 0) {
                    for (int i = 0; i < valueArray.length; i++) {
                        boolean isInItem = false;
                        for (int j = 0; j < this.options.size(); j++) {
                            if (valueArray[i].equals(this.options.get(j).getSecond())) {
                                selectedItems.add(this.options.get(j));
                                isInItem = true;
                            }
                        }
                        if (!isInItem) {
                            TripleKey item = new TripleKey();
                            item.setFirst(UUID.randomUUID().toString());
                            item.setSecond(valueArray[i]);
                            item.setThird(valueArray[i]);
                            selectedItems.add(item);
                        }
                    }
                    setItems(selectedItems);
                }
            }
            if (gridConfig.getAuth() == WorkflowConstants.FieldVisibility.Edit.getMode()) {//编辑
                this.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog title is the column text here instead
                                                // of the field name.
                                                MultiSelectDialog dialog = new MultiSelectDialog(context, options, selectedItems, gridConfig.getColText(), new WFCallbacks.Callback<List<TripleKey>>() {
                                                    @Override
                                                    public void accept(List<TripleKey> tripleKeys) {
                                                        setItems(tripleKeys);
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        }
                );
            } else if (gridConfig.getAuth() == WorkflowConstants.FieldVisibility.Hide.getMode()) {//隐藏
                this.setVisibility(GONE);
            } else if (gridConfig.getAuth() == WorkflowConstants.FieldVisibility.Show.getMode()) {// 只读
            }
        }
    }

    /**
     * Takes the given list as the selection without copying it and rebuilds every chip from
     * scratch. A null or empty list is replaced by a fresh empty list, so later reads never see
     * null.
     */
    private void setItems(List<TripleKey> items) {
        this.selectedItems = items;
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            contentLayout.removeAllViews();
            for (final TripleKey item : selectedItems) {
                View view = LayoutInflater.from(context).inflate(R.layout.approvecontactitem, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
                textView.setText(item.getSecond());
                // The remove icon is shown on every chip, but it gets a click handler only in edit
                // mode.
                imageView.setVisibility(VISIBLE);
                if (editing) {
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the first selected item with the same display text, then
                            // redraws. The break stops the loop right after the list is modified,
                            // which avoids a ConcurrentModificationException on the next
                            // iteration. Removing the last chip sends an empty list to setItems,
                            // which resets the selection.
                            for (TripleKey tripleKey : selectedItems) {
                                if (tripleKey.getSecond().equals(item.getSecond())) {
                                    selectedItems.remove(tripleKey);
                                    setItems(selectedItems);
                                    break;
                                }
                            }
                        }
                    });
                }
                contentLayout.addView(view);
            }
        } else {
            this.selectedItems = new LinkedList<>();
            contentLayout.removeAllViews();
        }
    }


    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        // Starts from the config's identity with blank values. A non-empty selection then
        // overrides those values with its joined third keys.
        WFFieldsSubmitVO item = new WFFieldsSubmitVO();
        if (fieldEntity != null) {//流程明细
            item.setControlID(fieldEntity.getFieldID());
            item.setControlName(fieldEntity.getFieldName());
            item.setControlType(fieldEntity.getFieldType());
            item.setControlValue("");
            item.setControlValueGrid("");
            // Parameter fields that are not editable submit the first option's value. This applies
            // only when nothing is selected, because a selection overwrites it below.
            if (fieldEntity.isIsParam() && fieldEntity.getAuth() != WorkflowConstants.FieldVisibility.Edit.getMode()) {//默认值参数
                item.setControlValue(firstItem != null ? firstItem.getThird() : "");
                item.setControlValueGrid(firstItem != null ? firstItem.getThird() : "");
            }
        } else if (gridConfig != null) {//GridView控件
            item.setControlID(gridConfig.getColName());
            item.setControlName(gridConfig.getColName());
            item.setControlType(gridConfig.getControlType());
            item.setControlValue("");
            item.setControlValueGrid("");
            if (gridConfig.isIsparam() && gridConfig.getAuth() != WorkflowConstants.FieldVisibility.Edit.getMode()) {//默认值参数
                item.setControlValue(firstItem != null ? firstItem.getThird() : "");
                item.setControlValueGrid(firstItem != null ? firstItem.getThird() : "");
            }
        }
        if (selectedItems != null && selectedItems.size() > 0) {
            String itemValue = "";
            // Joins the third keys with semicolons. For example, items with third keys "X" and "Y"
            // give "X;" then "X;Y;", which is trimmed to "X;Y".
            for (TripleKey obj : selectedItems) {
                itemValue += obj.getThird() + ";";
            }
            // At least one semicolon was appended, so the length here is at least 1 and the trim
            // is safe.
            if (itemValue.length() > 0) {
                itemValue = itemValue.substring(0, itemValue.length() - 1);
            }
            item.setControlValue(itemValue);
            item.setControlValueGrid(itemValue);
        }
        return item;
    }

    @Override
    public ValidationEntity getValidation() {
        // Passes by default. It fails only when the field is required, is in Edit mode and has an
        // empty selection, and the message then names the field.
        ValidationEntity validationEntity = new ValidationEntity();
        validationEntity.setSpecification(true);
        // A form field that is not required never falls through to the grid check, because
        // gridConfig is null for that constructor.
        if (fieldEntity != null && fieldEntity.isRequire() && fieldEntity.getAuth() == WorkflowConstants.FieldVisibility.Edit.getMode()) {
            if (selectedItems == null || selectedItems.size() <= 0) {
                validationEntity.setSpecification(false);
                validationEntity.setDescribe("请选择" + fieldEntity.getFieldName());
            }
        } else if (gridConfig != null && gridConfig.isMustInput() && gridConfig.getAuth() == WorkflowConstants.FieldVisibility.Edit.getMode()) {
            if (selectedItems == null || selectedItems.size() <= 0) {
                validationEntity.setSpecification(false);
                validationEntity.setDescribe("请选择" + gridConfig.getColText());
            }
        }
        return validationEntity;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void setListener(TextWatcher watcher) {
    }

    /**
     * Turns the two bottom dividers and the top divider on or off and colours each one. Because of
     * the shared ids, the first flag also controls the view hidden by showTopDivider.
     */
    public void setDividerStyle(boolean showSplitDivider, boolean showBottomDivider, boolean showBottomDivider2, int splitLineBackgroundId, int bottomLineBackgroundId, int bottomLineBackgroundId2) {
        // 分隔线
        subTopDivider.setVisibility(showSplitDivider ? View.VISIBLE : View.GONE);
        // 底部1
        bottomDividerOne.setVisibility(showBottomDivider ? View.VISIBLE : View.GONE);
        // 底部2
        bottomDividerTwo.setVisibility(showBottomDivider2 ? View.VISIBLE : View.GONE);
        // 分隔线背景
        int splitLineColor = splitLineBackgroundId == 0 ? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(splitLineBackgroundId);
        subTopDivider.setBackgroundColor(splitLineColor);
        // 底部线1
        int bottomLineColor = bottomLineBackgroundId == 0 ? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(bottomLineBackgroundId);
        bottomDividerOne.setBackgroundColor(bottomLineColor);
        // 底部线2
        int bottomLineColor2 = bottomLineBackgroundId2 == 0 ? context.getResources().getColor(R.color.common_background_color) : context.getResources().getColor(bottomLineBackgroundId2);
        bottomDividerTwo.setBackgroundColor(bottomLineColor2);

    }

    /**
     * Forwards its arguments unchanged, in the same order, to setDividerStyle.
     */
    public void setLineStyle(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor,
            int bottomColor, int bottomColorTwo) {
        setDividerStyle(showTop, showBottom, showBottomTwo, topColor, bottomColor, bottomColorTwo);
    }
}
