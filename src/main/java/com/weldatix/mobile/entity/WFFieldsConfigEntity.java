/*
 * Carries the display and behaviour settings of one form field: content, font and line style, date
 * format and date expressions, length limits, money settings, option items, grid configuration
 * lists, tags and calculation order. It is a plain Serializable holder: every accessor stores or
 * returns the value as given, with no checks between fields. It nests the CustomItems key/value
 * class used for option lists.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class WFFieldsConfigEntity implements Serializable {


	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes to the class. Change it only when the serialized form must break.
	 */
	private static final long serialVersionUID = 1L;
	
	private String calcField;
	private int calcIndex;    /*计算顺序列*/
	private String Content;
	private String CustomGridName;    /*发起视图用于指定自定义表格，数据库ID*/
	/**
	 * This field shares its name with the inner class CustomItems. In a type position the name
	 * means the class; in an expression it means this field.
	 */
	private List<CustomItems> CustomItems;
	private String DateFormatStr;
	private String expression; /*日期时间运算表达式*/
	private String  expressionStr; /*日期时间运算表达式显示名*/
	private List<GridConfig> ExtConfig;
	private String FontColor;
	private String FontSize;
	/**
	 * GridConfig is likewise both a field name and its element type name, resolved the same way.
	 * ExtConfig, GridConfig and GridHeaderConfig are separate lists of that type.
	 */
	private List<GridConfig> GridConfig;
	private List<GridConfig> GridHeaderConfig;
	private int InitRowNum; /*初始行数*/
	private List<CustomItems> Items; /*选项下拉项*/
	private String linecolor;
	private String lineheight;
	/**
	 * Unset int fields read as 0 and booleans as false. The setters accept any value, so minLength
	 * may exceed maxLength unless callers prevent it.
	 */
	private int maxLength;
	private int minLength;
	private String moneyType;
	private boolean MultiSelect;
	
	private String objExt;   /*自定义扩展字段，用于APP开发*/
	private String parentField; /*空值控件父控件绑定名*/
	private int selIndex;       /*选择器 index*/
	private String selectorID;
	private int sType;           /*数据表单明细子类型*/ 
	/**
	 * Tags is kept exactly as given, with no ordering or uniqueness applied.
	 */
	private List<TagsEntity> Tags;
	private boolean toChinese;      //是否转换大写金额
	private String txtValueType;
	
	public String getCalcField() {
		return calcField;
	}
	public int getCalcIndex() {
		return calcIndex;
	}
	public String getContent() {
		return Content;
	}
	public String getCustomGridName() {
		return CustomGridName;
	}
	/**
	 * List getters return the stored list itself, not a copy, or null if it was never set.
	 */
	public List<CustomItems> getCustomItems() {
		return CustomItems;
	}
	public String getDateFormatStr() {
		return DateFormatStr;
	}
	public String getExpression() {
		return expression;
	}
	public String getExpressionStr() {
		return expressionStr;
	}
	public List<GridConfig> getExtConfig() {
		return ExtConfig;
	}
	public String getFontColor() {
		return FontColor;
	}
	public String getFontSize() {
		return FontSize;
	}
	public List<GridConfig> getGridConfig() {
		return GridConfig;
	}
	public List<GridConfig> getGridHeaderConfig() {
		return GridHeaderConfig;
	}
	public int getInitRowNum() {
		return InitRowNum;
	}
	public List<CustomItems> getItems() {
		return Items;
	}
	public String getLinecolor() {
		return linecolor;
	}
	public String getLineheight() {
		return lineheight;
	}
	public int getMaxLength() {
		return maxLength;
	}
	public int getMinLength() {
		return minLength;
	}
	public String getMoneyType() {
		return moneyType;
	}
	public String getObjExt() {
		return objExt;
	}
	public String getParentField() {
		return parentField;
	}
	public int getSelIndex() {
		return selIndex;
	}
	public String getSelectorID() {
		return selectorID;
	}
	public List<TagsEntity> getTags() {
		return Tags;
	}
	public String getTxtValueType() {
		return txtValueType;
	}
	public int getsType() {
		return sType;
	}
	public boolean isMultiSelect() {
		return MultiSelect;
	}
	public boolean isToChinese() {
		return toChinese;
	}
	public void setCalcField(String calcField) {
		this.calcField = calcField;
	}
	public void setCalcIndex(int calcIndex) {
		this.calcIndex = calcIndex;
	}
	public void setContent(String content) {
		Content = content;
	}
	public void setCustomGridName(String customGridName) {
		CustomGridName = customGridName;
	}
	public void setCustomItems(List<CustomItems> customItems) {
		CustomItems = customItems;
	}
	public void setDateFormatStr(String dateFormatStr) {
		DateFormatStr = dateFormatStr;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public void setExpressionStr(String expressionStr) {
		this.expressionStr = expressionStr;
	}
	public void setExtConfig(List<GridConfig> extConfig) {
		ExtConfig = extConfig;
	}
	public void setFontColor(String fontColor) {
		FontColor = fontColor;
	}
	public void setFontSize(String fontSize) {
		FontSize = fontSize;
	}
	public void setGridConfig(List<GridConfig> gridConfig) {
		GridConfig = gridConfig;
	}
	public void setGridHeaderConfig(List<GridConfig> gridHeaderConfig) {
		GridHeaderConfig = gridHeaderConfig;
	}
	public void setInitRowNum(int initRowNum) {
		InitRowNum = initRowNum;
	}
	public void setItems(List<CustomItems> items) {
		Items = items;
	}
	public void setLinecolor(String linecolor) {
		this.linecolor = linecolor;
	}
	public void setLineheight(String lineheight) {
		this.lineheight = lineheight;
	}
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}
	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
	public void setMultiSelect(boolean multiSelect) {
		MultiSelect = multiSelect;
	}
	public void setObjExt(String objExt) {
		this.objExt = objExt;
	}
	public void setParentField(String parentField) {
		this.parentField = parentField;
	}
	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
	}
	public void setSelectorID(String selectorID) {
		this.selectorID = selectorID;
	}
	public void setTags(List<TagsEntity> tags) {
		Tags = tags;
	}
	public void setToChinese(boolean toChinese) {
		this.toChinese = toChinese;
	}
	public void setTxtValueType(String txtValueType) {
		this.txtValueType = txtValueType;
	}
	public void setsType(int sType) {
		this.sType = sType;
	}
	
	
	/**
	 * A non-static inner class: each instance holds a reference to an enclosing
	 * WFFieldsConfigEntity and must be created through one, as outer.new CustomItems(). Java
	 * serialization of it also writes that enclosing object. Both the CustomItems and Items lists
	 * use it as a key/value pair.
	 */
	public class CustomItems implements Serializable {
		private String Key;
		private String Value;
		public String getKey() {
			return Key;
		}
		public String getValue() {
			return Value;
		}
		public void setKey(String key) {
			Key = key;
		}
		public void setValue(String value) {
			Value = value;
		}
		
	}
}
