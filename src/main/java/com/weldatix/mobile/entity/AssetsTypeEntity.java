/*
 * Carries another asset record as a serializable bean with plain getters and setters and no logic.
 * It shares many fields with AssetsSearchUserEntity under the same names and types, among them
 * Code, DepotID, ID, ManageID, Name, Number, Price, ProcInstID, Remarks, ReturnTime, Status,
 * TypeID, UseStatus and UseTime, so values can be copied field by field between the two. It adds
 * AccountID, CreateTime, LastUpdateTime, NewDepotID, OperUser, RID, ReturnID and UseID, and has no
 * IsConsumables flag. BuyTime, Folio and ProcStatus are typed Object and come back exactly as
 * stored.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class AssetsTypeEntity implements Serializable
{

	/**
	 * Java serialization matches this value per class, so sharing 1L with the other asset beans
	 * does not link them. A stream written from one class still cannot be read as another.
	 */
	private static final long serialVersionUID = 1L;
	private String AccountID;
	private Object BuyTime;
	private String Code;
	/**
	 * CreateTime, LastUpdateTime, ReturnTime and UseTime are plain strings. No parsing or format
	 * check happens here, so they keep whatever text the producer supplied.
	 */
	private String CreateTime;
	private String DepotID;
	private Object Folio;
	private String ID;
	private String LastUpdateTime;
	private String ManageID;
	private String Name;
	private String NewDepotID;
	/**
	 * Number, Status and UseStatus are ints that read 0 when never set, the same as an explicit 0,
	 * and Price reads 0.0.
	 */
	private int Number;
	private String OperUser;
	private double Price;
	private String ProcInstID;
	private Object ProcStatus;
	private String RID;
	private String Remarks;
	private String ReturnID;
	private String ReturnTime;
	private int Status;
	private String TypeID;
	private String UseID;
	private int UseStatus;
	private String UseTime;

	public String getAccountID()
	{
		return AccountID;
	}

	public Object getBuyTime()
	{
		return BuyTime;
	}

	public String getCode()
	{
		return Code;
	}

	public String getCreateTime()
	{
		return CreateTime;
	}

	public String getDepotID()
	{
		return DepotID;
	}

	public Object getFolio()
	{
		return Folio;
	}

	public String getID()
	{
		return ID;
	}

	public String getLastUpdateTime()
	{
		return LastUpdateTime;
	}

	public String getManageID()
	{
		return ManageID;
	}

	public String getName()
	{
		return Name;
	}

	public String getNewDepotID()
	{
		return NewDepotID;
	}

	public int getNumber()
	{
		return Number;
	}

	public String getOperUser()
	{
		return OperUser;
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

	public String getRID()
	{
		return RID;
	}

	public String getRemarks()
	{
		return Remarks;
	}

	public String getReturnID()
	{
		return ReturnID;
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

	public String getUseID()
	{
		return UseID;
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
	 * Every setter assigns its argument directly, so null is accepted for reference fields and
	 * simply replaces the previous value.
	 */
	public void setAccountID(String accountID)
	{
		AccountID = accountID;
	}

	public void setBuyTime(Object buyTime)
	{
		BuyTime = buyTime;
	}

	public void setCode(String code)
	{
		Code = code;
	}

	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}

	public void setDepotID(String depotID)
	{
		DepotID = depotID;
	}

	public void setFolio(Object folio)
	{
		Folio = folio;
	}

	public void setID(String id)
	{
		ID = id;
	}

	public void setLastUpdateTime(String lastUpdateTime)
	{
		LastUpdateTime = lastUpdateTime;
	}

	public void setManageID(String manageID)
	{
		ManageID = manageID;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public void setNewDepotID(String newDepotID)
	{
		NewDepotID = newDepotID;
	}

	public void setNumber(int number)
	{
		Number = number;
	}

	public void setOperUser(String operUser)
	{
		OperUser = operUser;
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

	public void setRID(String rid)
	{
		RID = rid;
	}

	public void setRemarks(String remarks)
	{
		Remarks = remarks;
	}

	public void setReturnID(String returnID)
	{
		ReturnID = returnID;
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

	public void setUseID(String useID)
	{
		UseID = useID;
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
