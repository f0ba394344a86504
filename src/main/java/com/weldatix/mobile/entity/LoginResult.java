/*
 * Serializable bundle of a login's three parts: a LoginfoEntity, a LoginSession and a list of
 * LoginAccount entries, each reached through its own getter and setter.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class LoginResult implements Serializable {
	/**
	 * 登录结果
	 */
	private static final long serialVersionUID = 1L;
	private LoginfoEntity Loginfo;
	private LoginSession Session;
	private List<LoginAccount> AccountList;
	
	public List<LoginAccount> getAccountList() {
		return AccountList;
	}

	public LoginfoEntity getLoginfo() {
		return Loginfo;
	}

	public LoginSession getSession() {
		return Session;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getAccountList.
	 */
	public void setAccountList(List<LoginAccount> accountList) {
		AccountList = accountList;
	}

	public void setLoginfo(LoginfoEntity loginfo) {
		Loginfo = loginfo;
	}

	public void setSession(LoginSession session) {
		Session = session;
	}
	
}
