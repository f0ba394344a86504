package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 分享用户 实体bean
 * @类名： ReportShareUsers
 */
public class ReportShareUsers implements Serializable {
	/**
	 * Changing this value breaks reading back instances serialized under the current one.
	 */
	private static final long serialVersionUID = 3533487111249371441L;
	/**
	 * 用户id
	 */
	private String EntityID;
	/**
	 * 用户类型
	 */
	private int EntityType;
	/**
	 * 获取用户
	 * @return
	 */
	public String getEntityID() {
		return EntityID;
	}
	/**
	 * 获取用户类型
	 * @return
	 */
	public int getEntityType() {
		// EntityType reads 0 when setEntityType was never called, so 0 cannot be told apart from
		// an unset type.
		return EntityType;
	}
	/**
	 * 设置用户
	 * @param entityID
	 */
	public void setEntityID(String entityID) {
		EntityID = entityID;
	}
	/**
	 * 设置用户类型
	 * @param entityType
	 */
	public void setEntityType(int entityType) {
		EntityType = entityType;
	}
	@Override
	public String toString() {
		return "ReportShareUsers [EntityID=" + EntityID + ", EntityType="
				+ EntityType + "]";
	}
	
	

}
