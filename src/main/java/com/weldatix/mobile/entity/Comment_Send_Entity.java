/*
 * Bundles the parts of a comment to be sent: its text, a list of CommonImageInfo images, a list of
 * AtEntity items and a SigninEntity. Each part is set and read by reference with no checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class Comment_Send_Entity implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String content;
	private List<CommonImageInfo> pics;
	/**
	 * Serializing this object writes both lists and the SigninEntity too, so CommonImageInfo,
	 * AtEntity, SigninEntity and the list implementations must be serializable as well.
	 */
	private List<AtEntity> atEntities;
	private SigninEntity signinEntity;

	public List<AtEntity> getAtEntities()
	{
		return atEntities;
	}

	public String getContent()
	{
		return content;
	}

	public List<CommonImageInfo> getPics()
	{
		return pics;
	}

	public SigninEntity getSigninEntity()
	{
		return signinEntity;
	}

	public void setAtEntities(List<AtEntity> atEntities)
	{
		this.atEntities = atEntities;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setPics(List<CommonImageInfo> pics)
	{
		this.pics = pics;
	}

	public void setSigninEntity(SigninEntity signinEntity)
	{
		this.signinEntity = signinEntity;
	}

}
