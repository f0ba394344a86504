/*
 * Defines the share scopes; each constant's toString returns its scope string, for example
 * "startApp" for StartApp.
 */
package com.weldatix.mobile.common.constant;

/**
 * 分享范围
 */
public class ShareTypes {

	public enum ShareScope {
		// 全网范围内分享
		All("all")
		,StartApp("startApp") 
		// 同企业范围内分享
		,App("app")
		
		;
		private String scopeName;
		private ShareScope(String scopeName) {
			this.scopeName = scopeName;
		}
		@Override
		public String toString() {
			return this.scopeName;
		}
	}
}
