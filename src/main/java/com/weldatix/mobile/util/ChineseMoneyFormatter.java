package com.weldatix.mobile.util;

/**
 * 人民币金额转中文大写<br>
 * <br>
 * 1、整数部分：最多16位，超出时返回提示文字；<br>
 * 2、小数部分：最大为厘位，后面的舍去（不需要进位），角、分、厘为零的位不显示，全部为零时显示"整"；<br>
 * 代码说明：formatAmount(金额数值) 主要方法调用，调用是注意大小的限制<br>
 */
public class ChineseMoneyFormatter {

	// 存放零壹贰叁肆伍陆柒捌玖
	private static final String[] digits = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
	// 存放整数单位：元、拾、佰、仟、万、拾、佰、仟、亿、拾、佰、仟、万、拾、佰、仟
	private static final String[] units = { "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟" };
	// 存放小数单位：角、分、厘
	private static final String[] fractionUnits = { "角", "分", "厘" };

	/**
	 * 格式转换业务方法<br>
	 * @param strNum
	 * @return
	 */
	public static String formatAmount(String strNum) {
		// Any parse failure, including null, non-digit text or more than about 18 integer digits,
		// lands in the catch and yields "零".
		String resultStr = "零";
		try {
			// 先剔除金额的分隔符
			String str = strNum.replaceAll(",", "");

			String integerPart = "";// 整数部分
			String scalePart = "";// 小数部分
			// 取小数点前后的数字部分，判断小数点后面是否有数字
			if (str.indexOf(".") > 0) {
				integerPart = str.substring(0, str.indexOf("."));
				scalePart = str.substring(str.indexOf(".") + 1);
			} else if (str.indexOf(".") == 0) {
				scalePart = str.substring(1);
			} else {
				integerPart = str;
			}
			// 去掉整数部分的前导零
			if (!integerPart.equals("")) {
				// Long.parseLong strips leading zeros, e.g. "00120" becomes "120". An all-zero
				// integer part becomes empty, so no 元 is printed for amounts between zero and one.
				integerPart = Long.toString(Long.parseLong(integerPart));
				if (integerPart.equals("0")) {
					integerPart = "";
				}
			}

			// 判断整数超出范围，取最大16
			if (integerPart.length() > units.length) {
				System.out.println(str + ":超出处理能力");
				return "输入金额数值过大!";
			}

			// 格式化
			int[] intArr = toDigitArray(integerPart);
			// This tells formatIntegerPart whether to print 万 when the 万 digit itself is zero,
			// e.g. 1,0010,0000.
			boolean isWan = hasLargeGroup(integerPart);
			String decimals = formatDigitsWithUnits(toDigitArray(scalePart));
			if(decimals == null || decimals.equals(""))
				decimals = integerPart.equals("") ? "零元整" : "整";
			resultStr = formatIntegerPart(intArr, isWan) + decimals;
		} catch (Exception e) {
			resultStr = "零";
		}
		return resultStr;
	}

	/**
	 * 通过位数组进行格式化 （主要适用于角分等）<br>
	 * @param arr
	 * @return
	 */
	private static String formatDigitsWithUnits(int[] arr) {
		StringBuffer strBuf = new StringBuffer("");
		for (int i = 0; i < arr.length; i++) {
			// Digits past 厘 are dropped without rounding: ".1239" gives 壹角贰分叁厘.
			if (i == 3)
				break;
			strBuf.append((arr[i] == 0 ? "" : digits[arr[i]] + fractionUnits[i]));
		}
		return strBuf.toString();
	}

	/**
	 * 用位数组和布尔值来格式化 整数部分
	 * @param ds 位数组
	 * @param b 万的标志
	 * @return 整数部分的格式化后的结果
	 */
	private static String formatIntegerPart(int[] ds, boolean b) {
		StringBuffer strBuf = new StringBuffer("");
		// 一共有多少位（包括零）
		int len = ds.length;
		for (int i = 0; i < len; i++) {
			// 初始化位单位
			String digitPart = "";
			// 如果为零
			if (ds[i] == 0) {
				// len - i is the 1-based position from the right: 1 is 元, 5 is 万, 9 is 亿, 13 is 万
				// of 亿.
				if (len - i == 13)
					// 万（亿）
					digitPart = units[4];
				else if (len - i == 9)
					// 亿
					digitPart = units[8];
				else if (len - i == 5 && b)
					// 万位段不全为零的情况下
					digitPart = units[4];
				else if (len - i == 1)
					// 元
					digitPart = units[0];
				// 如果下一位不为零则加上零
				if ((len - i) > 1 && ds[i + 1] != 0)
					digitPart += digits[0];
			}
			if (ds[i] != 0)
				digitPart = digits[ds[i]] + units[len - i - 1];
			strBuf.append(digitPart);
		}
		return strBuf.toString();
	}

	/**
	 * 转换成位数组
	 * @param numeric 数值
	 * @return
	 */
	private static int[] toDigitArray(String numeric) {
		int[] digitArray = new int[numeric.length()];
		for (int i = 0; i < numeric.length(); i++) {
			digitArray[i] = Integer.parseInt(numeric.substring(i, i + 1));
		}
		return digitArray;
	}

	/**
	 * 判断整数部分的万位段（倒数第5到第8位）是否不为零
	 * @param digitStr
	 * @return
	 */
	private static boolean hasLargeGroup(String digitStr) {
		boolean b = false;
		int iLen = digitStr.length();
		if (iLen > 4) {
			long iValue = 0;
			if (iLen > 8) {
				// Digits five to eight from the right: "123450000" checks "2345".
				iValue = Integer.parseInt(digitStr.substring(iLen - 8, iLen - 4));
				if (iValue > 0)
					b = true;
			} else {
				iValue = Integer.parseInt(digitStr.substring(0, iLen - 4));
				if (iValue > 0)
					b = true;
			}
		}
		return b;
	}
}
