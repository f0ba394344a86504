package com.weldatix.mobile.entity;

/**
 * 秘密key与邀请码
 */
public class SecretKeyEntity {
	/**
	 * 秘密key
	 */
	private String secretkey;
	
	/**
	 * 邀请码
	 */
	private String invitecode;

	/**
	 * 获取秘密Key
	 * @return
	 */
	public String getSecretkey() {
		return secretkey;
	}

	/**
	 * 设置秘密Key
	 * @param secretkey
	 */
	public void setSecretkey(String secretkey) {
		// Stored exactly as given, with no trimming, format or null check. The same applies to the
		// invite code.
		this.secretkey = secretkey;
	}

	/**
	 * 获取邀请码
	 * @return
	 */
	public String getInvitecode() {
		return invitecode;
	}

	/**
	 * 设置邀请码
	 * @param invitecode
	 */
	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}
	
	
	
}
