/*
 * Converts between JSON text and Java objects through one shared Gson instance built once in a
 * static block. The builder writes null fields explicitly and reads Date values from strings in
 * either of two timestamp layouts. Parsing failures never reach callers: both fromJson variants
 * return null instead, and one of them logs the message first.
 */
package com.weldatix.mobile.common.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.weldatix.mobile.util.DateUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Json序列化和反序列化工具类
 */
public class JsonUtils {

	private static GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();

	private static Gson gson;
	
	static{
		
		   // The adapter must be registered before create() below, because the Gson instance takes
		   // a snapshot of the builder's settings at that point.
		   gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer() {
				public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
	        		
	        		  Date date =DateUtil.parseDate(json.getAsString(),"yyyy-MM-dd HH:mm:ss");
	
	        		  // Falls back to slashes instead of dashes between year, month and day; if
	        		  // that pattern also yields null, the Date field is set to null.
	        		  if(date ==null)
	        		  {
	        			  
	        			  date =DateUtil.parseDate(json.getAsString(),"yyyy/MM/dd HH:mm:ss");
	        		  }
	        		return date;
	        	} 
	        	
				@Override
				public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
					
					return parseDate(json, typeOfT,context);
				}
	        });
		  
		gson =   gsonBuilder.create();
	}
	

	
	
	/**
	 * 把json字符串解析成Java对象，如果解析失败则返回null
	 * 
	 * @param json
	 *            Json数据
	 * @param type
	 *            Java对象类型
	 * @return
	 */
	public static <T> T fromJson(String json , Type type) {

		T jsonObj = null;
		try {
			// Any exception, such as malformed JSON or a type mismatch, leaves jsonObj null, so
			// callers must check the result for null.
			jsonObj = gson.fromJson(json, type);
		} catch (Exception e) {

			LogUtil.e("解析失败", e.getMessage());
		}
		return jsonObj;
	}
	
	
	public static <T> T fromJsonQuietly(String json , Type type) {

		T jsonObj = null;
		try {
			// Behaves like fromJson but swallows the failure without logging.
			jsonObj = gson.fromJson(json, type);
		} catch (Exception e) {

			    
		}
		return jsonObj;
	}

	/**
	 * 转换成Json数据, 当要转换的对象为null时，会转换成"null"
	 * 
	 * @param object
	 *            要转换的Java对象
	 * @return
	 */
	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	
}
