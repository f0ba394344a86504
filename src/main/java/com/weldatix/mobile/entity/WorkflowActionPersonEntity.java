/*
 * Holds a person on a workflow action as id, image path and name strings. It matches
 * WorkflowCreatorEntity in shape, but the two types are not interchangeable.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WorkflowActionPersonEntity implements Serializable {

	private static final long serialVersionUID = -4150364596247493774L;
	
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
