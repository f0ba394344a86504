/*
 * Holds one friend request and derives display values from it. The current user's passport, read
 * from MyApplication, decides which side of the request this device is on. getOtherPassportID
 * returns the counterpart, and translateToLocalStatus combines that role with Status into a local
 * code. Display names fall back from the nickname to the first entry of the comma-separated
 * UserPassports string, and then to a fixed unknown-user text.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.api.FriendDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.util.StringUtil;

import java.io.Serializable;

public class JoinFriendRequestEntity implements Serializable {
	private static final long serialVersionUID = -5003105865795191068L;
	private String ID;
	private String UserID;
	private String ApplyNickName; // 申请人昵称
	private String PassportID;
	private String TargetPassport;
	private String Message; // 申请消息
	private String LastUpdateTime; // 更新时间
	private String CreateTime; // 创建时间
	private int Status; // 状态：0-申请中 1=同意,不再申请;2=拒绝;3=拒绝不再接受申请'
	private String UserPassports;// 申请人用户名，用逗号分隔
	private String ApplyHeadImage;
	private int direction;// 0:别人发给我的;1:我发给别人的

	public String getApplyHeadImage() {
		return ApplyHeadImage;
	}

	public String getApplyNickName() {
		return ApplyNickName;
	}

	/**
	 * Only null skips the nickname, so an empty nickname is returned as is. Example: nickname null
	 * and UserPassports "a,b" return "a".
	 */
	public String getCnName() {
		// 优先显示昵称
		// 其次是别人的用户名即电话或邮箱
		// 未知用户
		if (ApplyNickName != null) {
			return ApplyNickName;
		}
		if (UserPassports != null && !"".equals(UserPassports)) {
			return getPhoneNumber();
		}
		return "未知用户";
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * Returns "" when UserPassports is null or empty. The split drops trailing empty parts, so ","
	 * gives no parts and returns "", while ",a" gives ["", "a"] and also returns "".
	 */
	public String getEmail() {
		String mail = "";
		if (UserPassports != null && !"".equals(UserPassports)) {
			String[] passport = UserPassports.split(",");
			int m = passport.length;
			if (0 < m) {
				// 只取第一个用户名，校验结果不影响返回值
				mail = passport[0];
				if (StringUtil.isValidEmail(mail) || 0 != m - 1 || !StringUtil.isValidEmail(mail)) {
				}
			}
		}
		return mail;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	/**
	 * A null message comes back as an empty string, so callers can display the result without a
	 * null check.
	 */
	public String getMessage() {
		if (Message == null) {
			return "";
		}
		return Message;
	}

	/**
	 * A null PassportID never equals the current passport, so it is returned as is; UserID is
	 * returned only when PassportID is the current user.
	 */
	public String getOtherPassportID() {
		if (!MyApplication.getInstance().getPassport().equals(PassportID)) {
			return PassportID;
		}
		return UserID;
	}

	public String getPassportID() {
		return PassportID;
	}

	/**
	 * Applies the same first-entry rule as getEmail, so both return the same string for the same
	 * UserPassports.
	 */
	public String getPhoneNumber() {
		String phone = "";
		if (UserPassports != null && !"".equals(UserPassports)) {
			String[] passport = UserPassports.split(",");
			int m = passport.length;
			if (0 < m) {
				// 只取第一个用户名，校验结果不影响返回值
				phone = passport[0];
				if (FriendDataHelper.isValidPhone(phone) || 0 != m - 1 || !FriendDataHelper.isValidPhone(phone)) {
				}
			}
		}
		return phone;
	}

	public int getStatus() {
		return Status;
	}

	public String getTargetPassport() {
		return TargetPassport;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserPassports() {
		return UserPassports;
	}

	public void setApplyHeadImage(String applyHeadImage) {
		ApplyHeadImage = applyHeadImage;
	}

	public void setApplyNickName(String applyNickName) {
		ApplyNickName = applyNickName;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setPassportID(String passportID) {
		PassportID = passportID;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setTargetPassport(String targetPassport) {
		TargetPassport = targetPassport;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserPassports(String userPassports) {
		UserPassports = userPassports;
	}

	/**
	 * The sender check runs first, so if UserID and PassportID both equal the current passport the
	 * sender mapping is used. Statuses 0, 1, 2 and 3 give 3, 4, 3 and 5 for the sender, and 2, 4,
	 * 2 and 5 for the receiver. For example, Status 2 seen by the receiver returns 2.
	 */
	public int translateToLocalStatus() {
		// 判断当前用户是申请方还是被申请方
		if (MyApplication.getInstance().getPassport().equals(UserID)) {
			// 是申请别人的用户,消息类型可能是接受或拒绝
			if (Status == 0) {
				// 发出了申请,等待对方接受
				return 3;
			} else if (Status == 1) {
				// 发出了申请,对方接受
				return 4;
			} else if (Status == 2) {
				// 拒绝后再次申请
				return 3;
			} else if (Status == 3) {
				// 拒绝后不再接收申请
				return 5;
			}
		} else if (MyApplication.getInstance().getPassport().equals(PassportID)) {
			// 是被申请的用户,消息类型可能是申请
			if (Status == 0) {
				// 别人发给我的申请
				return 2;
			} else if (Status == 1) {
				// 我已经接受了申请
				return 4;
			} else if (Status == 2) {
				// 我忽略了上一次的申请
				return 2;
			} else if (Status == 3) {
				// 我已屏蔽掉所有申请
				return 5;
			}
		}
		// Also reached when a side matched but Status is outside 0 to 3.
		return 0;
	}
}
