/*
 * Holds update information. getV lazily parses the version string into an int and caches the
 * result in v.
 */
package com.weldatix.mobile.entity;

public class VersionEntity {
    private String description;
    private boolean force;
    private String url;
    private int v;
    private String version;
    public String getDescription() {
        return description;
    }
    public String getUrl() {
        return url;
    }
    public int getV() {
    	// A value of 0 means the version has not been parsed yet. For example, "12" caches 12. A
    	// null or "1.2.0" version throws NumberFormatException, which is swallowed, so getV
    	// returns 0 and retries on the next call.
    	if(v == 0){
    		try {
				v = Integer.parseInt(version);
			} catch (Exception e) {
			}
    	}
        return v;
    }
    public String getVersion() {
        return version;
    }
    public boolean isForce() {
        return force;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setForce(boolean force) {
        this.force = force;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setV(int v) {
        this.v = v;
    }
    public void setVersion(String version) {
        this.version = version;
    }
}
