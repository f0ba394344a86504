/*
 * Groups a list of MicroMailInfo entries with two int counters. The list is stored and returned by
 * reference.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class MicroMails {
	private int num;
	private int rcount;
	private List<MicroMailInfo> mailInfos;
	
	public MicroMails() {
	}
	
	/**
	 * num is taken from the argument, not from mailInfos.size(), so the two can differ. rcount
	 * stays 0 here.
	 */
	public MicroMails(int num, List<MicroMailInfo> mailInfos) {
		this.num = num;
		this.mailInfos = mailInfos;
	}
	public List<MicroMailInfo> getMailInfos() {
		return mailInfos;
	}
	public int getNum() {
		return num;
	}
	public int getRcount() {
		return rcount;
	}
	public void setMailInfos(List<MicroMailInfo> mailInfos) {
		this.mailInfos = mailInfos;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setRcount(int rcount) {
		this.rcount = rcount;
	}
	
}
