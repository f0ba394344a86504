/*
 * Pairs a FormField view with a field id string, both set and read directly, so code can keep a
 * form widget together with the id it belongs to.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.ui.FormField;

public class AutocalcDataEntity
{

	private FormField interfaceDiyView;
	private String fieldId;

	public String getFieldId()
	{
		return fieldId;
	}

	public FormField getInterfaceDiyView()
	{
		return interfaceDiyView;
	}

	public void setFieldId(String fieldId)
	{
		this.fieldId = fieldId;
	}

	public void setInterfaceDiyView(FormField interfaceDiyView)
	{
		this.interfaceDiyView = interfaceDiyView;
	}

}
