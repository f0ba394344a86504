/*
 * Describes one asset category as a serializable bean: identifiers, a name, a parent reference,
 * three boolean flags, a sort key and a count. Each is reached through a plain getter and setter
 * with no logic. ParentID and ParentName are stored independently, so nothing here keeps the name
 * in step with the id.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 资产类别
 */
public class AssetsTypeListEntity implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String AccountID;
	private String CreateTime;
	private String ID;
	private boolean IsConsumables;
	private boolean IsDel;
	private boolean IsShowStock;
	private String LastUpdateTime;
	private String Name;
	private String ParentID;
	private String ParentName;
	private String RID;
	/**
	 * An int defaulting to 0, so categories never given a sort value all share 0 and fall together
	 * in any ordering by it.
	 */
	private int Sort;
	/**
	 * Unlike the other fields it starts with a lowercase letter. That is why setNumber must write
	 * this.number: its parameter has the same name and would otherwise shadow the field.
	 */
	private int number;				//资产数量

	public String getAccountID()
	{
		return AccountID;
	}

	public String getCreateTime()
	{
		return CreateTime;
	}

	public String getID()
	{
		return ID;
	}

	public String getLastUpdateTime()
	{
		return LastUpdateTime;
	}

	public String getName()
	{
		return Name;
	}

	public int getNumber()
	{
		return number;
	}

	public String getParentID()
	{
		return ParentID;
	}

	public String getParentName()
	{
		return ParentName;
	}

	public String getRID()
	{
		return RID;
	}

	public int getSort()
	{
		return Sort;
	}

	public boolean isIsConsumables()
	{
		return IsConsumables;
	}

	public boolean isIsDel()
	{
		return IsDel;
	}

	public boolean isIsShowStock()
	{
		return IsShowStock;
	}

	public void setAccountID(String accountID)
	{
		AccountID = accountID;
	}

	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}

	public void setID(String id)
	{
		ID = id;
	}

	public void setIsConsumables(boolean isConsumables)
	{
		IsConsumables = isConsumables;
	}

	public void setIsDel(boolean isDel)
	{
		IsDel = isDel;
	}

	public void setIsShowStock(boolean isShowStock)
	{
		IsShowStock = isShowStock;
	}

	public void setLastUpdateTime(String lastUpdateTime)
	{
		LastUpdateTime = lastUpdateTime;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public void setParentID(String parentID)
	{
		ParentID = parentID;
	}

	public void setParentName(String parentName)
	{
		ParentName = parentName;
	}

	public void setRID(String rid)
	{
		RID = rid;
	}

	public void setSort(int sort)
	{
		Sort = sort;
	}

}
