/*
 * Holds one contract list row as three strings, ID, TypeID and Name, with plain accessors and no
 * behaviour.
 */
package com.weldatix.mobile.entity;

public class ContractListEntity {
	private String ID;
	private String TypeID;
	private String Name;
	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public String getTypeID() {
		return TypeID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	

}
