/*
 * Static helpers for the task module of a remote web API; each call returns its outcome wrapped in
 * a CommonResult. Every method builds a POST JSON WebApiClient for one ApiAction and puts its
 * arguments into a JSON params object. It signs that params string with the app id, the session
 * account and session id from the MyApplication singleton, and the app secret, sends all of these
 * through execute, and on success turns the returned string into entities. A failure reported by
 * the server copies the ResultWebapi error into the result, and any thrown exception becomes
 * ERROR_TYPE_BUG carrying its message. The methods share no state of their own, so each one
 * depends only on the session MyApplication holds at call time.
 */
package com.weldatix.mobile.api;

import com.google.gson.Gson;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.AddSubTaskEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ShareMePersonsEntity;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.entity.TaskHistoryEntity;
import com.weldatix.mobile.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; callers use only the static methods, and each method returns a fresh
 * CommonResult rather than throwing.
 */
public class TaskApi {
	
	/**
	 * Fetches people for the GetShareMePersons action; the request body is an empty JSON object,
	 * which serializes as "{}", and that exact text is what gets signed.
	 */
	public static CommonResult<List<ShareMePersonsEntity>> getShareMePersons()
	{
		CommonResult<List<ShareMePersonsEntity>> result = new CommonResult<List<ShareMePersonsEntity>>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.GetShareMePersons, ApiVersion.V1) {
			};
			// The same app id value is used twice: once at the start of the signed text and once
			// as the first argument to execute.
			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			// The params string is built once, and that same string is both signed and sent, so
			// the signature covers exactly the bytes the server receives; re-serializing between
			// the two steps could change the text.
			final String params = jsonObj.toString();
			// The signature is the MD5 hex of appId + account + sessionId + params + app secret
			// joined in this order; reordering any part gives a different digest.
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");

			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(), params);

			if (resultWebapi.isResult()) {
				LogManager.logError("GetShareMePersons(): "+ resultWebapi.getRetObject());
				// A success with a null payload skips parsing, so the result is marked true with
				// no entity set.
				if (resultWebapi.getRetObject() != null) {
					JSONArray taskListObj = new JSONArray(
							resultWebapi.getRetObject());

					List<ShareMePersonsEntity> listItems = new ArrayList<ShareMePersonsEntity>();
					ShareMePersonsEntity shareMePersonsEntity;
					for (int i = 0; i < taskListObj.length(); i++) {
						JSONObject obj = taskListObj.getJSONObject(i);
						// Each array element is written back to a string and mapped to
						// ShareMePersonsEntity by a new Gson instance; an element that is not an
						// object makes getJSONObject throw, and the catch turns that into
						// ERROR_TYPE_BUG.
						shareMePersonsEntity = new Gson().fromJson(obj.toString(),ShareMePersonsEntity.class);
						listItems.add(shareMePersonsEntity);
					}
					result.setEntity(listItems);
				}
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}

		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 获取任务列表
	 * 
	 * @param type
	 *            任务类型
	 * @param status
	 *            任务状态
	 * @param searchTimeType
	 *            到期时间 (-1 全部)
	 * @param order
	 *            排序方式
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页条数
	 * @param searchUser
	 *            查询用户ID
	 * @return
	 */
	public static CommonResult<List<TaskEntiy>> getUserTasks(int type,
			int status, int searchTimeType, int order, int pageIndex, int pageSize,
			String searchUser) {
		// Fetches one page of tasks for searchUser; the entity list keeps the server's array order
		// minus any elements that fail to map.
		CommonResult<List<TaskEntiy>> result = new CommonResult<List<TaskEntiy>>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.GetUserTask, ApiVersion.V1) {
			};
			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("type", type);
			// A status of zero or below leaves the "status" key out entirely, so status = 0 sends
			// {"type":…,"searchTimeType":…} with no status filter, while status = 2 adds
			// "status":2.
			if (status > 0) {
				jsonObj.put("status", status);
			}
			// searchTimeType is always sent; per the parameter note, -1 requests every due time.
			jsonObj.put("searchTimeType", searchTimeType);
			jsonObj.put("order", order);
			jsonObj.put("pageSize", pageSize);
			jsonObj.put("pageIndex", pageIndex);
			jsonObj.put("userID", searchUser);
			final String params = jsonObj.toString();
			LogManager.logError("GetUserTask()参数: "+jsonObj.toString());
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");
			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(), params);
			if (resultWebapi.isResult()) {
				result.setResult(true);
				LogManager.logError("任务列表数据: " + resultWebapi.getRetObject());
				// Parsing begins only after the success flag is set, and a payload that is not a
				// JSON array throws into the catch below.
				JSONArray taskListObj = new JSONArray(
						resultWebapi.getRetObject());
				List<TaskEntiy> listItems = new ArrayList<TaskEntiy>();
				for (int i = 0; i < taskListObj.length(); i++) {
					TaskEntiy taskEntiy = JsonUtils.fromJson(taskListObj.getString(i), TaskEntiy.class);
					// Elements that JsonUtils maps to null are dropped, so a three-element array
					// with one unreadable entry yields a two-item list.
					if(taskEntiy != null){
						listItems.add(taskEntiy);
					}
				}
				result.setEntity(listItems);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}

		return result;
	}

	/**
	 * 获取任务详情
	 * 
	 * @param taskId
	 *            任务 ID
	 * @return
	 */
	public static CommonResult<TaskEntiy> getTaskDetail(String taskId) {
		// Loads one task by id; the response is an object holding the task under "task" plus a
		// separate "feedsCount".
		CommonResult<TaskEntiy> result = new CommonResult<TaskEntiy>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.GetTaskDetail,ApiVersion.V1) {
			};
			
			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskID", taskId);
			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");
			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(),
					params);
			if (resultWebapi.isResult()) {
				result.setResult(true);
				LogManager.logError("任务详情数据: " + resultWebapi.getRetObject());
				JSONObject taskObj = new JSONObject(
						resultWebapi.getRetObject());
				// getInt throws when "feedsCount" is absent or not numeric, so a response without
				// it ends as ERROR_TYPE_BUG instead of a task without a count.
				int feedsCount = taskObj.getInt("feedsCount");
				TaskEntiy taskDetail = JsonUtils.fromJson(taskObj.getJSONObject("task").toString(),
						TaskEntiy.class);
				if(taskDetail != null){
					// The count sits outside the "task" object, so it is copied onto the mapped
					// entity here; when mapping yields null, the entity is null and the count is
					// lost.
					taskDetail.setFeedsCount(feedsCount);
				}
				result.setEntity(taskDetail);
			} else {
				result.setError(resultWebapi);
			}

		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}

		return result;
	}

	/**
	 * 更新任务状态
	 * 
	 * @param taskID
	 * @param action
	 *            更新后的状态
	 * @param score
	 *            综合评分
	 * @param note
	 *            评分备注
	 * @return
	 */
	public static CommonResult<String> updateTaskStatus(String taskID,
			int action, double score, String note) {
		// Changes a task's state; the result carries only the success flag, no entity.
		CommonResult<String> result = new CommonResult<String>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.UpdateTaskStatus,ApiVersion.V1) {
			};
			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskID", taskID);
			jsonObj.put("action", action);
			// Only action 3 sends the real score and note, for example action 3 with score 4.5
			// sends "score":4.5. Any other action sends both keys as empty strings, so the keys
			// are always present.
			if (action == 3) {
				jsonObj.put("score", score);
				jsonObj.put("note", note);
			} else {
				jsonObj.put("score", "");
				jsonObj.put("note", "");
			}
			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");
			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(),
					params);
			// The returned payload is not read; success depends only on isResult.
			if (resultWebapi.isResult()) {
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}

		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	/**
	 * 获取任务进度列表
	 * 
	 * @param taskId
	 *            任务ID
	 * @param count
	 *            获取的数据条数
	 * @param pageIndex
	 * @return
	 */
	public static CommonResult<List<TaskHistoryEntity>> getTaskFeeds(String taskId,
			int count,int  pageIndex) {
		// Loads one page of progress entries for a task, count entries per page.
		CommonResult<List<TaskHistoryEntity>> result = new CommonResult<List<TaskHistoryEntity>>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.GetTaskFeeds,ApiVersion.V1) {
			};
			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskID", taskId);
			jsonObj.put("count", count);
			jsonObj.put("pageIndex", pageIndex);
			
			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");
			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(),
					params);
			if (resultWebapi.isResult()) {
				result.setResult(true);
				LogManager.logError("getTaskFeeds():  " + resultWebapi.getRetObject());
				JSONArray tasksObj = new JSONArray(resultWebapi.getRetObject());
				// An empty array returns early with the result already true and no entity set, so
				// callers must handle success with no list.
				if(tasksObj == null || tasksObj.length() <= 0){
					return result;
				}
				List<TaskHistoryEntity> tasks = new ArrayList<TaskHistoryEntity>();
				for(int i = 0; i < tasksObj.length(); i++){
					TaskHistoryEntity historyEntity = JsonUtils.fromJson(tasksObj.getString(i), TaskHistoryEntity.class);
					// Unlike getUserTasks, a null from JsonUtils is added as it is, so the list
					// can hold null entries.
					tasks.add(historyEntity);
				}
				result.setEntity(tasks);
			} else {
				result.setError(resultWebapi);
			}

		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	/**
	 * 添加共享文件至任务
	 * @param taskId 任务ID
	 * @param attachments 文件串 json 格式
	 * @return
	 */
	public static CommonResult<String> addFiles(String taskId,String attachments) {
		// Attaches files to a task; attachments must be the text of a JSON array.
		CommonResult<String> result = new CommonResult<String>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.AddFiles,ApiVersion.V1) {
			};
			
			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskID", taskId);
			// The string is parsed into a JSONArray so it is sent as a nested array, not a quoted
			// string; malformed text throws before any request is made and ends as ERROR_TYPE_BUG.
			// The key is sent as spelled.
			jsonObj.put("attarchs", new JSONArray(attachments));
			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");

			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(), params);

			if (resultWebapi.isResult()) {
				LogManager.logError("任务AddFiles: " + resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}

		return result;
	}

	/**
	 * 提交共享文件
	 * 
	 * @param taskId
	 *            任务ID
	 * @param attachment
	 *            文件名
	 * @param size
	 *            文件大小
	 * @return 附件列表
	 */
	public static CommonResult<List<KankanAttachEntity>> submitFile(String taskId,
			String attachment, long size) {
		// Registers one file by name and byte size and returns the attachment list the server
		// sends back.
		CommonResult<List<KankanAttachEntity>> result = new CommonResult<List<KankanAttachEntity>>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.SubmitFile,ApiVersion.V1) {
			};

			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskID", taskId);
			jsonObj.put("Attachment", attachment);
			jsonObj.put("size", size);
			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");

			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(), params);

			if (resultWebapi.isResult()) {
				// Every element must be a JSON object, or getJSONObject throws; the flag and the
				// list are set only after the whole array maps, so a parse failure leaves just the
				// error.
				JSONArray attachmentsObj = new JSONArray(resultWebapi.getRetObject());

				List<KankanAttachEntity> attachments = new ArrayList<KankanAttachEntity>();
				for (int i = 0; i < attachmentsObj.length(); i++) {
					JSONObject jsonObject = attachmentsObj.getJSONObject(i);
					KankanAttachEntity attachmentEntity = JsonUtils.fromJson(jsonObject.toString(), KankanAttachEntity.class);
					attachments.add(attachmentEntity);
				}
				result.setResult(true);
				result.setEntity(attachments);

			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}

		return result;
	}

	/**
	 * 添加子任务
	 * 
	 * @param taskId
	 *            任务ID
	 * @param taskItemName
	 *            子任务名称
	 * @return
	 */
	public static CommonResult<AddSubTaskEntity> addTaskItem(String taskId,
			String taskItemName, String ownerId) {
		// Creates a sub-task under taskId with the given owner; the server's reply is mapped to
		// one AddSubTaskEntity.
		CommonResult<AddSubTaskEntity> result = new CommonResult<AddSubTaskEntity>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.AddTaskItem,ApiVersion.V1) {
			};

			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskID", taskId);
			jsonObj.put("taskItemName", taskItemName);
			jsonObj.put("ownerID", ownerId);
			// New sub-tasks are always created unfinished; updateTaskItem is the way to change
			// finished later.
			jsonObj.put("finished", false);

			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");

			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(), params);

			if (resultWebapi.isResult()) {
				// The payload must be a single JSON object matching AddSubTaskEntity; whatever
				// JsonUtils returns, null included, is stored as the entity.
				AddSubTaskEntity addSubTaskEntity = JsonUtils.fromJson(resultWebapi.getRetObject(), AddSubTaskEntity.class);
				result.setResult(true);
				result.setEntity(addSubTaskEntity);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}

		return result;
	}

	/**
	 * 创建新任务
	 * 
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param ownerId
	 *            负责人ID
	 * @param taskName
	 *            任务名称
	 * @return
	 */
	public static CommonResult<String> addTask(String beginTime,
			String endTime, String ownerId, String taskName, String description) {
		// Creates a task; on success the raw payload string becomes the entity, unparsed.
		CommonResult<String> result = new CommonResult<String>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task, ApiAction.AddTask,ApiVersion.V1) {
			};

			final String appId = "YOUR_APP_ID";
			final JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskName", taskName);
			jsonObj.put("beginTime", beginTime);
			jsonObj.put("endTime", endTime);
			jsonObj.put("description", description);
			jsonObj.put("ownerID", ownerId);
			// Every new task is sent with alertBefore fixed at 15; no parameter changes it.
			jsonObj.put("alertBefore", 15);

			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");

			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(), params);

			if (resultWebapi.isResult()) {
				result.setResult(true);
				result.setEntity(resultWebapi.getRetObject());
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}

		return result;
	}
	
	/**
	 * 
	 * @param taskID
	 * @param name 任务名称
	 * @param beginTime 开始时间 
	 * @param endTime  结束时间 
	 * @param ownerId 负责人
	 * @param desc 任务描述
	 * @param reviewId 抄送人
	 * @param joinerIds 参与人
	 * @param alert 提醒，小于 0 时不提交
	 * @return
	 */
	public static CommonResult<String> updateTaskInfo(String taskID, String name,
			 String beginTime,String endTime, String ownerId, String desc,
			String reviewId,String joinerIds,int alert) {
		// Sends a partial update: only non-null fields, and alert only when it is zero or more, go
		// into the inner taskInfo object.
		CommonResult<String> result = new CommonResult<String>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task, ApiAction.UpdateInfo,ApiVersion.V1) {
			};

			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			// Keys here are capitalized, unlike the camelCase keys in addTask, so the two payloads
			// are not interchangeable.
			if(name != null){
				jsonObj.put("Name", name);}
			if(ownerId != null){
				jsonObj.put("OwnerID", ownerId);}
			if(beginTime  != null){
				jsonObj.put("BeginTime", beginTime);}
			if(endTime != null){
				jsonObj.put("EndTime", endTime);}
			if(desc != null)
				{jsonObj.put("Desc", desc);}
			if(reviewId != null){
				jsonObj.put("ReviewID", reviewId);}
			if(joinerIds != null){
				jsonObj.put("JoinerIDs", joinerIds);}
			// A negative alert leaves the key out; zero is sent. For example, name "A" with alert
			// -1 and all else null gives taskInfo {"Name":"A"}.
			if(alert >= 0){
				jsonObj.put("Alert", alert);}
			
			// The fields go inside "taskInfo" next to "taskID"; the signature covers this outer
			// object, not the inner one.
			JSONObject jsonFinal = new JSONObject();
			jsonFinal.put("taskID", taskID);
			jsonFinal.put("taskInfo", jsonObj);
			
			final String params = jsonFinal.toString();

			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");

			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(), params);

			if (resultWebapi.isResult()) {
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}

		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 修改任务所属子任务
	 * 
	 * @param taskId
	 *            任务ID
	 * @param taskItemId
	 *            修改的子任务ID
	 * @param taskItemName
	 *            子任务新名称
	 * @param ownerId
	 *            子任务负责人ID
	 * @param finished
	 *            子任务状态
	 * @return
	 */
	public static CommonResult<String> updateTaskItem(String taskId,
			String taskItemId, String taskItemName, String ownerId,
			boolean finished) {
		// Rewrites one sub-task; with org.json, putting a null value removes the key, so a null
		// name or owner is omitted rather than sent as null.
		CommonResult<String> result = new CommonResult<String>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.UpdateTaskItem,ApiVersion.V1) {
			};

			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskID", taskId);
			jsonObj.put("taskItemID", taskItemId);
			jsonObj.put("taskItemName", taskItemName);
			jsonObj.put("ownerID", ownerId);
			// finished is a primitive and is always sent, so every call sets the sub-task's state
			// explicitly.
			jsonObj.put("finished", finished);
			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");
			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(),
					params);
			if (resultWebapi.isResult()) {
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}

		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 删除子任务
	 * 
	 * @param taskId
	 *            任务ID
	 * @param taskItemId
	 *            删除的子任务ID
	 * @return
	 */
	public static CommonResult<String> deleteTaskItem(String taskId,
			String taskItemId) {
		// Removes one sub-task identified by both the task id and the sub-task id; only the
		// success flag is returned.
		CommonResult<String> result = new CommonResult<String>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(
					SdkEnums.HttpMethod.POST, DataFormat.JSON,
					EncodingType.UTF_8, ApiModule.Task,
					ApiAction.DelTaskItem,ApiVersion.V1) {
			};

			final String appId = "YOUR_APP_ID";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("taskID", taskId);
			jsonObj.put("taskItemID", taskItemId);
			final String params = jsonObj.toString();
			final String sign = Md5Utils.md5Hex(appId + MyApplication.getInstance().getSessionAccount()
					+ MyApplication.getInstance().getSessionId() + params + "YOUR_APP_SECRET");
			ResultWebapi<String> resultWebapi = client.execute(appId,
					MyApplication.getInstance().getSessionAccount(), sign, MyApplication.getInstance().getSessionId(),params);
			// The payload is ignored; a server failure is passed on through setError, the same way
			// as in the other methods.
			if (resultWebapi.isResult()) {
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}

		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
}
