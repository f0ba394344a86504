package com.weldatix.mobile.entity;

/**
 * One mail receiver, either a member or a department, with its receive type. Codes missing from
 * the list, such as 3, have no meaning given here.
 */
public class ReceiverExtItemEntity {
	/**
	 * MemberId (uuid) : 邮件接收人/部门 Id
	 * RecvType (int): 邮件接收类型
		 -1 删除邮件
		 0 收件人
		 1抄送人
		 2交办人
		 4 提到我邮件
		 5 @日志页面
		 6 @新知道页面
		 7 提及我的新闻
		 8 提及我的微博
		 9 提及我的通知
		 10 提及我的协作
		 11 提及我的投票
		 12 提及我的邀请
		 13 提及我的调查
		 20 邮件关键词提醒
		 21 邮件正文提醒
	 */
	private String MemberId;
	private int RecvType;
	public String getMemberId() {
		return MemberId;
	}
	public int getRecvType() {
		return RecvType;
	}
	public void setMemberId(String memberId) {
		MemberId = memberId;
	}
	public void setRecvType(int recvType) {
		RecvType = recvType;
	}
	
	
}
