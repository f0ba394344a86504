/*
 * Holds one asset record as a plain serializable bean. Each field is private and is read and
 * written only through its own getter and setter, with no checks, conversions or derived values.
 * Five fields are typed Object: BuyTime, DepotName, Folio, ManageName and ProcStatus, so callers
 * must test or cast what they get back. Fields never set keep Java defaults: null for references,
 * 0 for Number, Status and UseStatus, 0.0 for Price and false for IsConsumables. A 0 status
 * therefore cannot be told apart from one that was never filled in.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class AssetsSearchUserEntity implements Serializable
{

	/**
	 * Java serialization compares this value when reading an instance back. Because it is fixed
	 * rather than computed, adding a field keeps older serialized copies readable, while removing
	 * or retyping a field can still break them.
	 */
	private static final long serialVersionUID = 1L;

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
	 * Stored as a binary double, so a decimal amount such as 0.1 is held only approximately, and
	 * totals summed from many prices can drift by tiny fractions.
	 */
	private double Price;
	private String ProcInstID;
	private Object ProcStatus;
	private String Remarks;
	/**
	 * ReturnTime and UseTime are strings while BuyTime is an Object, so the three time values need
	 * different handling by callers.
	 */
	private String ReturnTime;
	private int Status;
	private String TypeID;
	private String TypeName;
	private int UseStatus;
	private String UseTime;

	public Object getBuyTime()
	{
		return BuyTime;
	}

	public String getCode()
	{
		return Code;
	}

	public String getDepotID()
	{
		return DepotID;
	}

	public Object getDepotName()
	{
		return DepotName;
	}

	public Object getFolio()
	{
		return Folio;
	}

	public String getID()
	{
		return ID;
	}

	public String getManageID()
	{
		return ManageID;
	}

	public Object getManageName()
	{
		return ManageName;
	}

	public String getName()
	{
		return Name;
	}

	public int getNumber()
	{
		return Number;
	}

	public double getPrice()
	{
		return Price;
	}

	public String getProcInstID()
	{
		return ProcInstID;
	}

	public Object getProcStatus()
	{
		return ProcStatus;
	}

	public String getRemarks()
	{
		return Remarks;
	}

	public String getReturnTime()
	{
		return ReturnTime;
	}

	public int getStatus()
	{
		return Status;
	}

	public String getTypeID()
	{
		return TypeID;
	}

	public String getTypeName()
	{
		return TypeName;
	}

	public int getUseStatus()
	{
		return UseStatus;
	}

	public String getUseTime()
	{
		return UseTime;
	}

	/**
	 * The boolean field is itself named IsConsumables, so the getter carries a doubled prefix.
	 * Bean introspection derives the property name isConsumables from it, not IsConsumables.
	 */
	public boolean isIsConsumables()
	{
		return IsConsumables;
	}

	public void setBuyTime(Object buyTime)
	{
		BuyTime = buyTime;
	}

	public void setCode(String code)
	{
		Code = code;
	}

	public void setDepotID(String depotID)
	{
		DepotID = depotID;
	}

	public void setDepotName(Object depotName)
	{
		DepotName = depotName;
	}

	public void setFolio(Object folio)
	{
		Folio = folio;
	}

	public void setID(String id)
	{
		ID = id;
	}

	public void setIsConsumables(boolean isConsumables)
	{
		IsConsumables = isConsumables;
	}

	public void setManageID(String manageID)
	{
		ManageID = manageID;
	}

	public void setManageName(Object manageName)
	{
		ManageName = manageName;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public void setNumber(int number)
	{
		Number = number;
	}

	public void setPrice(double price)
	{
		Price = price;
	}

	public void setProcInstID(String procInstID)
	{
		ProcInstID = procInstID;
	}

	public void setProcStatus(Object procStatus)
	{
		ProcStatus = procStatus;
	}

	public void setRemarks(String remarks)
	{
		Remarks = remarks;
	}

	public void setReturnTime(String returnTime)
	{
		ReturnTime = returnTime;
	}

	public void setStatus(int status)
	{
		Status = status;
	}

	public void setTypeID(String typeID)
	{
		TypeID = typeID;
	}

	public void setTypeName(String typeName)
	{
		TypeName = typeName;
	}

	public void setUseStatus(int useStatus)
	{
		UseStatus = useStatus;
	}

	public void setUseTime(String useTime)
	{
		UseTime = useTime;
	}

}
