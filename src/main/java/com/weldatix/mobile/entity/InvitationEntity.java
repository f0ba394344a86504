/*
 * Holds one invitation: its ID, the account ID and name it belongs to, the inviter's name and
 * passport ID, and an expiry value kept as a raw string. Nothing here parses or compares Expire;
 * it is stored and returned exactly as received.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class InvitationEntity implements Serializable {
		/**
		 * Fixed serialization version; instances written with a different value cannot be read
		 * back into this class.
		 */
		private static final long serialVersionUID = -6717863026719690042L; 
		private String AccountID;
		private String AccountName;
		private String Expire;
		private String ID;
		private String InviterName;
		private String InviterPID;
		public String getAccountID() {
			return AccountID;
		}
		public String getAccountName() {
			return AccountName;
		}
		public String getExpire() {
			return Expire;
		}
		public String getID() {
			return ID;
		}
		public String getInviterName() {
			return InviterName;
		}
		public String getInviterPID() {
			return InviterPID;
		}
		public void setAccountID(String accountID) {
			AccountID = accountID;
		}
		public void setAccountName(String accountName) {
			AccountName = accountName;
		}
		public void setExpire(String expire) {
			Expire = expire;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public void setInviterName(String inviterName) {
			InviterName = inviterName;
		}
		public void setInviterPID(String inviterPID) {
			InviterPID = inviterPID;
		}
}
