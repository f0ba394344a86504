/*
 * Describes one grid column: its name, text, type and width, its index, input rules, formula and
 * data-source settings. It is a plain holder that stores and returns every value unchanged, so any
 * meaning of the codes and strings comes from the code that reads them.
 */
package com.weldatix.mobile.entity;

public class GridConfig {
	private String colName;
	private String colType;
	private String colText;
	private boolean iscolchinese;
	private boolean iscolsum;
	/**
	 * Kept as a string, not a number. Nothing here parses it, so a caller that needs a numeric
	 * width must convert it and handle text that does not parse.
	 */
	private String colWidth;
	/**
	 * Defaults to 0, so columns whose index is never set all report index 0.
	 */
	private int index;
    private boolean mustInput;
    /**
     * Stored as raw text; this class never evaluates it.
     */
    private String formula;
    private boolean isparam;
    /**
     * auth, DataType and ControlType are bare int codes with no constants or range checks here,
     * and each is 0 until set.
     */
    private int auth;
    private int DataType;
    private String defalult;
    private int ControlType;
    private String dataSource;

	private String valuetype;


    /**
     * The field is named with an is prefix, so its accessors are isSumFormula and setSumFormula.
     * Bean-style tools therefore see the property as sumFormula, while iscolsum and isparam are
     * exposed as isIscolsum and isIsparam.
     */
    private boolean isSumFormula;


    public int getAuth() {
        return auth;
    }

    public String getColName() {
        return colName;
    }

    public String getColText() {
        return colText;
    }

    public String getColType() {
        return colType;
    }

    public String getColWidth() {
        return colWidth;
    }

    public int getControlType() {
        return ControlType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getDataType() {
        return DataType;
    }

    public String getDefalult() {
        return defalult;
    }

    public String getFormula() {
        return formula;
    }

    public int getIndex() {
        return index;
    }

    public String getValuetype() {
        return valuetype;
    }

    public boolean isIscolchinese() {
        return iscolchinese;
    }

    public boolean isIscolsum() {
        return iscolsum;
    }

    public boolean isIsparam() {
        return isparam;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public boolean isSumFormula() {
        return isSumFormula;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setColText(String colText) {
        this.colText = colText;
    }

    public void setColType(String colType) {
        this.colType = colType;
    }

    public void setColWidth(String colWidth) {
        this.colWidth = colWidth;
    }

    public void setControlType(int controlType) {
        ControlType = controlType;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public void setDefalult(String defalult) {
        this.defalult = defalult;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIscolchinese(boolean iscolchinese) {
        this.iscolchinese = iscolchinese;
    }

    public void setIscolsum(boolean iscolsum) {
        this.iscolsum = iscolsum;
    }

    public void setIsparam(boolean isparam) {
        this.isparam = isparam;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setSumFormula(boolean isSumFormula) {
        this.isSumFormula = isSumFormula;
    }

    public void setValuetype(String valuetype) {
        this.valuetype = valuetype;
    }
}
