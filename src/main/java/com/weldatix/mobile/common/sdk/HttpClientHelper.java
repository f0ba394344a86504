/*
 * Sends HTTP GET and POST requests through one shared Apache client, which a static block builds
 * on a pooled, thread-safe connection manager so that concurrent callers reuse connections. The
 * header helpers each build a request, attach whichever I8-* credential headers are non-blank, add
 * a version value read from the application singleton, ask for gzip or deflate responses, and can
 * merge in a caller's header map before executing. The response comes back unread, and the caller
 * is responsible for consuming its entity, which also returns the connection to the pool. The GET
 * header helpers wrap any failure in HttpRequestException, while plain get and the POST helpers
 * let exceptions propagate.
 */
package com.weldatix.mobile.common.sdk;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.log.LogManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/*http 工具类**/
public class HttpClientHelper {
	 /**
	  * One client is shared by every request made through this class; each request gets its own context.
	  */
     private static DefaultHttpClient httpClient;

     static {
         final HttpParams httpParams = new BasicHttpParams();
         // 设置连接超时时间
         ConnManagerParams.setMaxTotalConnections(httpParams, 10);
         // A caller waits at most 2000 ms for a pooled connection. With 10 connections in total
         // and 20 per route, the total cap of 10 is the one that blocks first.
         ConnManagerParams.setTimeout(httpParams, 2000);
         // Allows 3000 ms to open the socket, then up to 30000 ms of silence between received data
         // before a read fails.
         HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
         HttpConnectionParams.setSoTimeout(httpParams, 30000);
         ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
                 new ConnPerRouteBean(20));
         HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
         HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
         SchemeRegistry registry = new SchemeRegistry();
         registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
         // Only http on port 80 and https on port 443 are registered, so a URL with any other
         // scheme cannot be executed.
         registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
         // The thread-safe manager lets the single static client serve requests from several
         // threads at once.
         final ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, registry);
         httpClient = new DefaultHttpClient(manager, httpParams);
     }

     /**
      * Plain GET with no extra headers; exceptions from execute reach the caller unchanged.
      */
     public static HttpResponse get(String url) throws Exception {
         HttpGet httpGet = new HttpGet(url);
         return  httpClient.execute(httpGet);
     }
     
     //get请求携带header
     public static HttpResponse getWithHeaders(String url,String sign,String appID,String accessToken,String accountID,String encoding) throws Exception {
         try {
        	 HttpGet httpGet = new HttpGet(url);
             // The charset comes from encoding, so "utf-8" gives application/json;charset=utf-8.
             httpGet.setHeader("Content-Type", "application/json;charset="+encoding);
            
             // Each credential header is added only when its value is non-null and not blank after
             // trimming, so an empty argument just leaves that header out.
             if (appID != null && appID.trim().equals("") ==false) {
            	 httpGet.addHeader("I8-AppID", appID);
             }
             if (accessToken != null && accessToken.trim().equals("") == false) { 
            	 httpGet.addHeader("I8-AccessToken", accessToken);
             }
             if (sign != null && sign.trim().equals("") == false) {
            	 httpGet.addHeader("I8-Sign", sign);
             } 
             
             if (accountID != null && accountID.trim().equals("") == false) { 
            	 // The account id is sent under two header names.
            	 httpGet.addHeader("I8-AccountID", accountID);
            	 httpGet.addHeader("accountid", accountID);
             }
            
            
             // Read from the application singleton on every request, so a value changed there
             // takes effect on the next call.
             String pendingTeamId =MyApplication.getInstance().getPendingTeamId();
             
             /**
              *  请求版本标记
              */
             if (pendingTeamId != null&&!pendingTeamId.trim().equals("")) {
            	 httpGet.addHeader("I8-Version", pendingTeamId);
             }
             
             
             // Advertises compressed responses, so the returned entity may be gzip or deflate
             // encoded and its reader has to check Content-Encoding.
             httpGet.addHeader("Accept-Encoding", "gzip,deflate");
             return httpClient.execute(httpGet);
         }catch(Exception e) {
         	// Any failure, such as an unparsable URL or a timeout, is printed and replaced by an
         	// HttpRequestException with a fixed message that does not carry the original as its
         	// cause.
         	e.printStackTrace();
         	throw new HttpRequestException("出现异常");
         }
     }
     
     //post请求携带Header的
     public static org.apache.http.HttpResponse postJson(String url,String json ,String sign,String appID,String accessToken,String accountID,String encoding) throws Exception {
         String p = json;
         HttpPost httpPost = new HttpPost(url);
         httpPost.setHeader("Content-Type", "application/json;charset="+encoding);
         if (appID != null && appID.trim().equals("") ==false) {
        	 httpPost.addHeader("I8-AppID", appID);
         }
         if (accessToken != null && accessToken.trim().equals("") == false) { 
        	 httpPost.addHeader("I8-AccessToken", accessToken);
         }
         if (sign != null && sign.trim().equals("") == false) {
        	 httpPost.addHeader("I8-Sign", sign);
         } 
         
         if (accountID != null && accountID.trim().equals("") == false) { 
        	 httpPost.addHeader("I8-AccountID", accountID);
        	 httpPost.addHeader("accountid", accountID);
         }
        
        
         String pendingTeamId =MyApplication.getInstance().getPendingTeamId();
         
         /**
          *  请求版本标记
          */
         if (pendingTeamId != null&&!pendingTeamId.trim().equals("")) {
        	 httpPost.addHeader("I8-Version", pendingTeamId);
         }
         
         
         httpPost.addHeader("Accept-Encoding", "gzip,deflate");
         // The body is encoded in the same charset that Content-Type names. An unsupported
         // encoding name throws UnsupportedEncodingException to the caller.
         StringEntity se = new StringEntity(p, encoding);
         httpPost.setEntity(se);
         return httpClient.execute(httpPost);
     }
     
     /**
      * Does the same as postJson, adds caller-supplied headers from headerMap and logs the request
      * body; headerMap must not be null.
      */
     public static org.apache.http.HttpResponse postJsonWithHeadersAndMap(String url,String json,String sign,String appID,String accessToken,String accountID, String encoding, HashMap<String, String> headerMap) throws Exception {
         String p = json;
         HttpPost httpPost = new HttpPost(url);
         httpPost.setHeader("Content-Type", "application/json;charset="+encoding);
         
         
         if (appID != null && appID.trim().equals("") ==false) {
        	 httpPost.addHeader("I8-AppID", appID);
         }
         if (accessToken != null && accessToken.trim().equals("") == false) { 
        	 httpPost.addHeader("I8-AccessToken", accessToken);
         }
         if (sign != null && sign.trim().equals("") == false) {
        	 httpPost.addHeader("I8-Sign", sign);
         } 
         
         if (accountID != null && accountID.trim().equals("") == false) { 
        	 httpPost.addHeader("I8-AccountID", accountID);
        	 httpPost.addHeader("accountid", accountID);
         }
        

         String pendingTeamId =MyApplication.getInstance().getPendingTeamId();
         
         /**
          *  请求版本标记
          */
         if (pendingTeamId != null&&!pendingTeamId.trim().equals("")) {
        	 httpPost.addHeader("I8-Version", pendingTeamId);
         }
        
         httpPost.addHeader("Accept-Encoding", "gzip,deflate");
         
         
         // Entries with a null or empty key or value are skipped. Every other entry replaces any
         // header of the same name already set, so an "I8-AccessToken" entry overrides the
         // accessToken argument and a "Content-Type" entry overrides the JSON type.
         Iterator<String> iterator = headerMap.keySet().iterator();
         while (iterator.hasNext()) {
         	 String key = iterator.next();
         	 if (key != null && key.length() > 0 && headerMap.get(key) != null && headerMap.get(key).length() > 0) {
         		 if (httpPost.containsHeader(key)) {
         			 httpPost.removeHeaders(key);
         		 }
         		 httpPost.addHeader(key, headerMap.get(key));
         	 }
         }
      
         StringEntity se = new StringEntity(p, encoding);
         httpPost.setEntity(se);
         
        
         // StringEntity is repeatable, so reading its content here for the log opens a fresh
         // stream, and execute below still sends the full body.
         InputStream instream = httpPost.getEntity().getContent();
         if (instream != null) {
       
        	 StringBuilder sb = new StringBuilder(); 
             byte[] b = new byte[1024]; 
             int n; 
             while ((n = instream.read(b)) != -1) { 
                 sb.append(new String(b, 0, n, "UTF-8")); 
             } 
             instream.close(); 
             
             LogManager.logError("BYSH_NEW", "Request URL:"+url);
             LogManager.logError("BYSH_NEW", "RequestEntity:"+sb.toString());
         }
       
         
         
         return httpClient.execute(httpPost);
     }
     
     
     public static org.apache.http.HttpResponse getWithHeadersAndMap(String url,String sign,String appID,String accessToken,String accountID,String encoding, HashMap<String, String> headerMap) throws Exception {
         try {
        	 HttpGet httpGet = new HttpGet(url);
             httpGet.setHeader("Content-Type", "application/json;charset="+encoding);
            
             if (appID != null && appID.trim().equals("") ==false) {
            	 httpGet.addHeader("I8-AppID", appID);
             }
             if (accessToken != null && accessToken.trim().equals("") == false) { 
            	 httpGet.addHeader("I8-AccessToken", accessToken);
             }
             if (sign != null && sign.trim().equals("") == false) {
            	 httpGet.addHeader("I8-Sign", sign);
             } 
             
             if (accountID != null && accountID.trim().equals("") == false) { 
            	 httpGet.addHeader("I8-AccountID", accountID);
            	 httpGet.addHeader("accountid", accountID);
             }
        
             
             String pendingTeamId =MyApplication.getInstance().getPendingTeamId();
             
             /**
              *  请求版本标记
              */
             if (pendingTeamId != null&&!pendingTeamId.trim().equals("")) {
            	 httpGet.addHeader("I8-Version", pendingTeamId);
             }
             
             httpGet.addHeader("Accept-Encoding", "gzip,deflate");
             
             // Unlike the POST variant, map headers are added beside any existing header of the
             // same name instead of replacing it. A null headerMap throws NullPointerException,
             // which the catch turns into HttpRequestException.
             Iterator<String> iterator = headerMap.keySet().iterator();
             while (iterator.hasNext()) {
            	 String key = iterator.next();
            	 if (key != null && key.length() > 0 && headerMap.get(key) != null && headerMap.get(key).length() > 0) {
            		 httpGet.addHeader(key, headerMap.get(key));
            	 }
             }
             return httpClient.execute(httpGet);
         }catch(Exception e) {
         	e.printStackTrace();
         	throw new HttpRequestException("出现异常");
         }
     }
}
