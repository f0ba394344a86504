/*
 * Holds one supplier's type ID, ID and name as plain strings, with no logic or checks.
 */
package com.weldatix.mobile.entity;

/**
* @Description: 供应商
*/
public class SupplierListEntity {

	private String TypeID;//供应商类型id
	private String ID;//公司id
	private String Name;//供应商名称

	public String getTypeID() {
		return TypeID;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
