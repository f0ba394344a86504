/*
 * Holds one scope entity (an id, a name and an int type code) as a Serializable bean with plain
 * accessors.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ViewScopeEntitys implements Serializable {
    private static final long serialVersionUID = -2314480554267922722L;

    private String EntityID;
    private String EntityName;
    /**
     * EntityType maps to no meaning here and reads 0 when unset.
     */
    private int EntityType;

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
