/*
 * Holds one personal notification record: plain fields set and read through accessors, with the
 * tips breakdown kept as a semicolon-separated string and turned into numbers only when read. The
 * to-do breakdown, by contrast, is stored and returned as the int array it was given.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.util.StringUtil;

import java.util.Date;

/*
 * 个人消息实体
 * 》集合形式
 "LUT"
      "Content"
      "Todo" : 待处理数
      "Tips" : 消息提醒
      "TodoDetail" : [ 新闻类待办数, 论坛类待办数, 通知类待办数 ];
      "TipsDetail" : "1;2";
 
 》查询形式
 ID
 Content
 LUT
 */
public class NotificationEntity {
	
	/**
	 * ID
	 */
	private String ID;
	
	/**
	 * 最后更新时间
	 */
	private String LUT;
	
	/**
	 * 内容
	 */
	private String Content;
	
	/**
	 * 待处理数
	 */
	private int Todo;
	
	/**
	 * 消息提醒数
	 */
	private int Tips;
	
	/**
	 * 待处理详细数量
	 * 新闻类待办数, 论坛类待办数, 通知类待办数
	 */
	private int[] TodoDetail;
	
	/**
	 * 消息提醒详细数量
	 * 以";"分隔的数字，如"1;2"
	 */
	private String TipsDetail;
	
	/**
	 * 最新一条消息的时间
	 */
	private Date lastMessageTime;

	public String getContent() {
		return Content;
	}

	public String getID() {
		return ID;
	}

	public String getLUT() {
		return LUT;
	}
	public Date getLastMessageTime() {
		return lastMessageTime;
	}

	public int getTips() {
		return Tips;
	}

	
	/**
	 * Splits TipsDetail on ";" and parses each piece, so "1;2" gives {1, 2}. A piece that fails to
	 * parse becomes 0, so "1;x;3" gives {1, 0, 3}. Trailing empty pieces are dropped by split, so
	 * "1;2;" gives {1, 2}. Returns null when StringUtil.isBlank judges TipsDetail blank, and
	 * builds a new array on each call.
	 */
	public int[] getTipsDetail() {
		int[] re = null;
		if (!StringUtil.isBlank(TipsDetail)) {
			String[] d = TipsDetail.split(";");
			re = new int[d.length];
			for (int i = 0; i < re.length; i++) {
				try {
					re[i] = Integer.parseInt(d[i]);
				} catch (Exception e) {
					re[i] = 0;
				}
			}
		}
		return re;
	}

	public int getTodo() {
		return Todo;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes this entity.
	 */
	public int[] getTodoDetail() {
		return TodoDetail;
	}


	public void setContent(String content) {
		Content = content;
	}

	public void setID(String iD) {
		ID = iD;
	}


	public void setLUT(String lUT) {
		LUT = lUT;
	}

	public void setLastMessageTime(Date lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}
	public void setTips(int tips) {
		Tips = tips;
	}

	public void setTipsDetail(String tipsDetail) {
		TipsDetail = tipsDetail;
	}

	public void setTodo(int todo) {
		Todo = todo;
	}

	public void setTodoDetail(int[] todoDetail) {
		TodoDetail = todoDetail;
	}

}
