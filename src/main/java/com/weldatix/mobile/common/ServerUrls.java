package com.weldatix.mobile.common;

/**
 * 服务器地址类
 * 
 */
public class ServerUrls {

	/**
	 * SOCKET服务器地址<br>
	 */
	public static String socketUrl = "http://socketio.app.example";
	
	/**
	 * H5服务器地址<br>
	 */
	public static String h5Url = "http://h5.app.example";
	
	/**
	 * oapi服务器地址<br>
	 */
	public static String oapiUrl = "http://oapi.app.example";
	
	/**
	 * open平台webapi地址<br>
	 */
	public static String openUrl = "http://open.app.example";
	
	/**
	 * open平台webapi地址(替换地址)<br>
	 */
	public static String openUrlAlt = "http://open.app.example";
}
