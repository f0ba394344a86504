/*
 * Extracts the quoted txt value from a bracketed text tag; a tag without txt comes back unchanged.
 */
package com.weldatix.mobile.util;

/**
 * 文本解析器。
 * 主要解析一些文本标签信息。
 */
public class TextTagParser
{
	// 注：文本标签如下：
	// [light:txt:"2";col:Green;]大放价了哈[/light]
	/**
	 * 提取文字标签。
	 */
	public static String extractTxt(String textTag)
	{
		String result = textTag.replace("[", "").replace("]", "");
		String[] kankans = result.split(";");
		if (result.contains("txt"))
		{
			for (String kankan : kankans)
			{
				if (kankan.contains("txt"))
				{
					// Takes the text between the first and last double quote, so txt:"2" gives 2.
					result = kankan.substring(kankan.indexOf("\"") + 1, kankan.lastIndexOf("\""));
					return result;
				}
			}
			return result;
		}
		else
			return textTag;
	}
}
