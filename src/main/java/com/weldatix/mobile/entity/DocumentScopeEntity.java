/*
 * Holds one permission scope of a document: two int permission codes, a map from string keys to
 * integers and a list of view scope entries, each with a direct accessor.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DocumentScopeEntity implements Serializable{

  
    /**
     * An explicit ID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -7820843282209312363L;

    private int Pmt;
    
    private int PmtStatus;
    
    private Map<String, Integer> ScopeEntitys;
    
    /**
     * The field shares its name with its element type; Java resolves each use by context.
     */
    private List<ViewScopeEntitys> ViewScopeEntitys;

    public int getPmt() {
        return Pmt;
    }

    public int getPmtStatus() {
        return PmtStatus;
    }

    public Map<String, Integer> getScopeEntitys() {
        return ScopeEntitys;
    }

    public List<ViewScopeEntitys> getViewScopeEntitys() {
        return ViewScopeEntitys;
    }

    public void setPmt(int pmt) {
        Pmt = pmt;
    }

    public void setPmtStatus(int pmtStatus) {
        PmtStatus = pmtStatus;
    }

    public void setScopeEntitys(Map<String, Integer> scopeEntitys) {
        ScopeEntitys = scopeEntitys;
    }

    public void setViewScopeEntitys(List<ViewScopeEntitys> viewScopeEntitys) {
        ViewScopeEntitys = viewScopeEntitys;
    }

}
