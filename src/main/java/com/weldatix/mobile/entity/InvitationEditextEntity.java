package com.weldatix.mobile.entity;

import android.widget.EditText;

/**
 * A phone-number input row of the invite-by-hand screen and whether its content is valid.
 */
public class InvitationEditextEntity {

	private EditText edtext;
	private boolean flag;

	public void setEdtext(EditText edtext) {
		this.edtext = edtext;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
