/*
 * Carries the submitted value of one form control: its ID, name and type, its value in text, grid
 * and date forms, and header entries. For detail tables it also holds a header row plus a grid of
 * row items. ChildControls nests further instances of the same class, so a control tree of any
 * depth can be sent. It also declares a KeyValuePairItem key/value holder.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class WFFieldsSubmitVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * May be null or empty for controls without children. The array is stored and returned by
	 * reference, not copied.
	 */
	private WFFieldsSubmitVO[] ChildControls;         //子控件  或 明细子项类型字段的具体规则
	private String ControlID;                    //控件代码
	private String ControlName;                //控件的别名
	private int ControlType;            //控件类型
	private String ControlValue;                          //控件值
	private String ControlValueGrid;
	private String ControlDateValue;
	private List<HeaderEntity> Headers;
	/*明细类型存储结构*/
	private String[] RowHeader;                      // 明细表格表头
	/**
	 * Rows are separate arrays and may differ in length. Nothing here checks that a row has as
	 * many items as RowHeader has entries.
	 */
	private String[][] RowItems;                     // 明细表格的数据项
	public WFFieldsSubmitVO[] getChildControls() {
		return ChildControls;
	}
	public String getControlDateValue() {
		return ControlDateValue;
	}
	public String getControlID() {
		return ControlID;
	}
	public String getControlName() {
		return ControlName;
	}
	public int getControlType() {
		return ControlType;
	}
	public String getControlValue() {
		return ControlValue;
	}
	public String getControlValueGrid() {
		return ControlValueGrid;
	}
	public List<HeaderEntity> getHeaders() {
		return Headers;
	}
	public String[] getRowHeader() {
		return RowHeader;
	}
	public String[][] getRowItems() {
		return RowItems;
	}
	public void setChildControls(WFFieldsSubmitVO[] childControls) {
		ChildControls = childControls;
	}
	public void setControlDateValue(String controlDateValue) {
		ControlDateValue = controlDateValue;
	}
	public void setControlID(String controlID) {
		ControlID = controlID;
	}
	public void setControlName(String controlName) {
		ControlName = controlName;
	}
	public void setControlType(int controlType) {
		ControlType = controlType;
	}
	public void setControlValue(String controlValue) {
		ControlValue = controlValue;
	}
	public void setControlValueGrid(String controlValueGrid) {
		ControlValueGrid = controlValueGrid;
	}
	public void setHeaders(List<HeaderEntity> headers) {
		Headers = headers;
	}
	public void setRowHeader(String[] rowHeader) {
		RowHeader = rowHeader;
	}
	public void setRowItems(String[][] rowItems) {
		RowItems = rowItems;
	}
	/**
	 * A non-static inner class: each instance needs an enclosing WFFieldsSubmitVO, created as
	 * vo.new KeyValuePairItem(). Serializing it also writes that enclosing object.
	 */
	public class KeyValuePairItem implements Serializable{
	    
		private static final long serialVersionUID = 1L;
		
		private String					Key;                 //键
		private String					Value;               //值

		
		public KeyValuePairItem () {}
		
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
