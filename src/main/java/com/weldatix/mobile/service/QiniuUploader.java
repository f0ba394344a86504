/*
 * Uploads a local file as one multipart POST to resolveUrl("upload"), authorised by a token that
 * signs a bucket-and-deadline policy with HMAC-SHA1, and turns the JSON reply into an
 * AttachmentEntity. signUrl appends a deadline and the same kind of signature to a download link.
 * Both signatures go through hmacBase64 and the URL-safe, unwrapped base64. Each upload that
 * succeeds stores its raw reply in a process-wide synchronized map under the attachment's url.
 */
package com.weldatix.mobile.service;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.AttachmentEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads files to the Qiniu cloud store with its form upload (multipart POST of token, key and
 * file to the upload host) and signs download links of the private bucket. Files go up to, and are
 * served from, the app's own server address (MyApplication.getServerAddress()). Answers are kept by file url in the upload
 * cache (url -> Qiniu reply JSON).
 */
public class QiniuUploader {

	private static final String TAG = "QiniuUploader";

	private static final String BUCKET = "i8public";
	private static final String ACCESS_KEY = "YOUR_QINIU_ACCESS_KEY";
	private static final String SECRET_KEY = "YOUR_QINIU_SECRET_KEY";
	/**
	 * Upload tokens and signed links expire this many seconds after they are made; deadlines are
	 * in Unix seconds.
	 */
	private static final int TOKEN_SECONDS = 3600;

	/**
	 * The synchronized wrapper makes single get and put calls thread-safe; code that iterates the
	 * map must lock it itself.
	 */
	private static final Map<String, String> uploadCache = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Returns the live map rather than a copy, so callers' changes show up here.
	 */
	public static Map<String, String> getUploadCache() {
		return uploadCache;
	}

	/**
	 * Uploads the file at path. params: "fileName" names the file; other entries go along as
	 * Qiniu custom variables (x:name). Returns null when the upload fails.
	 */
	public static AttachmentEntity uploadAttachment(String path, Map<String, String> params, Context context) throws JSONException {
		File file = new File(path);
		String fileName = params != null && params.get("fileName") != null ? params.get("fileName") : file.getName();
		int dot = fileName.lastIndexOf('.');
		// A random UUID plus the name's extension, dot included: "report.PDF" gives "<uuid>.PDF",
		// and "notes" gives a bare uuid.
		String key = UUID.randomUUID().toString() + (dot >= 0 ? fileName.substring(dot) : "");
		String reply;
		int status;
		HttpURLConnection connection = null;
		try {
			// A random boundary is very unlikely to appear inside the file's bytes.
			String boundary = "----" + UUID.randomUUID().toString();
			connection = (HttpURLConnection) new URL(MyApplication.getInstance().resolveUrl("upload")).openConnection();
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(60000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			writeField(out, boundary, "token", uploadToken());
			writeField(out, boundary, "key", key);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// fileName is used as the part's file name, not sent as a variable. Null
					// values are skipped because writeField calls getBytes on the value.
					if (!"fileName".equals(e.getKey()) && e.getValue() != null) {
						writeField(out, boundary, "x:" + e.getKey(), e.getValue());
					}
				}
			}
			out.writeBytes("--" + boundary + "\r\n");
			// Written as UTF-8 bytes so that a non-ASCII file name stays intact; writeBytes keeps
			// only the low byte of each char, so it is used only for ASCII text.
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n").getBytes("UTF-8"));
			out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The boundary with a trailing "--" ends the body. Closing the stream finishes the
			// request before the status is read.
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			status = connection.getResponseCode();
			// With statuses of 400 and above the body is on the error stream, because
			// getInputStream would throw.
			InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (body != null) {
				copy(body, text);
				body.close();
			}
			reply = text.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "upload failed: " + e.getMessage());
			// Any I/O failure, including a missing file, gives null; a reply that is not JSON
			// instead throws JSONException to the caller at parsing.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Only 200 counts as success, so for example a 201 also returns null.
		if (status != HttpURLConnection.HTTP_OK) {
			Log.e(TAG, "upload failed: HTTP " + status + " " + reply);
			return null;
		}
		JSONObject answer = new JSONObject(reply);
		// The key the server reports wins; if there is none, the key that was sent is used.
		String storedKey = answer.optString("key", key);
		AttachmentEntity attachment = new AttachmentEntity();
		attachment.setState(status);
		attachment.setName(fileName);
		attachment.setUrl(MyApplication.getInstance().resolveUrl("upload/" + storedKey));
		attachment.setUniqueFileName(storedKey);
		// setSize takes an int, so only lengths up to Integer.MAX_VALUE bytes fit unchanged;
		// setFilelength keeps the full long.
		attachment.setSize((int) file.length());
		attachment.setFilelength(file.length());
		attachment.setQiniuResponseJson(reply);
		uploadCache.put(attachment.getUrl(), reply);
		return attachment;
	}

	/** Adds the deadline and the access token that a private-bucket download link needs. */
	public static String signUrl(String url) {
		// For example, at 1000 s since the epoch the deadline is 4600.
		long deadline = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
		// "a.jpg" becomes "a.jpg?e=4600", and "a.jpg?w=1" becomes "a.jpg?w=1&e=4600".
		String withDeadline = url + (url.contains("?") ? "&" : "?") + "e=" + deadline;
		// The signature covers the url with its deadline but not the token parameter appended
		// after it.
		return withDeadline + "&token=" + ACCESS_KEY + ":" + hmacBase64(withDeadline);
	}

	private static String uploadToken() throws JSONException {
		JSONObject policy = new JSONObject();
		policy.put("scope", BUCKET);
		policy.put("deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
		String encodedPolicy = base64(policy.toString().getBytes());
		// The token is access key, signature and encoded policy joined by colons; the signature is
		// taken over the base64 text, not the raw JSON.
		return ACCESS_KEY + ":" + hmacBase64(encodedPolicy) + ":" + encodedPolicy;
	}

	private static String hmacBase64(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "HmacSHA1"));
			return base64(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			// A missing algorithm or encoding becomes an unchecked exception, so callers need no
			// catch.
			throw new IllegalStateException(e);
		}
	}

	private static String base64(byte[] data) {
		// URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks,
		// so the result can go into a url or a form field as it is.
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	private static void writeField(DataOutputStream out, String boundary, String name, String value) throws java.io.IOException {
		// Each part is the boundary line, its header, a blank line, the value and a closing CRLF.
		out.writeBytes("--" + boundary + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
