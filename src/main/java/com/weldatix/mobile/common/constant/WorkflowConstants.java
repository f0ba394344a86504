/*
 * Collects workflow enums whose toString gives a code or key rather than the constant name, plus
 * static maps from sort fields, sort orders, flow states and read states to Chinese display
 * labels. The maps are filled once in the static initializer and never changed afterwards. The
 * label lookups return null for a null argument, and the flow and read lookups fall back to "未知状态"
 * for a constant that has no entry. Several enums also offer a linear fromCode, fromValue,
 * fromPattern or fromName search over values() that returns null when nothing matches.
 */
package com.weldatix.mobile.common.constant;

import java.util.HashMap;
import java.util.Map;

public class WorkflowConstants {

	// 排序字段显示名称
	private static Map<SortField, String> sortFieldNames = new HashMap<>();
	// 排序方式显示名称
	private static Map<SortOrder, String> sortOrderNames;
	// 审批状态显示名称
	private static Map<FlowStatus, String> flowStatusNames;
	// 已读状态显示名称
	private static Map<ReadStatus, String> readStatusNames;
	
	static {
		// sortFieldNames is created at its declaration, but the other three maps are created
		// inside this block, each just before its first put; moving a put above its new HashMap
		// would throw NullPointerException during class initialization.
		sortFieldNames.put(SortField.Default, "默认排序");
		sortFieldNames.put(SortField.CreateDate, "发起时间");
		sortFieldNames.put(SortField.ApprovalDate, "审批时间");
		sortFieldNames.put(SortField.Originator, "发起人");
		sortFieldNames.put(SortField.LastUpdateDate, "更新时间");
		sortOrderNames = new HashMap<>();
		sortOrderNames.put(SortOrder.Asc, "正序");
		sortOrderNames.put(SortOrder.Desc, "倒序");
		flowStatusNames = new HashMap<>();
		// All seven FlowStatus constants get a label here, so getFlowStatusName's fallback only
		// appears for a constant added later without a matching put.
		flowStatusNames.put(FlowStatus.New, "新增");
		flowStatusNames.put(FlowStatus.Active, "审批中");
		flowStatusNames.put(FlowStatus.Completed, "审批通过");
		flowStatusNames.put(FlowStatus.Stopped, "审批未通过");
		flowStatusNames.put(FlowStatus.Error, "错误");
		flowStatusNames.put(FlowStatus.Reverted, "流程已撤回");
		flowStatusNames.put(FlowStatus.Suspend, "流程已挂起");
		readStatusNames = new HashMap<>();
		// All three ReadStatus constants are registered, so the same fallback rule applies to
		// getReadStatusName.
		readStatusNames.put(ReadStatus.Active, "未读");
		readStatusNames.put(ReadStatus.Completed, "已读");
		readStatusNames.put(ReadStatus.Suspend, "挂起");
	}
	
	/**
	 * 审批状态显示名称，未登记的状态返回“未知状态”
	 */
	public static String getFlowStatusName(FlowStatus status) {
		String name;
		// A null status returns null, not the fallback text; FlowStatus.Reverted, for example,
		// gives "流程已撤回".
		if (status == null) {
			name = null;
		} else {
			name = flowStatusNames.get(status);
			if (name == null) {
				name = "未知状态";
			}
		}
		return name;
	}
	
	/**
	 * 排序字段显示名称
	 */
	public static String getSortFieldName(SortField field) {
		// There is no fallback here: a null or unregistered field yields null, so callers must
		// handle null themselves.
		return sortFieldNames.get(field);
	}
	
	/**
	 * 已读状态显示名称，未登记的状态返回“未知状态”
	 */
	public static String getReadStatusName(ReadStatus status) {
		String name;
		if (status == null) {
			name = null;
		} else {
			name = readStatusNames.get(status);
			if (name == null) {
				name = "未知状态";
			}
		}
		return name;
	}

	/**
	 * 排序方式
	 */
	public enum SortOrder{
		/**
		 * 顺序
		 */
		Asc("Asc")
		/**
		 * 逆序
		 */
		,Desc("Desc");
		
		private String value;
		
		private SortOrder(String value) {
			this.value = value;
		}
		
		@Override
		public String toString() {
			return this.value;
		}
	}
	
	/**
	 * 排序字段
	 */
	public enum SortField{
		/**
		 * 默认
		 */
		Default("Default")
		/**
		 * 发起时间
		 */
		,CreateDate("CreateDate")
		/**
		 * 审批时间
		 */
		,ApprovalDate("ApprovalDate")
		/**
		 * 发起人
		 */
		,Originator("Originator")
		/**
		 * 更新时间
		 */
		,LastUpdateDate("LastUpdateDate")
		;
		
		private String value;
		
		private SortField(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	/**
	 * 审批状态
	 */
	public enum FlowStatus {
		/**
		 * 新增(0)
		 */
		New("0")
		/**
		 * 审批中(1)
		 */
		,Active("1")
		/**
		 * 完成(2)
		 */
		,Completed("2")
		/**
		 * 中断(3)
		 */
		,Stopped("3")
		/**
		 * 发生错误(4)
		 */
		,Error("4")
		/**
		 * 已撤回(5)
		 */
		,Reverted("5")
		/**
		 * 挂起(6)
		 */
		,Suspend("6")
		;
		
		private String code;
		
		private FlowStatus(String code) {
			this.code = code;
		}

		/**
		 * Matches against toString, which is the numeric code, so fromCode("5") returns Reverted.
		 * An unknown code returns null, and a null code throws NullPointerException because equals
		 * is called on the argument.
		 */
		public static FlowStatus fromCode(String code){
			for (FlowStatus element : FlowStatus.values()) {
				if(code.equals(element.toString())){
					return element;
				}
			}
			return null;
		}
		
		/**
		 * Returning the code means String.valueOf(FlowStatus.Active) or string concatenation gives
		 * "1", and fromCode relies on this.
		 */
		public String toString() {
			return code;
		}
	}

	/**
	 * 已读状态
	 */
	public enum ReadStatus {
		/**
		 * 未读(0)
		 */
		Active("0")
		/**
		 * 已读(1)
		 */
		,Completed("1")
		/**
		 * 挂起(2)
		 */
		,Suspend("2")
		;
		
		private String code;
		
		private ReadStatus(String code) {
			this.code = code;
		}
		
		/**
		 * Same scan as FlowStatus.fromCode over the codes "0" to "2". ReadStatus.Active and
		 * FlowStatus.New both use "0", so the caller must already know which enum a code belongs
		 * to.
		 */
		public static ReadStatus fromCode(String code){
			for (ReadStatus element : ReadStatus.values()) {
				if(code.equals(element.toString())){
					return element;
				}
			}
			return null;
		}
		
		public String toString() {
			return code;
		}
	
	}
	
	/**
	 * 审批动作
	 */
	public enum FlowAction {
		/**
		 * Each action name equals its constant name, so toString and name() give the same text,
		 * for example "Deny_continue".
		 */
		Create("Create"), 
		Start("Start"), 
		End("End"), 
		Advice("Advice"), 
		Agree("Agree"),
		/**
		 * 拒绝继续审批节点
		 */
		Deny_continue("Deny_continue"), 
		Judgment("Judgment"),
		Superdirector("Superdirector"),
		Redirect("Redirect"),
		Join("Join"),
		Back("Back"), 
		Suspend("Suspend");

		private String actionName;

		private FlowAction(String actionName) {
			this.actionName = actionName;
		}

		public String getActionName() {
			return actionName;
		}
		
		@Override
		public String toString() {
			return this.actionName;
		}
	}
	
	/**
	 * 设计模式
	 */
	public enum DesignMode {
		/**
		 * 独立设计
		 */
		IndependentDesign(0)
		/**
		 * 研发设计
		 */
		,Develop(1)
		/**
		 * 个人设计
		 */
		,PersonalDesign(2)
		/**
		 * 个人设置流程
		 */
		,PersonalSetActivity(3);
		
		private int modeCode;
		
		private DesignMode(int modeCode) {
			this.modeCode = modeCode;
		}

		public int getModeCode() {
			return modeCode;
		}
		
		@Override
		public String toString() {
			// Gives the int code as text, so PersonalDesign gives "2".
			return String.valueOf(this.modeCode);
		}
	}
	
	/**
	 * 默认模式
	 */
	public enum DefaultMode {
		/**
		 * 常规模式
		 */
		Normal("Normal");
		
		private String value;
		
		private DefaultMode(String value) {
			this.value = value;
		}
		
		@Override
		public String toString() {
			return this.value;
		}
	}
	
	/**
	 * 字段可见性<br>
	 * 隐藏(0)、显示(1)、可编辑(2)
	 */
	public enum FieldVisibility {
		/**
		 * 隐藏(0)
		 */
		Hide(0)
		/**
		 * 显示(1)
		 */
		,Show(1)
		/**
		 * 可编辑(2)
		 */
		,Edit(2);
		
		private int mode;
		
		private FieldVisibility(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}
		
		@Override
		public String toString() {
			// Gives the int mode as text, so Edit gives "2" and Hide gives "0".
			return String.valueOf(this.mode);
		}
	}
	
	/**
	 * 字段值校验类型
	 */
	public enum TextValidateType {
		/**
		 * 默认不限类型
		 */
		AllType("unlimited"),
		/**
		 * 邮箱类型
		 */
		EmailType("email"),
		/**
		 * 手机号码
		 */
		PhoneNumberType("phone"),
		/**
		 * 数字
		 */
		NumberType("number"),
		/**
		 * 英文+数字
		 */
		EnglishAndNumberType("numberchar");
		
		private String value;
		
		private TextValidateType(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
		
		/**
		 * Calls getValue().equals(value), so a null argument returns null instead of throwing.
		 * Matching is case-sensitive: "numberchar" finds EnglishAndNumberType, but "NumberChar"
		 * does not.
		 */
		public static TextValidateType fromValue(String value){
			for(TextValidateType type : TextValidateType.values()){
				if(type.getValue().equals(value)){
					return type;
				}
			}
			return null;
		}
	}
	
	/**
	 * 字段值校验类型（编码）
	 */
	public enum TextValidateCode {
		/**
		 * 默认不限类型
		 */
		AllType("0"),
		/**
		 * 邮箱类型
		 */
		EmailType("1"),
		/**
		 * 手机号码
		 */
		MobileNumberType("2"),
		/**
		 * 固定电话
		 */
		CallNumberType("3"),
		/**
		 * 数字
		 */
		NumberType("4"),
		/**
		 * 英文+数字
		 */
		EnglishAndNumberType("5");
		
		private String code;
		
		private TextValidateCode(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * These codes are numeric strings, separate from TextValidateType's words, and
		 * CallNumberType has no TextValidateType counterpart. Like fromValue, this lookup
		 * tolerates null; "3" gives CallNumberType.
		 */
		public static TextValidateCode fromCode(String code){
			for(TextValidateCode type : TextValidateCode.values()){
				if(type.getCode().equals(code)){
					return type;
				}
			}
			return null;
		}
	}
	
	/**
	 * 日期格式类型
	 */
	public enum DateFormatType {
		/**
		 * 日期格式：yyyy-MM
		 */
		Type("yyyy-MM"),
		/**
		 * 日期格式：yyyy-MM-dd
		 */
		TypeOne("yyyy-MM-dd"),
		/**
		 * 日期格式：yyyy-MM-dd HH
		 */
		TypeTwo("yyyy-MM-dd HH"),
		/**
		 * 日期格式：yyyy-MM-dd HH:mm
		 */
		TypeThree("yyyy-MM-dd HH:mm"),
		/**
		 * 日期格式：yyyy-MM-dd HH:mm:ss
		 */
		TypeFour("yyyy-MM-dd HH:mm:ss");
		
		private String pattern;
		
		private DateFormatType(String pattern) {
			this.pattern = pattern;
		}
		
		public String getPattern() {
			return pattern;
		}
		
		/**
		 * Requires an exact string match: "yyyy-MM-dd HH:mm" gives TypeThree, "yyyy-MM-dd
		 * HH:mm:ss" gives TypeFour, and null or any other spacing gives null.
		 */
		public static DateFormatType fromPattern(String pattern){
			for(DateFormatType type : DateFormatType.values()){
				if(type.getPattern().equals(pattern)){
					return type;
				}
			}
			return null;
		}
	}
	
	/**
	 * FormKey字段
	 */
	public enum FormKeyField {

		/**
		 * The keys keep their mixed case ("DepartmentID" and "UserID" against lowercase others),
		 * and toString returns them unchanged, so any String.equals check against them is
		 * case-sensitive.
		 */
		WF_FORMKEY_DEPARTMENTID("DepartmentID")
		,WF_FORMKEY_USERID("UserID")
		,WF_FORMKEY_DIVISION("division")
		,WF_FORMKEY_RANK("rank")
		,WF_FORMKEY_POST("post")
		,WF_FORMKEY_SERIALNUM("serialnum")
		,WF_FORMKEY_JOINDATE("joindate")
		,WF_FORMKEY_IDCARD("idcard")
		,WF_FORMKEY_BIRTHDAY("birthday")
		,WF_FORMKEY_TEL("tel")
		,WF_FORMKEY_PHONENUMBER("phonenumber")
		,WF_FORMKEY_EMAIL("email")
		;
		
		private String key;
		
		private FormKeyField(String key) {
			this.key = key;
		}
		
		@Override
		public String toString() {	
			return this.key;
		}
	}
	
	/**
	 * 控件类型
	 */
	public enum ControlType {
		/**
		 * The codes are strings and are not contiguous. Below 35, codes 25 and 29 are unused,
		 * UserKeyAndDepartmentKey uses "1888", and the values run up to "10001". There is no
		 * reverse lookup here, so turning a code back into a constant needs a scan of values().
		 */
		TextBox("0")
		,TextArea("1")
		,Hidden("2")
		
		,DropdownList("3")
		,Radio("4")
		,CheckBox("5")
		,UserKey("6")
		,DepartmentKey("7")
		,UserKeyAndDepartmentKey("1888")
		,Calendar("8")
		/**
		 * 富文本框
		 */
		,RichTextBox("9")
		,Grid("10")
		,MoneyBox("11")
		,UserInfoComponent("12")
		,SubSet("13")
		
		,TextDescription("14")
		
		// 插入分隔栏(15)
		,SplitLineBar("15")
		// 顺序号(16)
		,Sum("16")
		// 自动计算(17)
		,AutoCalculate("17")
		,CustomTableCompoent("18")
		// 自动流水号(19)
		,AutoSerialNumber("19")
		// 表格添加请假(20)
		,GridHoliday("20")
		// 表格加班流程(21)
		,GridOvertime("21")
		// 表格销假流程(22）
		,GridTerminate("22")
		// 使用资产(23)
		,UseAssets("23")
		// 归还资产(24)
		,ReturnAssets("24")
		// 表格添加假期(26)
		,GridHolidayNew("26")
		// 表格加班流程(27)
		,GridOvertimeNew("27")
		// 表格销假流程(28）
		,GridTerminateNew("28")
		// 预算（表格项）(34)
		,GridBudget("34")
		// 收入（表格项）(35)
		,GridIncome("35")
		// 快速打卡(40)
		,ClockOn("40")
		// 快速外勤(41)
		,Legwork("41")
		// 快速调休(42)
		,positive("42")
		// 自定义公式(50)
		,AutoCalculateNew("50")
		// 快费用申请(1004)
		,CostToApply("1004")
		// 快费用报销(1005)
		,CostToCancel("1005")
		// 到费用申请(3201)
		,CostToApplyNew("3201")
		// 到费用报销(3202)
		,CostToCancelNew("3202")
		,BudgetApplicationComponent("30")
		,BudgetVerifyComponent("31")
		,BudgetUsedComponent("32")
		,BudgetAdjustComponent("33")
		// 合同编号
		,ContractNumber("3304")
		// 合同信息
		,Contract("3303")
		
		// 富文本编辑器10000
		,kdeditor("10000")
		// 文本描述10001
		,text("10001")
		;

		private String code;

		private ControlType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		@Override
		public String toString() {
			return this.code;
		}
	}

	/**
	 * 控件名称
	 */
	public enum ControlName {
		TextBox("Text")
		,DropdownList("Dropdown")
		,Radio("RadioButton")
		,CheckBox("Checkbox")
		,UserKey("UserKey")
		,DepartmentKey("OrgKey")
		,Calendar("DatePicker")
		,AutoCalc("AutoCalculate")
		/**
		 * 从表控件(明细控件)
		 */
		,SubSet("Subsetoption")
		;
		
		private String name;

		private ControlName(String name) {
			this.name = name;
		}

		/**
		 * Matches the name string, not the constant name, and is case-sensitive.
		 * fromName("Dropdown") returns DropdownList, fromName("DropdownList") returns null, and a
		 * null argument returns null.
		 */
		public static ControlName fromName(String name){
			for(ControlName cName : ControlName.values()){
				if(cName.getName().equals(name)){
					return cName;
				}
			}
			return null;
		}
		
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return this.name;
		}
		
	}
	
	/**
	 * 组件类型
	 */
	public enum ComponentKind
	{
		// 用户控件
		UserKey("UserKey")
		
		// 部门控件
		,orgKey("orgKey")
		
		//文本
		,Text("Text")
		
		//列表
		,List("List")
		
		//表格
		,Grid("Grid")
		
		//明细控件
		,Subset("Subset")
		
		// 假期（汇总）组件
		,VacationSummaryComponent("VacationSummaryComponent")
		
		//富文本控件
		,Kdeditor("Kdeditor") 
		
		//用户信息控件
		,userinfocomponent("userinfocomponent")
		// 文本（易读模式）
		,SimpleTextBox("SimpleTextBox")
		
		;
		/**
		 * Every name string equals its constant name, including the lowercase orgKey and
		 * userinfocomponent, so toString and name() agree.
		 */
		private String name;
		
		private ComponentKind(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
	}
}
