/*
 * Static wrappers around the workflow web API, each following one pattern. A method puts its
 * parameters into a JSONObject (or JSONArray) and turns it into the string p. It signs p with an
 * MD5 digest of the app key, the MyApplication session id, the session account, p and the sign
 * secret, then sends the same session values, the signature and p through WebApiClient.execute.
 * The returned ResultWebapi is then mapped into a CommonResult, a list or a boolean. The only
 * shared state is the MyApplication singleton: its session values feed every request, and
 * successful approvals add the instance id to its cached id set. Exceptions are caught inside each
 * method, so callers read failure from the returned value.
 */
package com.weldatix.mobile.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.constant.WorkflowConstants.FlowAction;
import com.weldatix.mobile.common.constant.WorkflowConstants.FlowStatus;
import com.weldatix.mobile.common.constant.WorkflowConstants.ReadStatus;
import com.weldatix.mobile.common.constant.WorkflowConstants.SortField;
import com.weldatix.mobile.common.constant.WorkflowConstants.SortOrder;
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
import com.weldatix.mobile.entity.AssetsTypeEntity;
import com.weldatix.mobile.entity.AttendanceEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CustomApproveEntity;
import com.weldatix.mobile.entity.MyHolidayEntity;
import com.weldatix.mobile.entity.PositiveinfoEntity;
import com.weldatix.mobile.entity.ReceiverExtItemEntity;
import com.weldatix.mobile.entity.TagsEntity;
import com.weldatix.mobile.entity.WFAppliedList;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFApprovedList;
import com.weldatix.mobile.entity.WFCommentEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFProcessCreateDetail;
import com.weldatix.mobile.entity.WFProcessDetail;
import com.weldatix.mobile.entity.WFProcessSubmitVO;
import com.weldatix.mobile.entity.WFReceiveList;
import com.weldatix.mobile.entity.WFSubmitProcEntity;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.WorkflowJsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, and every member is a static method that returns only after execute hands back a
 * ResultWebapi.
 */
public class WorkflowApi {

	/**
	 * Returns the integer in the field's "controlVersion" tag, or 1 when the field, its config or
	 * its tag list is null, the list is empty, no tag has that key, or the value does not parse.
	 * For example, tag value "2" gives 2, while "v2" throws inside parseInt and leaves 1.
	 */
	public static int getControlVersion(WFFieldsEntity wfField){
		int version=1;
		if(wfField!=null && wfField.getConfig()!=null && wfField.getConfig().getTags()!=null){
			List<TagsEntity> list=wfField.getConfig().getTags();
			// An empty tag list skips the loop and keeps the default of 1.
			if(list.size()>0){
				for(TagsEntity e:list){
					// The key match is exact and case-sensitive, and tags with a null key are
					// skipped.
					if(e.getKey()!=null && e.getKey().equals("controlVersion")){
						try{
							version=Integer.parseInt(e.getValue());
						}catch(Exception ex){
							// The parse failure is dropped here, so version keeps its default of
							// 1.
							ex.getMessage();
						}
						// Stops at the first matching tag even when its value failed to parse, so
						// a later tag with the same key is never read.
						break;
					}
				}
			}
		}
		return version;
	}
	
	/**
	 * 获取当前登录会话对应的工作项详细信息
	 * @param procInstId
	 * @param workItemId
	 * @param relationProcInstId
	 * @param isReceiver
	 * @return
	 */
	public static CommonResult<WFProcessDetail> getProcessDetail(long procInstId, long workItemId, long relationProcInstId, boolean isReceiver){
		// Loads one process instance with its work item, as seen by the current session. It
		// removes repeated copy receivers and stamps the server time before returning.
		CommonResult<WFProcessDetail> result=new CommonResult<WFProcessDetail>();
		try{
			// The trailing {} creates an anonymous subclass of WebApiClient. Every request in this
			// class is built this way.
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.ProcContext, ApiAction.GetProcInstContext,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			// Key spellings differ between endpoints (procInstID here, procInstanceId in approve),
			// so each key must stay exactly as the server expects it.
			param.put("procInstID", procInstId);
			param.put("workItemID", workItemId);
			param.put("relationProcInstID", relationProcInstId);
			// isReceiver is sent as receiverView, so a copy receiver gets the read-only view of
			// the instance.
			param.put("receiverView", isReceiver);
			// platform is always 1. startProcess, getProcessCreateDetail and reset send the same
			// value.
			param.put("platform", 1);
			
			// p is both the signed text and the sent body. All parameters must be in place before
			// this call, or the signature no longer matches what is sent.
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				// The raw response is written through logError even on success.
				LogManager.logError("待审批或查看流程的加载流程信息: "+(String)resultApi.getRetObject());
				// If the parser gives null, or a detail without an instance, the next line throws.
				// The catch below then reports it as ERROR_TYPE_BUG.
				WFProcessDetail detail=WorkflowJsonParser.parseProcessDetail((String)resultApi.getRetObject());
				
				//去除重复抄送对象
				List<ReceiverExtItemEntity> receiverExt=detail.getInstance().getReceiverExt();
				if(receiverExt!=null && receiverExt.size()>0){
					List<ReceiverExtItemEntity> copys=new ArrayList<ReceiverExtItemEntity>();
					boolean repeat=false;
					//去重
					for(ReceiverExtItemEntity source:receiverExt){
						repeat=false;
						// Each source entry is compared against every entry already kept, so the
						// work grows with the square of the list size.
						for(ReceiverExtItemEntity copy:copys){
							if(!TextUtils.isEmpty(source.getMemberId()) && !TextUtils.isEmpty(copy.getMemberId()) && source.getMemberId().equals(copy.getMemberId())){
								repeat=true;
								continue;
							}
						}
						if(!repeat){
							copys.add(source);
						}
					}
					// The filtered copy replaces the receiver list on the instance, so the caller
					// never sees the repeated entries.
					detail.getInstance().setReceiverExt(copys);
				}
				
				// The server's time is used, not the device clock, and it is formatted as
				// yyyy/MM/dd HH:mm:ss.
				detail.setServerTime(DateUtil.formatDate(resultApi.getServerTime(), "yyyy/MM/dd HH:mm:ss"));
				
				result.setResult(true);
				result.setEntity(detail);
			}else{
				// setError carries the server's failure details into the result.
				result.setError(resultApi);
			}
		}catch(Exception ex){
			// Local failures such as JSON or parse errors are reported under ERROR_TYPE_BUG with
			// the exception message.
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 审批流程
	 * @param action 流程操作行为
	 * @return 
	 */
	public static CommonResult<String> approve(FlowAction action, long procInstId, long workItemId,String actionDesc,String comment, String receivers, String attatchments, List<WFFieldsSubmitVO> fields){
		// Performs an approval action on a work item and returns only a success flag plus the
		// server description, with no entity. Unlike most methods here, failure is reported with
		// setResult(false) rather than setError, and an exception gives false with no description.
		CommonResult<String> result=new CommonResult<String>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.ProcContext, ApiAction.Approve,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			// The action travels as its action name, not as the enum itself.
			param.put("action",action.getActionName());
			param.put("procInstanceId",procInstId);
			param.put("workItemId",workItemId);
			param.put("actionDesc",actionDesc);
			param.put("comments",comment);
			// A blank receivers string is sent as "".
			param.put("receivers",StringUtil.isBlank(receivers)?"":receivers);
			// The attachments string must be a JSON array text. A null, empty or malformed value
			// makes the constructor throw, and an empty array is sent instead. For example, ""
			// gives [].
			try{
				param.put("attachments",new JSONArray(attatchments));
			}catch(Exception ex){
				param.put("attachments",new JSONArray());
			}
			// Each field goes through JsonUtils.toJson and is parsed back into a JSONObject, so it
			// nests as an object and not as a quoted string. A field whose JSON fails to parse is
			// left out without notice.
			JSONArray jaFileds=new JSONArray();
			if(fields!=null && fields.size()>0){
				for(WFFieldsSubmitVO fvo:fields){
					try{
						jaFileds.put(new JSONObject(JsonUtils.toJson(fvo)));
					}catch(JSONException ex){
						ex.getMessage();
					}
				}
				// With fields present, editFieldData is an array. Without them it is the empty
				// string below, not an empty array.
				param.put("editFieldData",jaFileds);
			}else{
				param.put("editFieldData","");
			}
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				result.setResult(true);
				try{
					// After a successful approval, the instance id is added as a string to the
					// application's cached ids. A failure there is ignored, so the call still
					// reports success.
					MyApplication.getInstance().getCachedIds().add(procInstId+"");
				}catch(Exception ex){
				}
			}else{
				result.setResult(false);
			}
			// The server description is copied whenever it is present, whether the call succeeded
			// or failed.
			if(resultApi.getDescription()!=null){
				result.setDescription(resultApi.getDescription());
			}
		}catch(Exception ex){
			result.setResult(false);
		}
		return result;
	}
	
	
	/**
	 * 启动新流程
	 * @param vo
	 * @return
	 */
	public static CommonResult<String> startProcess(WFProcessSubmitVO vo) {
		// Starts a new process instance from the submitted form and returns the server's
		// description as the entity. The payload-building steps are repeated in reset, so a format
		// change must be made in both.
		CommonResult<String> result=new CommonResult<String>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.StartNewProcess,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			param.put("platform", 1);
			param.put("procType", vo.getProcType());
			param.put("procFullName", vo.getProcFullName());
			param.put("version", vo.getVersion());
			param.put("procTitle", vo.getProcTitle());
			JSONArray jaFileds=new JSONArray();
			List<WFFieldsSubmitVO> fields=vo.getFields();
			if(fields!=null && fields.size()>0){
				for(WFFieldsSubmitVO fvo:fields){
					try {
						jaFileds.put(new JSONObject(JsonUtils.toJson(fvo)));
					} catch (JSONException e) {
					}
				}
			}
			// jsonFormData is the array's text, sent as a string value. approve instead sends
			// editFieldData as a real nested array.
			param.put("jsonFormData", jaFileds.toString());
			param.put("receiver",StringUtil.isBlank(vo.getReceiver())?"":vo.getReceiver());
			try{
				// A blank attachments value becomes new JSONArray(""), which throws. The catch
				// then sends the empty string, so this key carries either an array or "".
				param.put("attachments",new JSONArray(StringUtil.isBlank(vo.getAttatchments())?"":vo.getAttatchments()));
			}catch(Exception ex){
				param.put("attachments","");
			}
			//自定义审批人--拼接审批人字符串的数据格式
			String approveString="";
			List<CustomApproveEntity> approver=vo.getApprovers();
			if(approver!=null && approver.size()>0){
				Iterator<CustomApproveEntity> itApprover=approver.iterator();
				while(itApprover.hasNext()){
					CustomApproveEntity ce=itApprover.next();
					if(ce.getIds()!=null && ce.getIds().size()>0){
						Iterator<String> itId=ce.getIds().iterator();
						while(itId.hasNext()){
							String id=itId.next();
							approveString=approveString+id+";";
						}
						// Cuts the last ";" of the group just added and closes the group with ",".
						approveString=approveString.substring(0,approveString.length()-1)+",";
					}
				}
				// Removes the final ","; the length check covers the case where every group had no
				// ids and the string is still empty.
				if(approveString.length()>0){
					approveString = approveString.substring(0,approveString.length()-1);
				}
			}
			param.put("approvers",approveString);
			// referID is always sent empty.
			param.put("referID", "");
			JSONArray jaRelationProcInstId=new JSONArray();
			long[] relationProcInstId= vo.getRelationProcInstId();
			// A null or empty relation array still sends [] and never null.
			if(relationProcInstId!=null && relationProcInstId.length>0){
				for(long id : relationProcInstId){
					jaRelationProcInstId.put(id);
				}
			}
			param.put("relationProcInstId", jaRelationProcInstId);
			// The agent object goes through JsonUtils.toJson into a nested object. Without an
			// agent, "" is sent.
			param.put("agent", vo.getAgent()!=null?new JSONObject(JsonUtils.toJson(vo.getAgent())):"");
			
			String p=param.toString();
			// Logs the full outgoing payload before signing.
			LogManager.logError("发起流程的数据: "+p);
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				result.setResult(true);
				// The entity is the response description, not its returned object.
				result.setEntity(resultApi.getDescription());
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}

	/**
	 * 获取流程的浏览器链接
	 * @param procFolio 流程编号
	 * @return 浏览器链接
	 */
	public static CommonResult<String> getProcInstViewUrl(String procFolio) {
		// Gets the browser link for a process by its folio number. The returned object is parsed
		// as JSON, and its "Item1" string is the link.
		CommonResult<String> result=new CommonResult<String>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetProcInstViewUrl,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			param.put("procFolio", procFolio);
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				JSONObject jsonObj = new JSONObject(resultApi.getRetObject());
				
				result.setResult(true);
				// getString throws when Item1 is missing, and the catch turns that into
				// ERROR_TYPE_BUG.
				result.setEntity(jsonObj.getString("Item1"));
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 发起流程加载流程表单信息
	 * @param fullName 流程名称
	 * @return 流程表单实体
	 */
	public static CommonResult<WFProcessCreateDetail> getProcessCreateDetail(String fullName, int version){
		// Loads the form definition for starting a process, chosen by full name and version, and
		// stamps it with the formatted server time as getProcessDetail does.
		CommonResult<WFProcessCreateDetail> result=new CommonResult<WFProcessCreateDetail>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetProcInfo,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			param.put("procFullName", fullName);
			param.put("version",version);
			param.put("platform", 1);
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				LogManager.logError("发起流程加载流程表单:  "+(String)resultApi.getRetObject());
				// A null parse result fails on the next line and ends in the catch as
				// ERROR_TYPE_BUG.
				WFProcessCreateDetail detail=WorkflowJsonParser.parseProcessCreateDetail((String)resultApi.getRetObject());
				
				detail.setServerTime(DateUtil.formatDate(resultApi.getServerTime(), "yyyy/MM/dd HH:mm:ss"));
				
				result.setResult(true);
				result.setEntity(detail);
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}
	
	/**
	 *请假消假获取请假单信息
	 */
	public static CommonResult<ArrayList<WorkflowReleanceEntity>> getVacationInstances(String title,int pageIndex,int pageSize){
		
		// Searches leave request instances by title, one page at a time. Folio and both dates are
		// always sent empty, so title is the only filter.
		CommonResult<ArrayList<WorkflowReleanceEntity>> result=new CommonResult<ArrayList<WorkflowReleanceEntity>>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetVactionInstDataList,ApiVersion.V1){};
			
			//构建参数
			JSONObject param = new JSONObject();
			param.put("title", title);
			param.put("folio", "");
			param.put("pageSize", pageSize);
			param.put("pageIndex", pageIndex);
			param.put("beginDate", "");
			param.put("endDate", "");
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount()+ p + "YOUR_SIGN_SECRET");
			
			ResultWebapi<String> resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				// The response is an object whose "Item2" array holds the rows. getJSONArray
				// throws when it is absent, and the catch handles that.
				JSONObject json = new JSONObject(resultApi.getRetObject());
				ArrayList<WorkflowReleanceEntity> list = new ArrayList<WorkflowReleanceEntity>();
				JSONArray arr = json.getJSONArray("Item2");
				if(arr != null && arr.length()>0){
					JSONObject item = null;
					for(int i=0; i<arr.length(); i++){
						item = arr.getJSONObject(i);
						WorkflowReleanceEntity entity = new WorkflowReleanceEntity();
						// Only Folio and ProcTitle are copied. A row missing either key throws and
						// fails the whole call, not just that row.
						entity.setFolio(item.getString("Folio"));
						entity.setTitle(item.getString("ProcTitle"));
						
						list.add(entity);
					}
				}
				result.setEntity(list);
				result.setResult(true);
			}else{
				// Server failure sets only the flag; no error details are copied, unlike methods
				// that call setError.
				result.setResult(false);
			}
			
		}catch(Exception e){
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		
		return result;
	}
	
	public static CommonResult<List<AssetsTypeEntity>> getAssetsByType(String typeId,String controlType){
		
		// Lists assets of one type for a control type. A null returned object gives an empty list
		// that still counts as success.
		CommonResult<List<AssetsTypeEntity>> result=new CommonResult<List<AssetsTypeEntity>>();
		try{
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,
					DataFormat.JSON,EncodingType.UTF_8,ApiModule.Assets, ApiAction.GetAssetsByType,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			//构建参数
			JSONObject param = new JSONObject();
			param.put("typeID", typeId);
			param.put("controlType", controlType);
			
			String p = param.toString();
			
			//设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");
			
			ResultWebapi resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				LogManager.logError("GetAssetsByType():  "+(String)resultApi.getRetObject());
				List<AssetsTypeEntity> list = new ArrayList<AssetsTypeEntity>();
				if(resultApi.getRetObject()!=null){
					JSONArray json = new JSONArray((String)resultApi.getRetObject());
					for(int i=0; i<json.length(); i++){
						// Each array element's text is decoded by a new Gson instance into
						// AssetsTypeEntity.
						list.add(new Gson().fromJson(json.getString(i), AssetsTypeEntity.class));
					}
				}
				result.setEntity(list);
				result.setResult(true);
			}else{
				result.setError(resultApi);
			}
			
		}catch(Exception e){
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 获取待审回复工作项列表
	 * @param account
	 * @param user
	 * @param pageIndex
	 * @param pageSize
	 * @param procFullName
	 * @param status
	 * @param sortField
	 * @param sortOrder
	 * @return
	 */
	public static CommonResult<WFApprovedList> getApprovedList(String account,String user,int pageIndex,int pageSize,String procFullName,FlowStatus status,SortField sortField,SortOrder sortOrder){
		// Fetches one page of items the user has handled. The account and user arguments are not
		// part of the request; the server works from the signed session instead.
		CommonResult<WFApprovedList> result=new CommonResult<WFApprovedList>();
		try{
			WFApprovedList wfs = new WFApprovedList();
			wfs.setTotalNum(-1);
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetProcApproveList,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			param.put("pageIndex", pageIndex);
			param.put("pageSize", pageSize);
			// Concatenating with "" turns a null name into the text "null" instead of leaving the
			// key out.
			param.put("procFullName", ""+procFullName);
			// A null status is sent as the text "null", because putting a real null into a
			// JSONObject removes the key.
			param.put("status", status==null?"null":status);
			// Sort field and order are sent as their string forms, and null becomes "null".
			param.put("sortField", ""+sortField);
			param.put("sort", ""+sortOrder);
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				WFApprovedList list=WorkflowJsonParser.parseApprovedList(resultApi.getRetObject());
				result.setResult(true);
				result.setEntity(list);
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}

	/**
	 * 获取待审任务项列表
	 * @param procFullName
	 * @param sortField
	 * @param sortOrder
	 * @return
	 */
	public static CommonResult<WFApproveList> getApproveList(String account,String user,int pageIndex,int pageSize,String procFullName,SortField sortField,SortOrder sortOrder){
		// Fetches the pending-approval list. It always asks for page 1 with pageSize*pageIndex
		// rows, so each call reloads everything up to the current page. For example, pageIndex 3
		// and pageSize 20 request page "1" with 60 rows.
		CommonResult<WFApproveList> result=new CommonResult<WFApproveList>();
		try{
			WFApproveList wfs = new WFApproveList();
			wfs.setTotalNum(-1);
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetProcTaskList,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			// pageIndex is sent as the string "1", not a number.
			param.put("pageIndex", "1");
			param.put("pageSize", pageSize*pageIndex);
			param.put("procFullName", ""+procFullName);
			param.put("sortField", ""+sortField);
			param.put("sort", ""+sortOrder);
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				WFApproveList list=WorkflowJsonParser.parseApproveList(resultApi.getRetObject());
				// Passes the reported total to CommonApi.saveTodoNumber under "2" before returning
				// the list. A failed call leaves the saved count unchanged.
				CommonApi.saveTodoNumber(list.getTotalNum(),"2");
				result.setResult(true);
				result.setEntity(list);
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 获取传阅任务项列表
	 * @param account
	 * @param user
	 * @param pageIndex
	 * @param pageSize
	 * @param procFullName
	 * @param status
	 * @param sortField
	 * @param sortOrder
	 * @return
	 */
	public static CommonResult<WFReceiveList> getReceiveList(String account,String user,int pageIndex,int pageSize,String procFullName,ReadStatus status,SortField sortField,SortOrder sortOrder){
		// Fetches circulated items, with an optional read status. Like getApproveList, it asks for
		// page 1 holding pageSize*pageIndex rows.
		CommonResult<WFReceiveList> result=new CommonResult<WFReceiveList>();
		try{
			WFReceiveList wfs = new WFReceiveList();
			wfs.setTotalNum(-1);
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetProcReceiveList,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			param.put("pageIndex", "1");
			param.put("pageSize", pageSize*pageIndex);
			param.put("procFullName", ""+procFullName);
			// A null read status is sent as the text "null".
			param.put("status", status==null?"null":status);
			param.put("sortField", ""+sortField);
			param.put("sort", ""+sortOrder);
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				WFReceiveList list=WorkflowJsonParser.parseReceiveList(resultApi.getRetObject());
				result.setResult(true);
				result.setEntity(list);
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}

	/**
	 *请假、补卡(提交前)检测时间重叠
	 *true:没有重叠时间 
	 */
	public static CommonResult<String> checkVacationRepeat(String beginTime,String endTime,long procInstId){
		
		// Checks whether a leave period overlaps existing ones before submitting. true means no
		// overlap; false covers an overlap, a server failure and any exception.
		CommonResult<String> result = new CommonResult<String>();
		
		try{
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Vacation, ApiAction.CheckVacationRepeat,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			//构建参数
			JSONObject param = new JSONObject();
			// ":00" is appended for seconds, so callers pass times to the minute. For example,
			// "09:30" becomes "09:30:00".
			param.put("beginTime", beginTime+":00");
			param.put("endTime", endTime+":00");
			param.put("procInstID", procInstId);
			
			// The single period is wrapped in a one-element array, the same body shape that
			// checkVacationRepeatBatch receives from its caller.
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(param);
			
			String p = jsonArray.toString();
			
			//设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");
			
			ResultWebapi<String> resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			
			if(resultApi.isResult()){
				// An empty response, or an empty array, means no conflict. Any element in the
				// array means a conflict. A non-array body throws and ends as false.
				if(!TextUtils.isEmpty(resultApi.getRetObject())){
					JSONArray json = new JSONArray(resultApi.getRetObject());
					if(json.length()>0){
						result.setResult(false);
					}else{
						result.setResult(true);
					}
				}else{
					result.setResult(true);
				}
				
			}else{
				result.setResult(false);
				// The server's description is kept only when it is non-empty, so the caller can
				// show why the check failed.
				if(!TextUtils.isEmpty(resultApi.getDescription())){
					result.setDescription(resultApi.getDescription());
				}
			}
			
		}catch(Exception e){
			result.setResult(false);
		}
		
		return result;
	}
	
	/**
	 * 新版请假/补卡(提交前)检测时间重叠
	 * @param beginTime
	 * @param endTime
	 * @param procInstId
	 * @param controlType
	 * @return
	 */
	public static CommonResult<String> checkNewVacationRepeat(String beginTime,String endTime,long procInstId,String controlType){
		
		// Same overlap check against the NewVacation module. The body is a plain object, not an
		// array, and it carries the control type under "ControlType" with a capital C.
		CommonResult<String> result = new CommonResult<String>();
		
		try{
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.NewVacation, 
					ApiAction.CheckVacationRepeat,com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			//构建参数
			JSONObject param = new JSONObject();
			param.put("beginTime", beginTime+":00");
			param.put("endTime", endTime+":00");
			param.put("procInstID", procInstId);
			param.put("ControlType", controlType);
			
			String p = param.toString();
			
			//设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");
			
			ResultWebapi<String> resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			
			if(resultApi.isResult()){
				if(!TextUtils.isEmpty(resultApi.getRetObject())){
					JSONArray json = new JSONArray(resultApi.getRetObject());
					// Returns false when the returned array has any element and true when it is
					// empty or the body is blank.
					if(json.length()>0){
						result.setResult(false);
					}else{
						result.setResult(true);
					}
				}else{
					result.setResult(true);
				}
				
			}else{
				result.setResult(false);
				if(!TextUtils.isEmpty(resultApi.getDescription())){
					result.setDescription(resultApi.getDescription());
				}
			}
			
		}catch(Exception e){
			result.setResult(false);
		}
		
		return result;
	}
	
	public static CommonResult<String> checkAssetsNumber(String userId,String procInstId,String code,int number,String controlType){
		
		// Asks the server to check an asset quantity for a user and process instance. The result
		// carries only the success flag and server error details; the returned body is logged but
		// not parsed.
		CommonResult<String> result = new CommonResult<String>();
		
		try{
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Assets, ApiAction.CheckAssetsNumber,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			//构建参数
			JSONObject param = new JSONObject();
			param.put("userID", userId);
			param.put("procInstID", procInstId);
			param.put("code", code);
			param.put("number", number);
			param.put("controlType", controlType);
			
			String p = param.toString();
			
			//设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");
			
			ResultWebapi resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				LogManager.logError("CheckAssetsNumber():  "+(String)resultApi.getRetObject());
				result.setResult(true);
			}else{
				result.setError(resultApi);
			}
					
		}catch(Exception e){
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 执行环节跳转
	 * @param procInstID
	 * @param workItemID
	 * @param actionDesc
	 * @param activityID
	 * @return
	 */
	public static CommonResult<String> gotoActivity(String procInstID,String workItemID,String actionDesc,String activityID){
		// Moves a work item to another activity given by activityID, which is sent under the key
		// backActID. The raw returned string becomes the entity.
		CommonResult<String> result = new CommonResult<String>();
		try {
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.ProcGotoAct,ApiVersion.V1){};
			
			//构建参数
			JSONObject param = new JSONObject();
			param.put("procInstId", procInstID);
			param.put("workItemId", workItemID);
			param.put("actionDesc", actionDesc);
			param.put("backActID", activityID);
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				result.setResult(true);
				result.setEntity((String) resultApi.getRetObject());
			}else{
				result.setError(resultApi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 获取请假详细信息
	 * @param userID
	 * @param itemID
	 * @param viewUser
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public static CommonResult<MyHolidayEntity> getSickLeave(String userID, String itemID, String viewUser, String beginTime, String endTime) {
		// Loads the leave details for one item as seen by viewUser. Both times get ":00" appended,
		// as in the overlap checks.
		CommonResult<MyHolidayEntity> result = new CommonResult<MyHolidayEntity>();
		try {
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.NewVacation, ApiAction.GetSickLeave,ApiVersion.V1){};
			
			//构建参数
			JSONObject param = new JSONObject();
			param.put("itemID", itemID);
			param.put("viewUser", viewUser);
			param.put("beginTime", beginTime+":00");
			param.put("endTime", endTime+":00");
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				LogManager.logError("GetSickLeave():  "+(String)resultApi.getRetObject());
				result.setResult(true);
				// JsonUtils.fromJson decodes the body, and the cast assumes it produces a
				// MyHolidayEntity.
				result.setEntity((MyHolidayEntity) JsonUtils.fromJson((String)resultApi.getRetObject(), MyHolidayEntity.class));
			}else{
				result.setError(resultApi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * 我的申请和我越其中的流程实例列表
	 * @param originatorID
	 * @param beginDate
	 * @param endDate
	 * @param procFolio
	 * @param procTitle
	 * @param procFullName
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static CommonResult<ArrayList<WorkflowReleanceEntity>> getParticipatedProcInsts(String originatorID, String beginDate, String endDate,
			String procFolio, String procTitle, String procFullName, int pageIndex, int pageSize){
		
		// Lists process instances the user started or took part in, filtered by originator, folio,
		// title, process name and date range, page by page.
		CommonResult<ArrayList<WorkflowReleanceEntity>> result=new CommonResult<ArrayList<WorkflowReleanceEntity>>();
		try{
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetParticipateProcInstList,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			//构建参数
			JSONObject param = new JSONObject();
			param.put("originatorId", originatorID);
			param.put("procFullName", procFullName);
			param.put("procTitle", procTitle);
			param.put("procFolio", procFolio);
			param.put("pageSize", pageSize);
			param.put("pageIndex", pageIndex);
			param.put("beginDate", beginDate);
			param.put("endDate", endDate);
			
			String p = param.toString();
			
			//设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");
			
			ResultWebapi<String> resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			
			if(resultApi.isResult()){
				// The response is a top-level array, and each element is decoded separately into
				// WorkflowReleanceEntity.
				JSONArray json = new JSONArray(resultApi.getRetObject());
				ArrayList<WorkflowReleanceEntity> list = new ArrayList<WorkflowReleanceEntity>();
				if(json.length()>0){
					for(int i=0; i<json.length(); i++){
						list.add((WorkflowReleanceEntity) JsonUtils.fromJson(json.getString(i), WorkflowReleanceEntity.class));
					}
				}
				result.setEntity(list);
				result.setResult(true);
			}else{
				// Server failure sets only the flag, with no error details.
				result.setResult(false);
			}
			
		}catch(Exception e){
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		
		return result;
	
	}
	 
	/**
	 * Sends a caller-built array of periods to the same check endpoint that checkVacationRepeat
	 * uses. Each element should be shaped like the object that method builds, with seconds already
	 * included. Success here depends only on isResult; the returned body is not read.
	 */
	public static CommonResult<String> checkVacationRepeatBatch(JSONArray json){
		
		CommonResult<String> result = new CommonResult<String>();
		
		try{
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Vacation, ApiAction.CheckVacationRepeat,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			// The caller's array is the signed body, so it must not be changed after this line.
			String p = json.toString();
			
			//设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");
			
			ResultWebapi<String> resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			
			if(resultApi.isResult()){
				result.setResult(true);
			}else{
				result.setResult(false);
				if(!TextUtils.isEmpty(resultApi.getDescription())){
					result.setDescription(resultApi.getDescription());
				}
			}
			
		}catch(Exception e){
			result.setResult(false);
		}
		
		return result;
	}
	
	/**
	 * 移除我的流程的搜藏
	 * @param procFullName
	 * @return
	 */
	public static CommonResult<String> removeFavorites(String [] procFullName){
		// Removes processes from the user's favorites by full name. It returns null on every path,
		// so callers get no outcome.
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Favorite, ApiAction.RemoveFavoriteProcess,ApiVersion.V1){};

			// 构造参数
			JSONObject param = new JSONObject();
			JSONArray array = new JSONArray();
			for(int i=0;i<procFullName.length;i++){
				// Elements are written at explicit indexes that follow the input order. A null
				// array throws here and the catch absorbs it.
				array.put(i,procFullName[i]);
			}
			param.put("procFullNameArr", array);
	
			String p = param.toString();
	
			// 设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p
					+ "YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute(
					"YOUR_APP_KEY", MyApplication.getInstance()
							.getSessionId(), sign, MyApplication.getInstance()
							.getSessionAccount(), p);
			// The outcome is read but not used.
			resultApi.isResult();

		}catch(Exception e){
			
		}
		return null;
	}
	
	/**
	 * 获取流程列表
	 * @return
	 */
	public static  List<WFProcNameEntity> getProcessList(){
		
		// Lists all processes with an empty "{}" body. The result starts as an empty LinkedList,
		// so failure or an exception returns an empty list.
		List<WFProcNameEntity> list = new LinkedList<WFProcNameEntity>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process,ApiAction.GetProcessList,ApiVersion.V1){};

			// 构造参数
			JSONObject param = new JSONObject();
	
			String p = param.toString();
	
			// 设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p
					+ "YOUR_SIGN_SECRET");
			
			ResultWebapi<String> resultApi = request.execute(
					"YOUR_APP_KEY", MyApplication.getInstance()
							.getSessionId(), sign, MyApplication.getInstance()
							.getSessionAccount(), p);
			
			if(resultApi.isResult()){
				
				// On success, the parser's list replaces the empty default.
				list=WorkflowJsonParser.parseProcNameList(resultApi.getRetObject());
			}

		}catch(Exception e){
			e.getMessage();
		}
		
		return list;
		
	}
	
	public static List<AttendanceEntity> getAttendanceCases(int year,int month){
		// Reads the current user's attendance records for one year and month with a GET request.
		// An exception keeps whatever records were added before it.
		List<AttendanceEntity> list= new ArrayList<AttendanceEntity>();
		try{
			
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.GET,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Attendance,ApiAction.GetAttendanceCase,ApiVersion.V1){};

			// 构造参数
			JSONObject param = new JSONObject();
			param.put("year", year);
			param.put("month", month);
			
			String p = param.toString();
	
			// 设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ "YOUR_SIGN_SECRET");
			
			ResultWebapi resultApi = request.execute(
					"YOUR_APP_KEY", MyApplication.getInstance()
							.getSessionId(), sign, MyApplication.getInstance()
							.getSessionAccount(), p);
			
			if(resultApi.isResult()){
				LogManager.logError("获取当前用户打卡情况: "+ (String) resultApi.getRetObject());
				JSONArray jsonArr = new JSONArray((String)resultApi.getRetObject());
				for(int i=0; i<jsonArr.length(); i++){
					// Each array element is turned back into text and decoded into
					// AttendanceEntity.
					list.add((AttendanceEntity)JsonUtils.fromJson(jsonArr.getJSONObject(i).toString(), AttendanceEntity.class));
				}
			}
			
		}catch(Exception e){
			e.getStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 获取流程实例的审批过程信息
	 * @param procInstId
	 * @param procFullName
	 * @param version
	 * @param procDataField
	 * @param applyParttimeId 相关申请的(兼职)ID,无则填空
	 * @return
	 */
	public static List<WFCommentEntity> getApproveRouteList(long procInstId, String procFullName, int version, Map<String, String> procDataField,String applyParttimeId){
		// Loads the approval route for a process instance, passing form values that can steer the
		// route. Exceptions are dropped, so the list may be empty or hold the records decoded
		// before a failure.
		List<WFCommentEntity> list = new ArrayList<WFCommentEntity>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process,ApiAction.GetProcApproveRouteList,ApiVersion.V1){};

			JSONObject param = new JSONObject();
			param.put("procInstId", procInstId);
			param.put("version", version);
			param.put("procFullName", procFullName);

			//procDataField
			JSONObject dataField = new JSONObject();
			// ApplyParttimeID is put first, so a procDataField entry with the same key overwrites
			// it. In org.json, putting a null value removes the key, so a null id leaves it out.
			dataField.put("ApplyParttimeID",applyParttimeId);
			LogManager.logError("ApplyParttimeId : " + applyParttimeId);
			if(procDataField != null && procDataField.keySet().size() > 0){
				// The keys are copied into an array before the loop, and each value is put under
				// the key's string form.
				for(Object key : procDataField.keySet().toArray()){
					dataField.put(key.toString(), procDataField.get(key.toString()));
				}
			}
			param.put("procDataField", dataField);

			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			
			ResultWebapi<String> resultApi = request.execute(
					"YOUR_APP_KEY", MyApplication.getInstance()
							.getSessionId(), sign, MyApplication.getInstance()
							.getSessionAccount(), p);

			if(resultApi.isResult()){
				JSONArray jsonArr = new JSONArray(resultApi.getRetObject());
				for(int i=0; i<jsonArr.length(); i++){
					// Records are added one at a time, so a decoding failure at element i keeps
					// elements 0 to i-1.
					list.add((WFCommentEntity)JsonUtils.fromJson(jsonArr.getJSONObject(i).toString(), WFCommentEntity.class));
				}
			}
		}catch(Exception e){}
		
		return list;
	}
	
	/**
	 * 流程加签
	 * @param procInstanceId
	 * @param workItemId
	 * @param comments
	 * @param addUser
	 * @param attatchments
	 * @param fields
	 */
	public static boolean approveForAdd(long procInstanceId, long workItemId,String comments,String addUser,String attatchments, List<WFFieldsSubmitVO> fields){
		// Adds a signer to a work item and returns only whether the server accepted. Any exception
		// gives false.
		boolean bl = false;
		try{
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.ProcContext, ApiAction.ApproveForAdd,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			JSONObject param = new JSONObject();
			param.put("procInstanceId", procInstanceId);
			param.put("workItemId", workItemId);
			// Concatenation turns null comments or addUser into the text "null".
			param.put("comments", ""+comments);
			param.put("addUser", ""+addUser);
			// Attachments go as a plain string here, not a parsed array as in approve. A blank
			// value becomes "".
			param.put("attachments","" + (StringUtil.isBlank(attatchments)?"":attatchments) + "");
			JSONArray jaFileds=new JSONArray();
			if(fields!=null && fields.size()>0){
				for(WFFieldsSubmitVO fvo:fields){
					try{
						jaFileds.put(new JSONObject(JsonUtils.toJson(fvo)));
					}catch(JSONException ex){}
				}
			}
			// With no fields, editFieldData is an empty array here, where approve sends "".
			param.put("editFieldData",jaFileds);
			
			String p = param.toString();
			//设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");

			ResultWebapi<String> resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				// A successful add records the instance id in the application's cached ids, the
				// same as approve.
				MyApplication.getInstance().getCachedIds().add(procInstanceId+"");
			}
			bl = resultApi.isResult();
			
		}catch(Exception e){}
		return bl;
	}
	
	/**
	 * 获取当前帐户的流程的授权列表以及调过的流程回显
	 * @return
	 */
	public static CommonResult<WFSubmitProcEntity> getMyFavAuthProcessList(){
		// Gets the processes the account may start, along with those it used before, as one
		// WFSubmitProcEntity.
		CommonResult<WFSubmitProcEntity> result = new CommonResult<WFSubmitProcEntity>();
		try{
			
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetMyFavAuthProcessList,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			JSONObject param = new JSONObject();
			
			// The empty object serializes to "{}", and that text is what gets signed and sent.
			String p = param.toString();
			
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");
			
			ResultWebapi resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				
				WFSubmitProcEntity wfSubmitProc = (WFSubmitProcEntity) JsonUtils.fromJson((String)resultApi.getRetObject(), WFSubmitProcEntity.class);
				result.setEntity(wfSubmitProc);
				result.setResult(true);
			}else{
				result.setResult(false);
			}
			
		}catch(Exception ex){
			// The catch sets nothing, so the result carries only what was set before the
			// exception.
			ex.getMessage();
		}
		return result;
	}
	
	/**
	 * 重置流程
	 * @param vo
	 * @return
	 */
	public static CommonResult<String> reset(WFProcessSubmitVO vo){
		// Resubmits an existing instance, named by procInstId, with new form data. The payload
		// matches startProcess, including the approver string format and the "" fallback for
		// attachments, plus procInstId. The module is ProcContext and the action is Reset.
		CommonResult<String> result=new CommonResult<String>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.ProcContext, ApiAction.Reset,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			param.put("platform", 1);
			param.put("procType", vo.getProcType());
			param.put("procFullName", vo.getProcFullName());
			param.put("version", vo.getVersion());
			param.put("procTitle", vo.getProcTitle());
			param.put("procInstId", vo.getProcInstId());
			
			JSONArray jaFileds=new JSONArray();
			List<WFFieldsSubmitVO> fields=vo.getFields();
			if(fields!=null && fields.size()>0){
				for(WFFieldsSubmitVO fvo:fields){
					try {
						jaFileds.put(new JSONObject(JsonUtils.toJson(fvo)));
					} catch (JSONException e) {
					}
				}
			}
			// Form data travels as array text, just as in startProcess.
			param.put("jsonFormData", jaFileds.toString());
			
			param.put("receiver",StringUtil.isBlank(vo.getReceiver())?"":vo.getReceiver());
			try{
				param.put("attachments",new JSONArray(StringUtil.isBlank(vo.getAttatchments())?"":vo.getAttatchments()));
			}catch(Exception ex){
				param.put("attachments","");
			}
			//自定义审批人--拼接审批人字符串的数据格式
			String approveString="";
			List<CustomApproveEntity> approver=vo.getApprovers();
			if(approver!=null && approver.size()>0){
				Iterator<CustomApproveEntity> itApprover=approver.iterator();
				while(itApprover.hasNext()){
					CustomApproveEntity ce=itApprover.next();
					if(ce.getIds()!=null && ce.getIds().size()>0){
						Iterator<String> itId=ce.getIds().iterator();
						while(itId.hasNext()){
							String id=itId.next();
							approveString=approveString+id+";";
						}
						// Replaces the group's trailing ";" with ",". Only groups that added at
						// least one id reach this line, so the cut never eats an earlier
						// separator.
						approveString=approveString.substring(0,approveString.length()-1)+",";
					}
				}
				if(approveString.length()>0){
					approveString = approveString.substring(0,approveString.length()-1);
				}
			}
			param.put("approvers",approveString);
			param.put("referID", "");
			JSONArray jaRelationProcInstId=new JSONArray();
			long[] relationProcInstId= vo.getRelationProcInstId();
			if(relationProcInstId!=null && relationProcInstId.length>0){
				for(long id : relationProcInstId){
					jaRelationProcInstId.put(id);
				}
			}
			param.put("relationProcInstId", jaRelationProcInstId);
			// Without an agent, "" is sent instead of an object.
			param.put("agent", vo.getAgent()!=null?new JSONObject(JsonUtils.toJson(vo.getAgent())):"");
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				// On success the body is only logged, and the result carries no entity.
				LogManager.logError("Reset():  "+(String)resultApi.getRetObject());
				result.setResult(true);
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}
	
	public static CommonResult<PositiveinfoEntity> getFormData(String uId){
		// Reads personnel form data for one uid with a GET request and decodes it into
		// PositiveinfoEntity.
		CommonResult<PositiveinfoEntity> result = new CommonResult<PositiveinfoEntity>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.GET,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Personnel, ApiAction.FormData,ApiVersion.V1){};
			
			// 构造参数
			JSONObject param = new JSONObject();
			param.put("uid", uId);
	
			String p = param.toString();
	
			// 设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ "YOUR_SIGN_SECRET");
			ResultWebapi resultApi = request.execute(
					"YOUR_APP_KEY", MyApplication.getInstance()
							.getSessionId(), sign, MyApplication.getInstance()
							.getSessionAccount(), p);
			if(resultApi.isResult()){
				// The raw body is logged before decoding.
				LogManager.logError("获取FormData : "+(String)resultApi.getRetObject());
				PositiveinfoEntity info = (PositiveinfoEntity) JsonUtils.fromJson((String)resultApi.getRetObject(), PositiveinfoEntity.class);
				result.setResult(true);
				result.setEntity(info);
			}else{
				result.setError(resultApi);
			}
			
		}catch(Exception e){
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	public static CommonResult<WFAppliedList> getAppliedList(String userID, String viewUserID,int pageIndex,int pageSize,String procFullName, FlowStatus status, SortField sortField, SortOrder sortOrder){
		// Fetches one page of processes the user applied for. Unlike getApprovedList, it sends
		// account and user, and it pages normally with pageIndex and pageSize.
		CommonResult<WFAppliedList> result=new CommonResult<WFAppliedList>();
		try{
			WFAppliedList wfs = new WFAppliedList();
			wfs.setTotalNum(-1);
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetProcApplyList,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			// Null ids become the text "null" through concatenation.
			param.put("account", ""+userID);
			param.put("user", ""+viewUserID);
			param.put("pageIndex", pageIndex);
			param.put("pageSize", pageSize);
			param.put("procFullName", ""+procFullName);
			// A null status is sent as the text "null".
			param.put("status", status==null?"null":status);
			param.put("sortField", ""+sortField);
			param.put("sort", ""+sortOrder);
			
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				LogManager.logError("getWFAppliedList(): " + (String)resultApi.getRetObject());
				WFAppliedList list=WorkflowJsonParser.parseAppliedList((String)resultApi.getRetObject());
				result.setResult(true);
				result.setEntity(list);
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}
	
	/**
	 * 添加我的流程的收藏
	 * @param procFullName
	 * @return
	 */
	public static CommonResult<String> addFavorites(String [] procFullName){
		// Adds processes to the user's favorites by full name. Like removeFavorites, it returns
		// null on every path and discards the outcome.
		try{

			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Favorite, ApiAction.AddFavoriteProcess,ApiVersion.V1){};

			// 构造参数
			JSONObject param = new JSONObject();
			JSONArray array = new JSONArray();
			for(int i=0;i<procFullName.length;i++){
				// A null array throws here, and the empty catch absorbs it.
				array.put(i,procFullName[i]);
			}
			param.put("procFullNameArr", array);
	
			String p = param.toString();
	
			// 设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p
					+ "YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute(
					"YOUR_APP_KEY", MyApplication.getInstance()
							.getSessionId(), sign, MyApplication.getInstance()
							.getSessionAccount(), p);
			resultApi.isResult();

		}catch(Exception e){
			
		}
		return null;
	}

	/**
	 * 流程转发
	 * @param procInstanceId
	 * @param workItemId
	 * @param comments
	 * @param toUser
	 * @param attatchments
	 * @param fields
	 */
	public static boolean approveForRedirect(long procInstanceId, long workItemId,String comments,String toUser,String attatchments, List<WFFieldsSubmitVO> fields){
		// Forwards a work item to toUser and returns only whether the server accepted. It is built
		// like approveForAdd, with toUser in place of addUser and the ApproveForRedirect action.
		boolean bl = false;
		try{
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.ProcContext, ApiAction.ApproveForRedirect,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			JSONObject param = new JSONObject();
			param.put("procInstanceId", procInstanceId);
			param.put("workItemId", workItemId);
			param.put("comments", ""+comments);
			// A null target becomes the text "null" through concatenation.
			param.put("toUser", ""+toUser);
			param.put("attachments","" + (StringUtil.isBlank(attatchments)?"":attatchments) + "");
			JSONArray jaFileds=new JSONArray();
			if(fields!=null && fields.size()>0){
				for(WFFieldsSubmitVO fvo:fields){
					try{
						jaFileds.put(new JSONObject(JsonUtils.toJson(fvo)));
					}catch(JSONException ex){}
				}
			}
			param.put("editFieldData",jaFileds);
			
			String p = param.toString();
			//设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");

			ResultWebapi<String> resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				// A successful forward records the instance id in the cached ids, as approve does.
				MyApplication.getInstance().getCachedIds().add(procInstanceId+"");
			}
			bl = resultApi.isResult();
			
		}catch(Exception e){}
		return bl;
	}
	
	/**
	 * 获取流程实例的相关操作记录
	 * @param procInstId
	 * @return
	 */
	public static CommonResult<String> getCommentByProcInstId(String procInstId){
		// Returns the operation records of an instance as the raw response string. The result is a
		// raw CommonResult, and an exception leaves it unset apart from its defaults.
		CommonResult result = new CommonResult();
		try{
			
			WebApiClient<String> requst = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetCommentByProcInstID,
					com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion.V1){};
			
			JSONObject param = new JSONObject();
			param.put("procInstID", procInstId);
			
			String p = param.toString();
			
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p + "YOUR_SIGN_SECRET");
			
			ResultWebapi resultApi = requst.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
					MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				result.setResult(true);
				// The body is passed through unparsed, so the caller decodes it.
				result.setEntity((String) resultApi.getRetObject());
			}else{
				result.setError(resultApi);
			}
			
			
		}catch(Exception e){
			e.getMessage();
		}
		
		return result;
	}
	
	/**
	 * 获得我有授权的流程列表
	 * @return
	 */
	public static  List<WFProcNameEntity> getMyAuthProcessList(){
		
		// Lists processes the session account is authorized for. The account goes in the body as
		// well as in the signing.
		List<WFProcNameEntity> list = new LinkedList<WFProcNameEntity>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Process, ApiAction.GetMyAuthProcessList,ApiVersion.V1){};

			// 构造参数
			JSONObject param = new JSONObject();
			param.put("account", ""+MyApplication.getInstance().getSessionAccount());//账户id
			
			String p = param.toString();
			
			// 设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount() + p
					+ "YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute(
					"YOUR_APP_KEY", MyApplication.getInstance()
							.getSessionId(), sign, MyApplication.getInstance()
							.getSessionAccount(), p);
			
			if(resultApi.isResult()){
				// On success the parser's list is returned directly. Every other path returns the
				// empty LinkedList.
				return WorkflowJsonParser.parseProcNameList(resultApi.getRetObject());
			}

		}catch(Exception e){
			e.getMessage();
		}
		
		return list;
		
	}
	
	/**
	 * 撤销流程
	 * @param procInstID
	 * @return
	 */
	public static CommonResult<String> revert(String procInstID){
		// Withdraws a process instance by id. On success the body is only logged, and the result
		// has no entity.
		CommonResult<String> result=new CommonResult<String>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.POST,DataFormat.JSON,EncodingType.UTF_8,ApiModule.ProcContext, ApiAction.Revert,ApiVersion.V1){};
			
			//构建参数
			JSONObject param=new JSONObject();
			param.put("procInstId", procInstID);
			String p=param.toString();
			//设置签名
			String sign=Md5Utils.md5Hex("YOUR_APP_KEY"+MyApplication.getInstance().getSessionId() +MyApplication.getInstance().getSessionAccount()+ p+"YOUR_SIGN_SECRET");
			ResultWebapi resultApi = request.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), p);
			if(resultApi.isResult()){
				LogManager.logError("Revert():  "+(String)resultApi.getRetObject());
				result.setResult(true);
			}else{
				result.setError(resultApi);
			}
		}catch(Exception ex){
			result.setError(ErrorType.ERROR_TYPE_BUG,ex.getMessage());
		}
		return result;
	}
	
	
	/**
	 * 获得我的收藏的流程列表
	 * @return
	 */
	public static  List<WFProcNameEntity> getFavoriteProcessList(){
		
		// Lists the user's favorite processes with a GET request, signed without the parameter
		// string. Failure or an exception returns an empty ArrayList.
		List<WFProcNameEntity> list = new ArrayList<WFProcNameEntity>();
		try{
			WebApiClient<String> request = new WebApiClient<String>(HttpMethod.GET,DataFormat.JSON,EncodingType.UTF_8,ApiModule.Favorite, ApiAction.GetFavoriteProcessList,ApiVersion.V1){};

			// 构造参数
			JSONObject param = new JSONObject();
			
			String p = param.toString();
			
			// 设置签名
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ "YOUR_SIGN_SECRET");
			ResultWebapi<String> resultApi = request.execute(
					"YOUR_APP_KEY", MyApplication.getInstance()
							.getSessionId(), sign, MyApplication.getInstance()
							.getSessionAccount(), p);
			
			if(resultApi.isResult()){
				
				 // On success the parser's list replaces the empty default.
				 list=WorkflowJsonParser.parseProcNameList(resultApi.getRetObject());
			}

		}catch(Exception e){
			
		}
		
		return list;
		
	}

}
