package com.weldatix.mobile.common.constant;

/**
 * 文件类型
 * 
 */
public class FileTypes {

	public enum FileKind {
		// 图片
		TYPE_PIC("pic")
		// PDF
		,TYPE_PDF("pdf")
		// TXT
		,TYPE_TXT("txt")
		// 音频
		,TYPE_AUDIO("audio")
		// 视频
		,TYPE_VIDEO("video")
		// WORD
		,TYPE_WORD("doc")
		// EXCEL
		,TYPE_EXCEL("xls")
		// PPT
		,TYPE_PPT("ppt")
		// HTML
		,TYPE_HTML("html")
		// RAR
		,TYPE_RAR("rar")
		// 语音文件
		,TYPE_AMR("amr")
		// 其它
		,TYPE_OTHER("other")
		
		;
		private String extension;
		private FileKind(String extension){
			this.extension = extension;
		}
		/**
		 * Only getExtension returns the short code, e.g. TYPE_WORD gives "doc". toString is not
		 * overridden and still returns the constant name.
		 */
		public String getExtension() {
			return extension;
		}
	}
	
}
