/*
 * Sends one HTTP request per invoke call to a base URL plus a service path, and turns the JSON
 * reply into a ResultWebapi<String>. Each invoke builds a single-thread pool and runs a task
 * there. The task tries the request up to three times through HttpClientHelper, then hands the
 * response to parseResponse, which reads the body (plain or gzip) and maps its status, Description
 * and ReturnObject keys onto the result. The caller's thread waits up to 30 seconds for that task,
 * then re-labels network error types by checking whether a network is available. Both invoke
 * overloads share the result field, the last-request fields and the base-URL lookup.
 */
package com.weldatix.mobile.common.sdk;

import android.annotation.SuppressLint;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorCode;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.common.sdk.entity.ResultWebapiVO_order;
import com.weldatix.mobile.notify.NotifyHelper;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one web API call per invoke. The result field is reused: the worker task fills the
 * ResultWebapi the field holds when it starts and the caller returns it, and later calls on this
 * instance start from whatever the previous call left in it. A call that times out returns a
 * fresh ResultWebapi instead, as its task may still be writing its own.
 */
public class WebApiInvoker {
	
	/**
	 * Set once by the constructor. A GET method builds a query string with buildUrl, and every
	 * other method posts arrayParams as JSON; a request is only sent when responseType is JSON.
	 */
	private SdkEnums.HttpMethod requestMethod;
	private SdkEnums.DataFormat responseType;
	private SdkEnums.EncodingType requestFormat;
    
    /*url base，为空时使用MyApplication的默认地址*/
    private String baseUrl;
    
    /**
     * Key in the reply JSON whose value becomes the result's retObject, kept as a string.
     */
    private final String returnKey = "ReturnObject"; 
    
    private ResultWebapi<String> result = new ResultWebapi<String>();
    
	private Class<? extends Class> responseClass = String.class.getClass();

	
	/**
	 * Written by the task just before parsing, so these show the last call that got a response
	 * rather than the last one attempted.
	 */
	private String lastRequestUrl;  //最后请求的url
	/**
	 * Holds the arrayParams string sent with that call.
	 */
	private String lastResponseBody;  /*最后请求的参数*/
    
    public WebApiInvoker(SdkEnums.HttpMethod requestMethod,SdkEnums.DataFormat responseType, SdkEnums.EncodingType requestFormat){
    	this.requestMethod = requestMethod;
    	this.responseType = responseType;
    	this.requestFormat = requestFormat;
    }
    
    /**
     * 获取系统的baseurl
     */
    @SuppressLint("DefaultLocale")
    private String getBaseUrl() {
    	// Picks the configured base URL when it has non-space text, otherwise the application
    	// default.
    	StringBuffer sb;
    	if (baseUrl != null && baseUrl.trim().length() > 0) {
    		sb = new StringBuffer(baseUrl);
    	} else {
    		sb = new StringBuffer(MyApplication.getInstance().getImBaseUrl());
    	}
    	return sb.toString().toLowerCase();
    }


    private String buildUrl(String strParams, String serviceFullName){
    	
    	String theUrl = null;
    	
    	// A null or empty service path leaves the base URL alone.
    	if(serviceFullName!=null&&!"".equals(serviceFullName)){
    		theUrl=getBaseUrl() + serviceFullName;
    	}else{
    		theUrl = getBaseUrl();
    	}
    	
    	/*将get方法的参数拼接到url*/
	    if (!StringUtil.isBlank(strParams)) {
	    	try{
	    		boolean isFirst = true;
	    		// Throws if strParams is not a JSON object; the catch below logs it and the URL is
	    		// returned with whatever pairs were added before the failure.
	    		JSONObject obj = new JSONObject(strParams);
	    		Iterator iter = obj.keys();
	    		while(iter.hasNext()){
						String curKey = iter.next().toString();
						if(isFirst){
							// Only values are URL-encoded as UTF-8; keys are appended as given.
							// The first pair starts the query with "?", later pairs use "&".
							theUrl = theUrl + "?" + curKey+"="+URLEncoder.encode(String.valueOf(obj.get(curKey)),"utf-8");
							isFirst = false;
						}else{
							theUrl = theUrl + "&" + curKey+"="+URLEncoder.encode(String.valueOf(obj.get(curKey)),"utf-8");
						}
	    		}
				}catch(Exception e){
					LogManager.logError("webapiInvoker_order428: "+e.getMessage());
				}
	    	
	    }
			
        return theUrl;
    }
   	    
    
	/**
	 * 解析json，设置ResultWebapi的属性
	 */
	private void parseResponse(HttpResponse objresponse, ResultWebapi<String> result) throws JSONException, ParseException, IOException {

      
      // Replacing a null argument only changes the local reference, so a caller passing null gets
      // none of the fields set here.
      if(result == null){
        result = new ResultWebapi<String>();
      }
      // Starts from the common error code with no error type; a missing response or entity leaves
      // the result in this state.
      result.setRetCode(ErrorCode.ERROR_CODE_COMMON.getCode());
      result.setErrorType(null);
      
    if (objresponse != null ){
      HttpEntity responseobj = objresponse.getEntity(); 
      
      if (responseobj != null) {
      
        
        String responseStr;
        
        // The body is treated as gzip when the Content-Encoding header value contains "gzip",
        // otherwise it is read as plain UTF-8.
        if(responseobj.getContentEncoding()!=null && responseobj.getContentEncoding().getValue()!=null &&
        		responseobj.getContentEncoding().getValue().contains("gzip")){
        	
        	//处理gzip的内容
        	GZIPInputStream gin = null;
        	InputStreamReader reader = null;
        	
        	responseStr = "";
        	//使用GZIP: 封装InputStream输入流，用来读取流中的GZIP压缩数据  
        	try{
	        	gin = new GZIPInputStream(new BufferedInputStream(responseobj.getContent())); 
	        	reader = new InputStreamReader(gin,"utf-8");
	        	
	        	char[] buf = new char[100]; 
	        	int len = 0; 
	        	StringBuffer sb = new StringBuffer(); 
	        	while((len = reader.read(buf)) > 0){ 
	        		sb.append(buf,0,len); 
	        	}
	        	
	        	// If decompression fails, the catch below only logs it and responseStr stays "",
	        	// so new JSONObject("") throws and invoke records a server error.
	        	responseStr = sb.toString();
	        	reader.close();
	        	gin.close();
        	}catch(Exception ex){
        		LogManager.logError("webapiInvoker_order503: "+ex.getMessage());
        	}finally{
        		
        		if(reader != null){
        			try{
        				reader.close();
        			}catch(Exception ex){
        				LogManager.logError("webapiInvoker_order511: "+ex.getMessage());
        			}
        		}
        		
        		if(gin != null){
        			try{
        				gin.close();
        			}catch(Exception ex){
        				LogManager.logError("webapiInvoker_order522: "+ex.getMessage());
        			}
        		}
        	}
        	
        	
        }else{
        	//处理未经过gzip压缩的内容
          StringBuffer sb = null;
        	// Read errors here are not caught, so they leave parseResponse and invoke turns them
        	// into a server error; the reader is still closed in finally.
        	InputStreamReader reader=new InputStreamReader(responseobj.getContent(),"utf-8");
          try{
          sb = new StringBuffer();
          char[] buf = new char[1024];
          int len = 0;
  	      while((len = reader.read(buf)) > 0){
  	    	  sb.append(buf,0,len); 
  	      }
  	   
  	       responseStr = sb.toString();
          }finally{
           reader.close();
          }
        }
      
        
      // Body text that is not a JSON object throws JSONException here, before any field of the
      // result is set from the reply.
      JSONObject jsonResult = new JSONObject(responseStr);
      new ResultWebapiVO_order();
        
      if(jsonResult != null){
            
      // A reply with a "status" key is an envelope: status, Description and ReturnObject fill the
      // result. A reply without it is passed through whole as a success.
      if(jsonResult.has("status")){
	          
	  if(jsonResult.has("Description")){ 
	    result.setDescription(jsonResult.getString("Description"));
	  }else{
	    result.setDescription(null);
	  }
	            
	  // Status 200 maps to return code 0; any other status, such as 401, is stored as the return
	  // code unchanged.
	  if(jsonResult.has("status") && jsonResult.getInt("status")==200){
    	     result.setRetCode(0);
    	  }else if (jsonResult.has("status")){
    	     result.setRetCode(jsonResult.getInt("status"));
    	  }else{
    	      result.setRetCode(-1);
    	  }

	              // A missing ReturnObject key clears retObject rather than keeping a value from
	              // an earlier call on this instance.
	              if(jsonResult.has(returnKey)){
	                  result.setRetObject(jsonResult.getString(returnKey));
	              }else{
	                result.setRetObject(null);
	              }
	            
      }else{
        // Example: {"id":3} with no "status" key becomes retObject "{\"id\":3}" with return code
        // 0.
        result.setRetObject(jsonResult.toString());
        result.setRetCode(0);
      }
        }
    
      try{
          // For a failed call that has no error type yet, marks it a business error and ensures
          // the description is readable.
          if(!result.isResult() && result.getErrorType()==null){
	         result.setErrorType(ErrorType.ERROR_TYPE_BUSINESS);
	         if(StringUtil.isBlank(result.getDescription())){
	             result.setDescription(MyApplication.getInstance().getString(R.string.error_unknown));
	          }else if(result.getDescription().length()>200){
	             result.setDescription(MyApplication.getInstance().getString(R.string.error_system));
	         }
          }
       }catch(Exception ex){
          ex.printStackTrace();
          result.setRetObject(null);
       }
    
      }
        
       // The server's Date header, when present, gives the result's server time.
       Header[] headers = objresponse.getHeaders("Date");  
       if (headers != null && headers.length > 0) {  
           try{
    	       // Parses the RFC 1123 HTTP date, e.g. "Tue, 15 Nov 1994 08:12:31 GMT"; Locale.US
    	       // keeps day and month names in English.
    	       SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);  
               result.setServerTime(formatter.parse(headers[0].getValue()));
          }catch (Exception ex) {
        	  // An unparsable Date header falls back to the device's current time.
        	  result.setServerTime(new Date());
          }
        }
	  }
	}
	/**
	 * 调用SDK方法
	 */
	@SuppressWarnings("rawtypes")
	public ResultWebapi<String> invoke(final String sessionId,
										final String opType,
										final String os,
										final String appKey,
										final String arrayParams,
										final String serviceFullName) {

		// Makes sure the task has an object to fill on the first call or after the field was set
		// to null.
		if(result == null){
			result = new ResultWebapi<String>();
		}
				
		ExecutorService tpe;
		//创建一个单线程的线程池 
		tpe =  Executors.newFixedThreadPool(1);

		// The task runs on the single pool thread, so the network work is off the caller's thread.
		// It fills the result the field holds when it starts and returns that same instance.
		Callable task = new Callable() {

			@Override
			public ResultWebapi<String> call() throws Exception{
			// Local copy shadows the field, so every error and parse step in this task writes to
			// the instance captured here.
			final ResultWebapi<String> result = WebApiInvoker.this.result;

			//尝试连接三次
			HttpResponse objresponse = null;
			String theUrl = "";
			int retryTime = 0;

			long startTime = System.currentTimeMillis();//开始的时间
           
			// Up to three attempts, with no pause between them. A successful send breaks out; each
			// caught exception records its error type and code on the result and loops again.
			while(true){
				try{
					retryTime++;
    
					// When responseType is not JSON, no request is made and objresponse stays
					// null, so the loop breaks and parseResponse leaves only the common error
					// code.
					if (requestMethod == SdkEnums.HttpMethod.GET) {                                                               
							theUrl = buildUrl(arrayParams, serviceFullName);
							if(responseType == SdkEnums.DataFormat.JSON){
								objresponse = HttpClientHelper.getWithHeaders(theUrl,os,sessionId,opType,appKey, requestFormat.toString());
							
							}
					}else{
						    if(serviceFullName!=null&&!"".equals(serviceFullName)){
						    	theUrl=getBaseUrl() + serviceFullName;
								}else{
							  	theUrl  = getBaseUrl();
								}
	                    
							if(responseType == SdkEnums.DataFormat.JSON){
								objresponse = HttpClientHelper.postJson(theUrl , arrayParams, os,sessionId,opType,appKey, requestFormat.toString());
							}
					} 
					// Reached only when the helper returned without throwing, whatever HTTP status
					// the response carries.
					break;
				}catch(IllegalArgumentException ex){
					LogManager.logError("参数错误:"+ex);
					
					result.setError(ErrorType.ERROR_TYPE_BUG,
			        		ErrorCode.ERROR_CODE_PARAM,ex.getMessage());
					
				}catch(HttpHostConnectException ex){
					LogManager.logError("连接错误:"+ex);
					
					result.setError(ErrorType.ERROR_TYPE_NONET,
			        		ErrorCode.ERROR_CODE_CONNECTION,ex.getMessage());
					
				}catch(ConnectTimeoutException ex){
					LogManager.logError("连接超时:"+ex);
					
					result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT,
			        		ErrorCode.ERROR_CODE_CONNECTTIMEOUT,ex.getMessage());
					
				}catch(SocketTimeoutException ex){
					LogManager.logError("请求超时:"+ex);
					
					result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT,
			        		ErrorCode.ERROR_CODE_SOCKETTIMEOUT,ex.getMessage());
					
				}catch(UnknownHostException ex){
					LogManager.logError("连接错误:"+ex);
					
					result.setError(ErrorType.ERROR_TYPE_NONET,
			        		ErrorCode.ERROR_CODE_CONNECTION,ex.getMessage());
					
				}catch(Exception ex){
					
                	LogManager.logError("调用异常2:"+ex+"  ----url:  "+theUrl);
                	// Compares the exception's toString() with the class name, which only matches
                	// when the exception has no message.
                	if("android.os.NetworkOnMainThreadException".equals(""+ex)){
						result.setError(ErrorType.ERROR_TYPE_BUG,
								ErrorCode.ERROR_CODE_SERVER,"android.os.NetworkOnMainThreadException");
				   }else{
					    result.setError(ErrorType.ERROR_TYPE_BUG,
			        		ErrorCode.ERROR_CODE_SERVER,ex.getMessage());
				   }
					
				}
				
				//连接三次后跳出循环
				long curTime = System.currentTimeMillis()-startTime;
				// retryTime counts attempts made, so the third failure takes the else branch.
				if(retryTime<3){
					continue;
				}else{
					 //网络请求的统计
	                LogManager.logNetworkStat(1,System.currentTimeMillis()-startTime,
	                		curTime,
		            		(objresponse==null||objresponse.getEntity()==null)?(long)0:objresponse.getEntity().getContentLength(),
							arrayParams!=null?arrayParams.length():0,theUrl);
					// After three failures the result returned holds the error from the last
					// attempt; the network statistics are logged only on this path.
					return result;
				}
			}

	 
			//处理返回结果
			try {

				// Set only after a request got through, right before parsing.
				lastRequestUrl = theUrl;
				lastResponseBody= arrayParams;
				
				//处理结果
				parseResponse(objresponse, result);

			}catch (Exception ex) {
				
				LogManager.logError("webapiInvoker_order255: "+ex.getMessage());

				// Any parse failure, including a non-JSON body, becomes a server error with the
				// exception message.
				result.setError(ErrorType.ERROR_TYPE_SERVER, 
						ErrorCode.ERROR_CODE_SERVER, ex.getMessage());
			}
	                        
			long curTime = System.currentTimeMillis()-startTime;
				if(objresponse!=null&&objresponse.getEntity()!=null){
					objresponse.getEntity().getContentLength();
				}

				//检查是否处于系统维护中。如果是发送通知
				if(!result.isResult() &&
				   result.getRetCode() == ErrorCode.ERROR_CODE_MAINTAIN.getCode()){
					// The maintenance broadcast carries the server's description when there is
					// one, otherwise it goes out without text.
					if(!StringUtil.isBlank(result.getDescription())){
						NotifyHelper.sendCommonBroadcastWithText("typeSystemMaintain",result.getDescription());
					}else{
						NotifyHelper.sendCommonBroadcast("typeSystemMaintain");
					}
				}
	
		//检查session是否过期
		if(!result.isResult() &&
	       (
	        result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_NOT_LOGINED.getCode()||
            result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_LOGINED_ELSEWHERE.getCode()||
            result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_EXPIRED.getCode()||
            result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_NOT_AUTHED.getCode()
	       )){
	            
			// Any of the four session codes sends the same session-expired broadcast, with the
			// description as text when it is not blank.
			if(!StringUtil.isBlank(result.getDescription())){
				NotifyHelper.sendCommonBroadcastWithText("typeSystemSessionExpire",result.getDescription());
			}else{
				NotifyHelper.sendCommonBroadcast("typeSystemSessionExpire");
			}}

        return  result;
		}

	};

	// The whole task, including all three attempts and the parsing, must finish within 30000 ms.
	// On timeout, the error is written onto a fresh result, as the task may still be writing its
	// own. shutdown() in finally only stops new submissions; it does not interrupt a task that is
	// still running.
	try{
        
		//加入线程共享结果
		result = (ResultWebapi<String>) tpe.submit(task).get(30000, TimeUnit.MILLISECONDS);
		
	}catch (TimeoutException ex) {
		
		LogManager.logError("请求超时:"+ex);		
		
		result = new ResultWebapi<String>();
		result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT, 
				ErrorCode.ERROR_CODE_TIMEOUT, ex.getMessage());
		
	}catch (Exception ex) {
        
    	// Covers a task that threw or a wait that was interrupted; the error is written onto the
    	// result field, not a fresh object.
    	LogManager.logError("请求出错:"+ex);
		
		// The task catches its own exceptions, so this path is mostly reached by failures outside
		// them, such as an interrupted wait.
		result.setError(ErrorType.ERROR_TYPE_BUG, 
				ErrorCode.ERROR_CODE_COMMON, ex.getMessage());
        
	}finally{
		//关闭线程池，超时或出错时也要关闭
		tpe.shutdown();
		// Runs before the return on every path, so the network check below also applies to results
		// that came back from the task.
		if(result != null && !result.isResult()){
			// A connection error while a network is available is reported as a timeout instead.
			if(result.getErrorType() == ErrorType.ERROR_TYPE_NONET){//如果本身是网络错误
				try{
					if(NetworkUtils.isNetworkAvailable(MyApplication.getInstance())){
						result.setErrorType(ErrorType.ERROR_TYPE_NET_TIMEOUT);
					}
				}catch(Exception ex){
					LogManager.logError("webapiInvoker_order341: "+ex.getMessage());
				}
			}else if(result.getErrorType() == ErrorType.ERROR_TYPE_NET_TIMEOUT){//如果是网络超时，有可能没有网络，也有可能是服务器超时
				try{
					if(!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())){//如果是网络错误
						result.setErrorType(ErrorType.ERROR_TYPE_NONET);
					}else{ //如果有网络
						// With a network present, only a socket read timeout is blamed on the
						// server; a connect timeout stays a timeout.
						if(result.getRetCode() == ErrorCode.ERROR_CODE_SOCKETTIMEOUT.getCode()){
							result.setErrorType(ErrorType.ERROR_TYPE_SERVER);
						}
					}
				}catch(Exception ex){
					LogManager.logError("webapiInvoker_order360: "+ex.getMessage());
				}
			}else{//其他错误类型，检查网络是否可用
				// Any other failure, business errors included, is re-labelled as no-network when
				// the device has no connection.
				try{
					if(!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())){//如果是网络错误
						result.setErrorType(ErrorType.ERROR_TYPE_NONET);
					}
				}catch(Exception ex){
					LogManager.logError("webapiInvoker_order374: "+ex.getMessage());
				}
			} 
		}
	}

		return result;
	}

	/**
	 * 调用SDK方法
	 */
	public ResultWebapi<String> invoke(final String sessionId,
			final String opType,
			final String os,
			final String appKey,
			final String arrayParams,
			final String serviceFullName,
			final HashMap<String, String> extraHeaders) {
		
		// Same flow as the overload above; the only difference is that extraHeaders are handed to
		// the helper calls.
		if(result == null){
			result = new ResultWebapi<String>();
		}
		
		
		
		ExecutorService tpe;
		//创建一个单线程的线程池 
		tpe =  Executors.newFixedThreadPool(1);

		// As in the other overload, the task fills the result instance captured when it starts and
		// returns it.
		Callable task = new Callable() {

			@Override
			public ResultWebapi<String> call() throws Exception{
				final ResultWebapi<String> result = WebApiInvoker.this.result;


				//尝试连接三次
				HttpResponse objresponse = null;
				String theUrl = "";
				int retryTime = 0;

				long startTime = System.currentTimeMillis();//开始的时间

				while(true){
					try{

						retryTime++;

						if (requestMethod == SdkEnums.HttpMethod.GET) {                                                       

							theUrl = buildUrl(arrayParams, serviceFullName);
							if(responseType == SdkEnums.DataFormat.JSON){
								// extraHeaders go to the helper together with the fixed header
								// values.
								objresponse = HttpClientHelper.getWithHeadersAndMap(theUrl,os,sessionId,opType,appKey, requestFormat.toString(),extraHeaders);

							}
						}else{
							if(serviceFullName!=null&&!"".equals(serviceFullName)){
								theUrl=getBaseUrl() + serviceFullName;
							}else{
								theUrl  = getBaseUrl();
							}

							if(responseType == SdkEnums.DataFormat.JSON){

								// Posts arrayParams as the JSON body with the same fixed and extra
								// headers.
								objresponse = HttpClientHelper.postJsonWithHeadersAndMap(theUrl , arrayParams, os,sessionId,opType,appKey, requestFormat.toString(),extraHeaders);
							}
						} 
						break;
					}catch(IllegalArgumentException ex){
						LogManager.logError("参数错误:"+ex);

						result.setError(ErrorType.ERROR_TYPE_BUG,
								ErrorCode.ERROR_CODE_PARAM,ex.getMessage());

					}catch(HttpHostConnectException ex){
						LogManager.logError("连接错误:"+ex);

						result.setError(ErrorType.ERROR_TYPE_NONET,
								ErrorCode.ERROR_CODE_CONNECTION,ex.getMessage());

					}catch(ConnectTimeoutException ex){
						LogManager.logError("连接超时:"+ex);

						result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT,
								ErrorCode.ERROR_CODE_CONNECTTIMEOUT,ex.getMessage());

					}catch(SocketTimeoutException ex){
						LogManager.logError("请求超时:"+ex);

						result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT,
								ErrorCode.ERROR_CODE_SOCKETTIMEOUT,ex.getMessage());

					}catch(UnknownHostException ex){
						LogManager.logError("连接错误:"+ex);

						result.setError(ErrorType.ERROR_TYPE_NONET,
								ErrorCode.ERROR_CODE_CONNECTION,ex.getMessage());

					}catch(Exception ex){

						LogManager.logError("调用异常3:"+ex);

						if("android.os.NetworkOnMainThreadException".equals(""+ex)){
							result.setError(ErrorType.ERROR_TYPE_BUG,
									ErrorCode.ERROR_CODE_SERVER,"android.os.NetworkOnMainThreadException");
						}else{
							result.setError(ErrorType.ERROR_TYPE_BUG,
									ErrorCode.ERROR_CODE_SERVER,ex.getMessage());
						}

					}

					//连接三次后跳出循环
					long curTime = System.currentTimeMillis()-startTime;
					if(retryTime<3){
						continue;
					}else{
					//网络请求的统计
		                LogManager.logNetworkStat(1,System.currentTimeMillis()-startTime,
		                		curTime,
			            		(objresponse==null||objresponse.getEntity()==null)?(long)0:objresponse.getEntity().getContentLength(),
								arrayParams!=null?arrayParams.length():0,theUrl);
						// Three failed attempts return the last recorded error without parsing
						// anything.
						return result;
					}
				}


				//处理返回结果
				try {

					// Like the other overload, these are only updated once a response was
					// received.
					lastRequestUrl = theUrl;
					lastResponseBody= arrayParams;

					//处理结果
					parseResponse(objresponse, result);

				}catch (Exception ex) {

					LogManager.logError("webapiInvoker_order255: "+ex.getMessage());

					result.setError(ErrorType.ERROR_TYPE_SERVER, 
							ErrorCode.ERROR_CODE_SERVER, ex.getMessage());
				}


				long curTime = System.currentTimeMillis()-startTime;
				if(objresponse!=null&&objresponse.getEntity()!=null){
					objresponse.getEntity().getContentLength();
				}

				//检查是否处于系统维护中。如果是发送通知
				if(!result.isResult() &&
						result.getRetCode() == ErrorCode.ERROR_CODE_MAINTAIN.getCode()){
					if(!StringUtil.isBlank(result.getDescription())){
						NotifyHelper.sendCommonBroadcastWithText("typeSystemMaintain",result.getDescription());
					}else{
						NotifyHelper.sendCommonBroadcast("typeSystemMaintain");
					}
				}

				//检查session是否过期
				if(!result.isResult() &&
						(
								result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_NOT_LOGINED.getCode()||
								result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_LOGINED_ELSEWHERE.getCode()||
								result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_EXPIRED.getCode()||
								result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_NOT_AUTHED.getCode()
								)){

					if(!StringUtil.isBlank(result.getDescription())){
						NotifyHelper.sendCommonBroadcastWithText("typeSystemSessionExpire",result.getDescription());
					}else{
						NotifyHelper.sendCommonBroadcast("typeSystemSessionExpire");
					}}

				return  result;
			}

		};

		try{

			//加入线程共享结果
			result = (ResultWebapi<String>) tpe.submit(task).get(30000, TimeUnit.MILLISECONDS);

		}catch (TimeoutException ex) {

			LogManager.logError("请求超时:"+ex);		

			// Gives the caller a separate object, since the timed-out task keeps writing to the
			// one it captured.
			result = new ResultWebapi<String>();
			result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT, 
					ErrorCode.ERROR_CODE_TIMEOUT, ex.getMessage());

		}catch (Exception ex) {

			LogManager.logError("请求出错:"+ex);

			result.setError(ErrorType.ERROR_TYPE_BUG, 
					ErrorCode.ERROR_CODE_COMMON, ex.getMessage());

		}finally{
			//关闭线程池，超时或出错时也要关闭
			tpe.shutdown();
			// Same re-labelling of error types by network availability as in the other overload.
			if(result != null && !result.isResult()){
				if(result.getErrorType() == ErrorType.ERROR_TYPE_NONET){//如果本身是网络错误
					try{
						if(NetworkUtils.isNetworkAvailable(MyApplication.getInstance())){
							result.setErrorType(ErrorType.ERROR_TYPE_NET_TIMEOUT);
						}
					}catch(Exception ex){
						LogManager.logError("webapiInvoker_order341: "+ex.getMessage());
					}
				}else if(result.getErrorType() == ErrorType.ERROR_TYPE_NET_TIMEOUT){//如果是网络超时，有可能没有网络，也有可能是服务器超时
					try{
						if(!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())){//如果是网络错误
							result.setErrorType(ErrorType.ERROR_TYPE_NONET);
						}else{ //如果有网络
							if(result.getRetCode() == ErrorCode.ERROR_CODE_SOCKETTIMEOUT.getCode()){
								result.setErrorType(ErrorType.ERROR_TYPE_SERVER);
							}
						}
					}catch(Exception ex){
						LogManager.logError("webapiInvoker_order360: "+ex.getMessage());
					}
				}else{//其他错误类型，检查网络是否可用
					try{
						if(!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())){//如果是网络错误
							result.setErrorType(ErrorType.ERROR_TYPE_NONET);
						}
					}catch(Exception ex){
						LogManager.logError("webapiInvoker_order374: "+ex.getMessage());
					}
				} 
			}
		}

		return result;
	}
	
    /**
     * 设置请求URL中的主机地址。
     * @param baseUrl url的主机地址
     */
    public void setBaseUrl(String baseUrl) {
    	// A null or empty argument stores the application default instead; whitespace-only text is
    	// stored, and getBaseUrl then falls back to the default at call time.
    	if (baseUrl != null && baseUrl.length() > 0) {
    		this.baseUrl = baseUrl;
    	} else {   //未设置,使用默认地址
    		this.baseUrl = MyApplication.getInstance().getImBaseUrl();
    	}
    }
}
