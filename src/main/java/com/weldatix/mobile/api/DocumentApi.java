/*
 * Calls the DocTree web API to list, page through, add and delete document tree entries, one
 * static method per endpoint. Each method builds a JSON body, signs it with an MD5 of app id,
 * session id, session account, body and secret read from the MyApplication session, and posts it
 * through a WebApiClient. Failures reported by the server are copied into the CommonResult_new as
 * description and error type. Any thrown exception, including JSON or transport errors, is
 * rethrown as a RuntimeException holding a fixed prefix plus the original message. A session must
 * therefore be established before any call.
 */
package com.weldatix.mobile.api;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.DocumentFileEntity;
import com.weldatix.mobile.entity.DocumentScopeEntity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentApi {
	// 获取公司第一级目录
	public static CommonResult_new<List<DocumentFileEntity>> getDocumentFiles() {
		CommonResult_new<List<DocumentFileEntity>> result = new CommonResult_new<List<DocumentFileEntity>>();
		try {
			WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.DocTree, ApiAction.GetCompanyFirsts, ApiVersion.V1) {

			};

			// No parameters are needed, so the body is "{}" and the signature covers just that.
			JSONObject json = new JSONObject();

			String bodyData = json.toString();
			// The five parts are joined with no separators before hashing, and execute receives
			// the same session id and account, so changing either place alone breaks the
			// signature.
			String key = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + bodyData + "YOUR_APP_SECRET");
			ResultWebapi res = webClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), key,
					MyApplication.getInstance().getSessionAccount(), bodyData);

			if (res.isResult()) {
				// The payload is a JSON array string; the anonymous TypeToken keeps the
				// List<DocumentFileEntity> element type that a plain class literal would lose to
				// erasure.
				List<DocumentFileEntity> entity = (List<DocumentFileEntity>) JsonUtils.fromJson(
						(String) res.getRetObject(), new TypeToken<List<DocumentFileEntity>>() {
						}.getType());
				result.setResult(true);
				result.setEntity(entity);
			} else {
				// Only description and error type are copied; the result flag is not set in this
				// branch.
				result.setDescription(res.getDescription());
				result.setErrorType(res.getErrorType());
			}
		} catch (Exception ex) {
			// The cause is carried only as message text in the new exception.
			throw new RuntimeException("\u6267\u884c\u51fa\u9519: " + ex.getMessage());
		}
		return result;
	}

	// 获取公司下面一级目录
	public static CommonResult_new<List<DocumentFileEntity>> getFolderFiles(int parentId) {
		// Same flow as getDocumentFiles except for the GetFolder action and the ParentID field.
		CommonResult_new<List<DocumentFileEntity>> result = new CommonResult_new<List<DocumentFileEntity>>();
		try {
			WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.DocTree, ApiAction.GetFolder, ApiVersion.V1) {

			};

			JSONObject json = new JSONObject();
			// ParentID selects the folder whose direct children are returned.
			json.put("ParentID", parentId);
			String bodyData = json.toString();
			String key = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + bodyData + "YOUR_APP_SECRET");
			ResultWebapi res = webClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), key,
					MyApplication.getInstance().getSessionAccount(), bodyData);

			if (res.isResult()) {
				List<DocumentFileEntity> entity = (List<DocumentFileEntity>) JsonUtils.fromJson(
						(String) res.getRetObject(), new TypeToken<List<DocumentFileEntity>>() {
						}.getType());
				result.setResult(true);
				result.setEntity(entity);
			} else {
				result.setDescription(res.getDescription());
				result.setErrorType(res.getErrorType());
			}
		} catch (Exception ex) {
			throw new RuntimeException("\u6267\u884c\u51fa\u9519: " + ex.getMessage());
		}
		return result;
	}

	// 获得我的文档
	public static CommonResult_new<List<DocumentFileEntity>> getMyDocuments(int fileType, int sortBy, int pageSize,
			int pageIndex) {
		// fileType and sortBy go to the server as raw integers, and pageIndex and pageSize are
		// sent unchanged, so whether paging starts at 0 or 1 is decided by the server.
		CommonResult_new<List<DocumentFileEntity>> result = new CommonResult_new<List<DocumentFileEntity>>();
		try {
			WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.DocTree, ApiAction.GetMyDocs, ApiVersion.V1) {
			};

			JSONObject json = new JSONObject();
			json.put("FileType", fileType);
			json.put("SortBy", sortBy);
			json.put("PageIndex", pageIndex);// 页索引
			json.put("PageSize", pageSize);// 页尺寸
			String bodyData = json.toString();
			String key = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + bodyData + "YOUR_APP_SECRET");
			ResultWebapi res = webClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), key,
					MyApplication.getInstance().getSessionAccount(), bodyData);

			if (res.isResult()) {
				List<DocumentFileEntity> entity = (List<DocumentFileEntity>) JsonUtils.fromJson(
						(String) res.getRetObject(), new TypeToken<List<DocumentFileEntity>>() {
						}.getType());
				result.setResult(true);
				result.setEntity(entity);
			} else {
				result.setDescription(res.getDescription());
				result.setErrorType(res.getErrorType());
			}
		} catch (Exception ex) {
			throw new RuntimeException("\u6267\u884c\u51fa\u9519: " + ex.getMessage());
		}
		return result;
	}

	// 获取公司文档树某文件夹下一级目录结构
	public static CommonResult_new<List<DocumentFileEntity>> getCompanyDocTreeByParentId(final int parentId,
			final int fileType, int sortBy, int pageSize, int pageIndex) {
		// Combines folder navigation with the same filtering and paging fields as getMyDocuments;
		// the failure branch also sets the result flag to false.
		CommonResult_new<List<DocumentFileEntity>> result = new CommonResult_new<List<DocumentFileEntity>>();
		try {
			WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.DocTree, ApiAction.GetCompanyDTsByParentID, ApiVersion.V1) {

			};

			JSONObject json = new JSONObject();
			json.put("ParentID", parentId);// 父级DocTreeID
			json.put("FileType", fileType);
			json.put("SortBy", sortBy);
			json.put("PageIndex", pageIndex);// 页索引
			json.put("PageSize", pageSize);// 页尺寸
			String bodyData = json.toString();
			String key = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + bodyData + "YOUR_APP_SECRET");
			ResultWebapi res = webClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), key,
					MyApplication.getInstance().getSessionAccount(), bodyData);

			if (res.isResult()) {
				List<DocumentFileEntity> entity = (List<DocumentFileEntity>) JsonUtils.fromJson(
						(String) res.getRetObject(), new TypeToken<List<DocumentFileEntity>>() {
						}.getType());
				result.setResult(true);
				result.setEntity(entity);
			} else {
				result.setDescription(res.getDescription());
				result.setErrorType(res.getErrorType());
				result.setResult(false);
			}
		} catch (Exception ex) {
			throw new RuntimeException("\u6267\u884c\u51fa\u9519: " + ex.getMessage());
		}
		return result;
	}

	// 增加文档
	public static CommonResult_new<String> addDocTree(List<DocumentFileEntity> vos, DocumentFileEntity parentNode) {
		// parentNode, its scope list and each scope's map must be non-null; otherwise the
		// NullPointerException reaches the caller wrapped in the RuntimeException.
		CommonResult_new<String> result = new CommonResult_new<String>();
		try {
			WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.DocTree, ApiAction.AddDocTree, ApiVersion.V1) {

			};

			JSONObject json = new JSONObject();
			json.put("ParentID", parentNode.getDocTreeID());

			// Each parent scope is copied as an object with ScopeEntitys, Pmt fixed at 1 and
			// PmtStatus fixed at 0; e.g. a scope map {"x":5} becomes
			// {"ScopeEntitys":{"x":5},"Pmt":1,"PmtStatus":0}.
			List<DocumentScopeEntity> scopes = parentNode.getScopes();
			JSONArray arrayStrings = new JSONArray();
			for (DocumentScopeEntity scopeEntity : scopes) {
				JSONObject js = new JSONObject();

				Map<String, Integer> secps = scopeEntity.getScopeEntitys();
				JSONObject scopeEntitys = new JSONObject();
				for (String key : secps.keySet()) {
					scopeEntitys.put(key, secps.get(key));
				}

				js.put("ScopeEntitys", scopeEntitys);
				js.put("Pmt", 1);
				js.put("PmtStatus", 0);
				arrayStrings.put(js);
			}

			json.put("Scopes", arrayStrings);
			JSONArray files = new JSONArray();
			// One file object per entry: CreaterID is the current passport and AppID is the same
			// string for every file, while name, size, path and extension come from the entity. An
			// empty vos sends "Files":[].
			for (DocumentFileEntity vo : vos) {
				JSONObject file = new JSONObject();
				file.put("CreaterID", MyApplication.getInstance().getPassport());
				file.put("FileName", vo.getName());
				file.put("Length", vo.getLocateSize());
				file.put("FilePath", vo.getFilePath());// 路径
				file.put("Extension", vo.getExtension());// 后缀
				file.put("AppID", "YOUR_FILE_APP_ID");
				files.put(file);
			}
			// Files
			json.put("Files", files);

			// 不增加短博
			json.put("IsAddBlogInfo", false);
			String bodyData = json.toString();
			String key = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + bodyData + "YOUR_APP_SECRET");
			ResultWebapi<String> res = webClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), key,
					MyApplication.getInstance().getSessionAccount(), bodyData);

			// Success carries no payload, so the entity stays unset and only the flag is reported.
			if (res.isResult()) {
				result.setResult(true);
			} else {
				result.setDescription(res.getDescription());
				result.setErrorType(res.getErrorType());
				result.setResult(false);
			}
		} catch (Exception ex) {
			throw new RuntimeException("\u6267\u884c\u51fa\u9519: " + ex.getMessage());
		}
		return result;
	}

	// 删除文档
	public static CommonResult_new<String> deleteDocTree(int docTreeId) {
		// Deletes one tree node by its DocTreeID; any reply payload is ignored, and only success
		// or the server's error description and type are reported.
		CommonResult_new<String> result = new CommonResult_new<String>();
		try {
			WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.DocTree, ApiAction.DeleteDocTree, ApiVersion.V1) {

			};

			JSONObject json = new JSONObject();
			json.put("DocTreeID", docTreeId);

			String bodyData = json.toString();
			String key = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + bodyData + "YOUR_APP_SECRET");
			ResultWebapi<String> res = webClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), key,
					MyApplication.getInstance().getSessionAccount(), bodyData);

			if (res.isResult()) {
				result.setResult(true);
			} else {
				result.setDescription(res.getDescription());
				result.setErrorType(res.getErrorType());
				result.setResult(false);
			}
		} catch (Exception ex) {
			throw new RuntimeException("\u6267\u884c\u51fa\u9519: " + ex.getMessage());
		}
		return result;
	}
}
