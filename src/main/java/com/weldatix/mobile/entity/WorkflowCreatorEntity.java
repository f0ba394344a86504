/*
 * Holds a workflow creator as id, image path and name strings. It has the same members as
 * WorkflowActionPersonEntity, yet neither can be passed where the other is expected.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WorkflowCreatorEntity implements Serializable {

	private static final long serialVersionUID = 3767914288554206988L;
	
	private String ID;
	private String ImgPath;
	private String Name;
	public String getID() {
		return ID;
	}
	public String getImgPath() {
		return ImgPath;
	}
	public String getName() {
		return Name;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}
	public void setName(String name) {
		Name = name;
	}
	
	
	
	

}
