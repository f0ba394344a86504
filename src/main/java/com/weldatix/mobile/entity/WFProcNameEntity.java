/*
 * Describes one workflow process definition: ID, short and full name, type, URL, version and an
 * array of name spellings. The ID and both name getters return an empty string in place of null.
 * The other getters return fields as stored, null included.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WFProcNameEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible class
     * changes.
     */
    private static final long serialVersionUID = 1713819216975026372L;

    private String[]  allNameSpell;
    private String          ID;
    private String  ProcFullName;
    private String  ProcName;        //流程名称
    private String          Type;              //流程类型
    private String          Url;
    private int             Version;           //版本号
    
    public String[] getAllNameSpell() {
        return allNameSpell;
    }
    
    /**
     * Mapping null to "" lets callers compare or display the result without a null check. The
     * field itself stays null.
     */
    public String getID() {
        return null == this.ID ? "" : this.ID; 
    }
    
    public String getProcFullName() {
        return null == this.ProcFullName ? "" : this.ProcFullName;
    }
    
    public String getProcName() {
        return null == this.ProcName ? "" : this.ProcName;
    }
    
    public String getType() {
        return Type;
    }
    
    public String getUrl() {
        return Url;
    }
    
    public int getVersion() {
        return Version;
    }
    
    public void setAllNameSpell(String[] allNameSpell) {
        this.allNameSpell = allNameSpell;
    }
    
    public void setID(String iD) {
        ID = iD;
    }
    
    public void setProcFullName(String procFullName) {
        ProcFullName = procFullName;
    }
    
    public void setProcName(String procName) {
        ProcName = procName;
    }
    
    public void setType(String type) {
        Type = type;
    } 
    
    public void setUrl(String url) {
        Url = url;
    }
    
    public void setVersion(int version) {
        Version = version;
    }
}
