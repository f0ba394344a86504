/*
 * Identifies one target by id and name, with EntityType telling which kind it is. The setter takes
 * any int, and the unset value 0 matches neither documented kind.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class KankanUser implements Serializable {
	private static final long serialVersionUID = -4825356786427193982L;
	private String EntityID;
	private String EntityName;
	private int EntityType;// 1:User,2:Team

	public String getEntityID() {
		return EntityID;
	}

	public String getEntityName() {
		return EntityName;
	}

	public int getEntityType() {
		return EntityType;
	}

	public void setEntityID(String entityID) {
		EntityID = entityID;
	}

	public void setEntityName(String entityName) {
		EntityName = entityName;
	}

	public void setEntityType(int entityType) {
		EntityType = entityType;
	}

}
