/*
 * Holds one asset record, with several fields typed as Object, plus ints, a double and strings.
 * The only logic is getUseStatusString, which turns the UseStatus code into a display label.
 * Everything else is direct field access.
 */
package com.weldatix.mobile.entity;

public class MyassetsEntity {
	/**
	 * BuyTime, DepotName, Folio, ManageName and ProcStatus are declared as Object. They hold
	 * whatever value is assigned, so callers must check the runtime type before casting.
	 */
	private Object BuyTime;
	private String Code;
	private String DepotID;
	private Object DepotName;
	private Object Folio;
	private String ID;
	private boolean IsConsumables;
	private String ManageID;
	private Object ManageName;
	private String Name;
	private int Number;
	/**
	 * Price is a double, so amounts are stored as binary floating point rather than exact
	 * decimals.
	 */
	private double Price;
	private String ProcInstID;
	private Object ProcStatus;
	private String Remarks;
	private String ReturnTime;
	/**
	 * Status and UseStatus are separate codes, and only UseStatus has a label mapping below.
	 */
	private int Status;
	private String TypeID;
	private String TypeName;
	private int UseStatus;
	private String UseTime;
	public Object getBuyTime() {
		return BuyTime;
	}
	public String getCode() {
		return Code;
	}
	public String getDepotID() {
		return DepotID;
	}
	public Object getDepotName() {
		return DepotName;
	}
	public Object getFolio() {
		return Folio;
	}
	public String getID() {
		return ID;
	}
	public String getManageID() {
		return ManageID;
	}
	public Object getManageName() {
		return ManageName;
	}
	public String getName() {
		return Name;
	}
	public int getNumber() {
		return Number;
	}
	public double getPrice() {
		return Price;
	}
	public String getProcInstID() {
		return ProcInstID;
	}
	public Object getProcStatus() {
		return ProcStatus;
	}
	public String getRemarks() {
		return Remarks;
	}
	public String getReturnTime() {
		return ReturnTime;
	}
	public int getStatus() {
		return Status;
	}
	public String getTypeID() {
		return TypeID;
	}
	public String getTypeName() {
		return TypeName;
	}
	public int getUseStatus() {
		return UseStatus;
	}
	/**
	 * 0：正常使用；1：损坏；2：丢失；3：报废
	 */
	public String getUseStatusString() {
		// Starting from an empty string means any code outside 0 to 3 returns "".
		String result="";
		// The chain checks each code in turn. For example, UseStatus 2 fails the tests for 0 and
		// 1, matches 2 and yields "丢失", while UseStatus 5 matches nothing and yields "".
		if(UseStatus==0){
			result="正常";
		}else if(UseStatus==1){
			result="破损";
		}else if(UseStatus==2){
			result="丢失";
		}else if(UseStatus==3){
			result="报废";
		}
		return result;
	}
	
	public String getUseTime() {
		return UseTime;
	}
	/**
	 * The doubled "IsIs" comes from the getter prefix plus the field name IsConsumables, so code
	 * that locates accessors by name must use these exact spellings.
	 */
	public boolean isIsConsumables() {
		return IsConsumables;
	}
	public void setBuyTime(Object buyTime) {
		BuyTime = buyTime;
	}
	public void setCode(String code) {
		Code = code;
	}
	public void setDepotID(String depotID) {
		DepotID = depotID;
	}
	public void setDepotName(Object depotName) {
		DepotName = depotName;
	}
	public void setFolio(Object folio) {
		Folio = folio;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setIsConsumables(boolean isConsumables) {
		IsConsumables = isConsumables;
	}
	public void setManageID(String manageID) {
		ManageID = manageID;
	}
	public void setManageName(Object manageName) {
		ManageName = manageName;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setNumber(int number) {
		Number = number;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public void setProcInstID(String procInstID) {
		ProcInstID = procInstID;
	}
	public void setProcStatus(Object procStatus) {
		ProcStatus = procStatus;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public void setReturnTime(String returnTime) {
		ReturnTime = returnTime;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public void setUseStatus(int useStatus) {
		UseStatus = useStatus;
	}
	public void setUseTime(String useTime) {
		UseTime = useTime;
	}
	
	
}
