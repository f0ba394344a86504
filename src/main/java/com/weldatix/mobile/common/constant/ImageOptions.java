/*
 * Holds image option enums whose toString gives a stored value instead of the constant name: a
 * size code for each avatar size, and the corner radius as text.
 */
package com.weldatix.mobile.common.constant;

/**
 * 图片相关选项
 * 
 */
public class ImageOptions {

	/**
	 * 人员头像图片大小
	 */
	public enum PersonPicSize {
		// 30*30
		PERSON_PIC_30_30("3")
		// 50*50
		, PERSON_PIC_50_50("4")
		// 100*100
		, PERSON_PIC_100_100("5")
		// 150*150
		, PERSON_PIC_150_150("6")
		;
		
		private String sizeCode;
		
		private PersonPicSize(String sizeCode) {
			this.sizeCode = sizeCode;
		}
		
		@Override
		public String toString() {
			return this.sizeCode;
		}
	}
	
	/**
	 * 圆角效果
	 */
	public enum CornerRadius {
		// 不启用
		ROUND_NONE(-1)
		// 直角
		, ROUND_SQUARE(0)
		// 圆角
		, ROUND_YUANJIAO(10)
		// 圆
		, ROUND_CIRCULAR(50)
		;
		
		private float radius;
		
		private CornerRadius(float radius) {
			this.radius = radius;
		}

		public float getRadius() {
			return radius;
		}
		
		@Override
		public String toString() {
			// Concatenating a float gives a decimal form, so ROUND_YUANJIAO gives "10.0" and
			// ROUND_NONE gives "-1.0".
			return "" + this.radius;
		}
	}

}
