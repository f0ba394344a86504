/*
 * Calls a JSON web API over HTTP and turns each reply into a typed ResultWebapi. execute runs the
 * work on a single worker thread under a 30-second limit. The worker builds the URL from the API
 * base, version, module and action, then sends either a GET carrying the JSON fields as query
 * parameters or a POST with the JSON body, trying up to three times while sending throws.
 * parseResponse reads a reply, inflating gzip if needed, into the shared result field; maintenance
 * and session codes then trigger broadcasts. Finally execute adjusts the error type to the
 * device's current network state.
 */
package com.weldatix.mobile.common.sdk;

import android.annotation.SuppressLint;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorCode;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.common.sdk.entity.ResultWebapiVO;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.notify.NotifyHelper;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance must be created as a subclass that fixes T, for example an anonymous subclass,
 * because the constructor reads T from the generic superclass. One result object is created per
 * instance, and every attempt and every execute call writes into it, so values left by an earlier
 * call remain unless overwritten.
 */
public class WebApiClient<T> {
    private SdkEnums.HttpMethod requestMethod;
    private SdkEnums.DataFormat dataFormat;
    private SdkEnums.EncodingType encoding;
    private ApiModule service;
    private ApiAction method;
    private SdkEnums.ApiVersion apiVersion;
    private final String returnObjectKey = "ReturnObject";
    /**
     * Set by the worker just before parseResponse, and read only by its debug log lines.
     */
    private String lastUrl;
    private String lastRequest;
    private ResultWebapi<T> result = new ResultWebapi<T>();
    /**
     * Chooses how ReturnObject is decoded: String.class keeps the value's text, and any other
     * class is decoded through JsonUtils.
     */
    private Class<T> returnType;

    public WebApiClient(SdkEnums.HttpMethod requestMethod,
                        SdkEnums.DataFormat dataFormat,
                        SdkEnums.EncodingType encoding,
                        ApiModule service,
                        ApiAction method,
                        SdkEnums.ApiVersion apiVersion) {
        // Runs before any field is set because it needs no arguments. It throws ClassCastException
        // for a plain WebApiClient or a raw subclass, whose generic superclass is a Class rather
        // than a ParameterizedType.
        this.returnType = this.resolveReturnType();
        this.requestMethod = requestMethod;
        this.dataFormat = dataFormat;
        this.encoding = encoding;
        this.service = service;
        this.method = method;
        this.apiVersion = apiVersion;
    }

    @SuppressLint("DefaultLocale")
    private String buildBaseUrl() {
        // For example, a null apiVersion with service S and method M gives base + "/" + V1 +
        // "/S/M" using the enums' toString forms, and then the whole string, base included, is
        // lowercased.
        StringBuffer sbUrl = new StringBuffer(MyApplication.getInstance().resolveUrl("api"));
        if (this.apiVersion != null) {
            sbUrl.append(String.format("/%s", this.apiVersion.toString()));
        } else {
            sbUrl.append(String.format("/%s", SdkEnums.ApiVersion.V1.toString()));
        }
        if (this.service != null) {
            sbUrl.append(String.format("/%s", this.service.toString()));
        } else {
            // execute catches this as ERROR_TYPE_BUG with ERROR_CODE_PARAM, and it still counts as
            // a failed attempt, so it is tried three times.
            throw new IllegalArgumentException("必须指定service");
        }
        if (this.method != null) {
            sbUrl.append(String.format("/%s", this.method.toString()));
        } else {
            throw new IllegalArgumentException("必须指定method");
        }
        return sbUrl.toString().toLowerCase();
    }

    private String buildUrlWithParams(String request) {
        String url = this.buildBaseUrl();
        // A blank request yields the bare base URL.
        if (!StringUtil.isBlank(request)) {
            // If request is not a JSON object, the exception is swallowed and the URL keeps
            // whatever was appended before the failure, so the GET is still sent.
            try {
                JSONObject jObj = new JSONObject(request);
                // Only top-level keys are used. For {"a":1,"b":"x"} the result is ?a=1&b=x, in
                // JSONObject key order. Values are inserted by their string form, URL-encoded as UTF-8.
                Iterator it = jObj.keys();
                boolean isFirst = true;
                while (it.hasNext()) {
                    Object objKey = it.next();
                    // Keys are appended as they are, without URL encoding.
                    String key = objKey.toString();
                    if (isFirst) {
                        url += String.format("?%s=%s", key, URLEncoder.encode(String.valueOf(jObj.get(key)), "UTF-8"));
                        isFirst = false;
                    } else {
                        url += String.format("&%s=%s", key, URLEncoder.encode(String.valueOf(jObj.get(key)), "UTF-8"));
                    }
                }
            } catch (Exception e) {

            }
        }
        return url;
    }

    private void parseResponse(HttpResponse response) throws JSONException, ParseException, IOException {
        String content = "";
        // Starts from the common error code, so a null response, a null entity or a body without a
        // Code key all end as failures.
        result.setRetCode(ErrorCode.ERROR_CODE_COMMON.getCode());
        if (response != null) {
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {

                // Only a Content-Encoding containing gzip is inflated here; any other body is read
                // whole by EntityUtils.toString.
                if (resEntity.getContentEncoding() != null && resEntity.getContentEncoding().getValue() != null && resEntity.getContentEncoding().getValue().contains("gzip")) {
                    InputStream is = null;
                    InputStreamReader reader = null;
                    // A read failure is swallowed and leaves content empty, which is not valid
                    // JSON, so the JSONObject constructor below throws and execute records a
                    // server error.
                    try {
                        is = new GZIPInputStream(new BufferedInputStream(resEntity.getContent()));
                        reader = new InputStreamReader(is, "utf-8");
                        // Reads decoded characters 100 at a time until read signals end of stream.
                        char[] data = new char[100];
                        int readSize;
                        StringBuffer sb = new StringBuffer();
                        while ((readSize = reader.read(data)) > 0) {
                            sb.append(data, 0, readSize);
                        }
                        content = sb.toString();
                        reader.close();
                        is.close();
                    } catch (Exception e) {

                    } finally {
                        // Closes both streams again in case reading threw part way; errors from
                        // closing are ignored.
                        try {
                            if (reader != null) {
                                reader.close();
                            }
                        } catch (Exception ex) {

                        }
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (Exception ex) {

                        }
                    }
                } else {
                    content = EntityUtils.toString(resEntity);
                }

                // Parsed before any mapping, so a body that is not JSON throws out of
                // parseResponse and none of the envelope fields are copied.
                JSONObject object = new JSONObject(content);
                LogManager.logDebug("BYSH", "---------------------------------------");
                LogManager.logDebug("BYSH", "url:" + this.lastUrl);
                LogManager.logDebug("BYSH", "request:" + this.lastRequest);
                LogManager.logDebug("BYSH", "result:" + object.toString());

                // If mapping yields null, description, total and the other fields keep their
                // values from any earlier call on this client.
                ResultWebapiVO resultVo = (ResultWebapiVO) JsonUtils.fromJson(content, ResultWebapiVO.class);
                if (resultVo != null) {
                    result.setDescription(resultVo.getDescription());
                    result.setElapsedMS(resultVo.getElapsedMS());
                    result.setRetCode(resultVo.getCode());
                    // The cast is unchecked under erasure; this value is replaced below whenever
                    // ReturnObject holds usable text.
                    result.setRetObject((T) resultVo.getReturnObject());
                    result.setSign(resultVo.getSign());
                    result.setTotal(resultVo.getTotal());
                }
                // A missing Code key forces failure even if the envelope mapping produced a code.
                if (!object.has("Code")) {
                    result.setRetCode(ErrorCode.ERROR_CODE_COMMON.getCode());
                }
                try {

                    // Skipped when ReturnObject is absent, JSON null (whose text is "null"), or
                    // empty text; the value copied from the envelope then stays.
                    if (object.has("ReturnObject") && object.get("ReturnObject") != null
                            && !"".equals(object.get("ReturnObject").toString()) && !"null".equals(object.get("ReturnObject").toString())) {
                        // With T as String the value's text is stored unchanged; otherwise it is
                        // decoded into returnType.
                        if (returnType.equals(String.class)) {
                            String obj = object.getString("ReturnObject");
                            this.result.setRetObject((T) obj);
                        } else {
                            T obj = (T) JsonUtils.fromJson(object.getString("ReturnObject"), returnType);

                            this.result.setRetObject(obj);
                        }

                    }
                    // Classifies a failure as a business error only when no error type is set yet.
                    // A blank description becomes the unknown-error text, and a longer one, for
                    // instance 250 characters, is replaced by the system-error text.
                    if (!result.isResult() && result.getErrorType() == null) {
                        result.setErrorType(ErrorType.ERROR_TYPE_BUSINESS);
                        if (StringUtil.isBlank(result.getDescription())) {
                            result.setDescription(MyApplication.getInstance().getString(R.string.error_unknown));
                        } else if (result.getDescription().length() > 200) {
                            result.setDescription(MyApplication.getInstance().getString(R.string.error_system));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A decoding failure clears only the return object; code and description stay,
                    // and the business classification above is skipped.
                    this.result.setRetObject(null);
                }

            }

            // Read even when the entity is null; without a Date header serverTime keeps any
            // earlier value.
            Header[] headers = response.getHeaders("Date");
            if (headers != null && headers.length > 0) {
                try {
                    // Locale.US makes the English day and month names parse whatever the device
                    // language is.
                    SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    // The header value is parsed as an HTTP date. If parsing fails, the device
                    // clock is used instead.
                    this.result.setServerTime(df.parse(headers[0].getValue()));
                } catch (Exception e) {
                    this.result.setServerTime(new Date());
                }
            }
        }
    }

    /**
     * 获取接口的返回对象类型
     *
     * @return 接口的返回对象类型
     */
    @SuppressWarnings("unchecked")
    private Class<T> resolveReturnType() {
        // Uses the first type argument of the direct superclass, so a class extending
        // WebApiClient<Foo> yields Foo.class. An argument that is itself generic, such as
        // List<Foo>, is not a Class, and the cast fails.
        Type superclass = getClass().getGenericSuperclass();
        return (Class<T>) ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /**
     * 执行api调用，失败时最多重试3次，总超时30秒
     *
     * @param request 请求内容（JSON）
     * @return 调用结果
     */
    public ResultWebapi<T> execute(String todu, String tdo, String ts, String tn, String request) {

        // Each execute creates its own single-thread pool, and the calling thread blocks in
        // future.get until the worker finishes or the limit passes.
        ExecutorService exec = Executors.newFixedThreadPool(1);
        Callable<ResultWebapi<T>> call = new Callable<ResultWebapi<T>>() {
            public ResultWebapi<T> call() throws Exception {
                boolean error = true;
                String url = "";
                long start = System.currentTimeMillis();
                HttpResponse response = null;
                // The loop leaves only by break after a send that did not throw, or by return on
                // the third failure (i = 2). That makes three attempts in total, with no pause
                // between them.
                for (int i = 0; i >= 0; i++) {
                    // Each catch below records a type and code on the shared result, and a later
                    // attempt overwrites it, so after three failures the caller sees the third
                    // failure's error.
                    try {
                        // Nothing is sent unless dataFormat is JSON. Then response stays null,
                        // error becomes false, and parseResponse(null) leaves the common error
                        // code.
                        if (requestMethod == SdkEnums.HttpMethod.GET) {
                            url = WebApiClient.this.buildUrlWithParams(request);
                            if (dataFormat == SdkEnums.DataFormat.JSON) {
                                // todu, tdo, ts and tn are passed through unchanged, together with
                                // the encoding's name.
                                response = HttpClientHelper.getWithHeaders(url, ts, todu, tdo, tn, encoding.toString());
                            }
                        } else {
                            url = buildBaseUrl();
                            if (dataFormat == SdkEnums.DataFormat.JSON) {
                                response = HttpClientHelper.postJson(url, request, ts, todu, tdo, tn, encoding.toString());
                            }
                        }
                        error = false;

                    } catch (IllegalArgumentException ex) {
                        LogManager.logError("参数错误:" + ex);

                        result.setError(ErrorType.ERROR_TYPE_BUG, ErrorCode.ERROR_CODE_PARAM, ex.getMessage());
                        error = true;
                    } catch (HttpHostConnectException ex) {
                        LogManager.logError("连接错误:" + ex);
                        result.setError(ErrorType.ERROR_TYPE_NONET, ErrorCode.ERROR_CODE_CONNECTION, ex.getMessage());
                        error = true;
                    } catch (ConnectTimeoutException ex) {
                        LogManager.logError("连接超时:" + ex);
                        result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT, ErrorCode.ERROR_CODE_CONNECTTIMEOUT, ex.getMessage());
                        error = true;
                    } catch (SocketTimeoutException ex) {
                        LogManager.logError("请求超时:" + ex);
                        result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT, ErrorCode.ERROR_CODE_SOCKETTIMEOUT, ex.getMessage());
                        error = true;
                    } catch (UnknownHostException ex) {
                        LogManager.logError("连接错误:" + ex);
                        result.setError(ErrorType.ERROR_TYPE_NONET, ErrorCode.ERROR_CODE_CONNECTION, ex.getMessage());
                        error = true;
                    } catch (Exception ex) {
                        LogManager.logError("调用异常1:" + ex);
                        // Throwable's toString is only the class name when the message is null, so
                        // this branch stores that name as the description instead of a null
                        // message.
                        if ("android.os.NetworkOnMainThreadException".equals("" + ex)) {
                            result.setError(ErrorType.ERROR_TYPE_BUG, ErrorCode.ERROR_CODE_SERVER, "android.os.NetworkOnMainThreadException");
                        } else {
                            result.setError(ErrorType.ERROR_TYPE_BUG, ErrorCode.ERROR_CODE_SERVER, ex.getMessage());
                        }
                        error = true;
                    }
                    // Taken before parsing, so it covers every attempt so far but not
                    // parseResponse. The total passed just before it is measured later and
                    // includes parsing.
                    long requestElapsed = System.currentTimeMillis() - start;
                    if (error) {
                        if (i + 1 == 3) {
                            long downloadBytes = 0L;
                            if (response != null && response.getEntity() != null) {
                                downloadBytes = response.getEntity().getContentLength();
                            }
                            // Counts request characters rather than encoded bytes, so multibyte
                            // text logs fewer than it sends.
                            int uploadBytes = request != null ? request.length() : 0;
                            LogManager.logNetworkStat(1, System.currentTimeMillis() - start, requestElapsed, downloadBytes, uploadBytes, url);
                            return result;
                        } else {
                            continue;
                        }
                    }

                    try {
                        // Set just before parsing so the debug log in parseResponse shows this
                        // attempt's URL and body.
                        lastUrl = url;
                        lastRequest = request;

                        parseResponse(response);
                    } catch (Exception ex) {
                        // Parse failures become a server error and are not retried, because the
                        // loop breaks below.
                        result.setError(ErrorType.ERROR_TYPE_SERVER, ErrorCode.ERROR_CODE_SERVER, ex.getMessage());
                    }
                    long downloadBytes = 0L;
                    if (response != null && response.getEntity() != null) {
                        // HttpEntity reports a negative length when the size is unknown, and that
                        // value is logged as is.
                        downloadBytes = response.getEntity().getContentLength();
                    }
                    int uploadBytes = request != null ? request.length() : 0;
                    LogManager.logNetworkStat(1, System.currentTimeMillis() - start, requestElapsed, downloadBytes, uploadBytes, url);

                    // Checked on the parsed result; the broadcast carries the server's description
                    // when one is present.
                    if (!result.isResult() && result.getRetCode() == ErrorCode.ERROR_CODE_MAINTAIN.getCode()) {
                        if (!StringUtil.isBlank(result.getDescription())) {
                            NotifyHelper.sendCommonBroadcastWithText("typeSystemMaintain", result.getDescription());
                        } else {
                            NotifyHelper.sendCommonBroadcast("typeSystemMaintain");
                        }
                    }
                    // All four session codes share one broadcast type.
                    if (!result.isResult() && (result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_NOT_LOGINED.getCode() ||
                            result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_LOGINED_ELSEWHERE.getCode() ||
                            result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_EXPIRED.getCode() ||
                            result.getRetCode() == ErrorCode.ERROR_CODE_SESSION_NOT_AUTHED.getCode())) {
                        // 会话过期
                        if (!StringUtil.isBlank(result.getDescription())) {
                            NotifyHelper.sendCommonBroadcastWithText("typeSystemSessionExpire", result.getDescription());
                        } else {
                            NotifyHelper.sendCommonBroadcast("typeSystemSessionExpire");
                        }
                    }

                    break;
                }
                return result;
            }
        };

        // The caller keeps its own reference, so a worker still running after a timeout does not
        // change what is returned.
        ResultWebapi<T> result = new ResultWebapi<T>();
        try {
            Future<ResultWebapi<T>> future = exec.submit(call);
            // The 30000 ms limit covers all three attempts together. On success the assigned
            // result is the same object as the field, because call() returns it.
            result = future.get(30000, TimeUnit.MILLISECONDS);
            // shutdown lets the idle worker end. The finally block calls shutdownNow in every
            // case, which on timeout interrupts a worker that is still sending.
            exec.shutdown();
        } catch (TimeoutException ex) {
            LogManager.logError("请求超时:" + ex);
            result.setError(ErrorType.ERROR_TYPE_NET_TIMEOUT, ErrorCode.ERROR_CODE_TIMEOUT, ex.getMessage());
        } catch (Exception ex) {
            // Covers ExecutionException and InterruptedException from the wait, recorded as a bug
            // with the common code.
            LogManager.logError("请求出错:" + ex);

            result.setError(ErrorType.ERROR_TYPE_BUG, ErrorCode.ERROR_CODE_COMMON, ex.getMessage());
        } finally {
            exec.shutdownNow();
            // 根据当前网络状态修正错误类型
            if (result != null && !result.isResult()) {
                if (result.getErrorType() == ErrorType.ERROR_TYPE_NONET) {
                    // A failing availability check leaves the error type unchanged.
                    try {
                        if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                            result.setErrorType(ErrorType.ERROR_TYPE_NET_TIMEOUT);
                        }
                    } catch (Exception ex) {

                    }
                } else if (result.getErrorType() == ErrorType.ERROR_TYPE_NET_TIMEOUT) {
                    try {
                        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                            result.setErrorType(ErrorType.ERROR_TYPE_NONET);
                        } else if (result.getRetCode() == ErrorCode.ERROR_CODE_SOCKETTIMEOUT.getCode()) {
                            result.setErrorType(ErrorType.ERROR_TYPE_SERVER);
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    try {
                        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                            result.setErrorType(ErrorType.ERROR_TYPE_NONET);
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        }
        // This is the field's object after a normal finish, and the local object after a timeout
        // or wait failure.
        return result;
    }

}
