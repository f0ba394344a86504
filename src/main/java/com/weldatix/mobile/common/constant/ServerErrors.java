/*
 * Defines the error vocabulary the client uses when talking to the server, as three independent
 * enums. ErrorCode attaches an integer code to each named session, network, registration or
 * workflow condition. ErrorDescription holds the Chinese message text for server codes, and each
 * of its constants is named "ErrorDesc_" followed by the code. ErrorType sorts failures into five
 * broad categories. Nothing in this file links the enums to each other: a numeric code reaches its
 * message only when a caller builds the matching constant name and passes it to
 * ErrorDescription.findByName.
 */
package com.weldatix.mobile.common.constant;

/**
 * 与服务端通讯的一些错误信息定义
 */ 
public class ServerErrors {
	/**
	 * 错误代码
	 */
	public static enum ErrorCode
	{	
		/** 错误码 1:session过期 */
		ERROR_CODE_SESSION_EXPIRE1(1),
		/** 错误码 2:session过期 */
		ERROR_CODE_SESSION_EXPIRE2(2),
		/** 错误码 3:session过期 */
		ERROR_CODE_SESSION_EXPIRE3(3),
		/** 错误码 4:session过期 */
		ERROR_CODE_SESSION_EXPIRE4(4),
		/** 错误码 1000:session失效 */
		ERROR_CODE_SESSION_EXPIRE5(1000),
		/** 错误码 -1000：session过期 */
		ERROR_CODE_SESSION_EXPIRE6(-1000),
		/** 错误码 1009：session过期 */
		ERROR_CODE_SESSION_EXPIRE(1009),
		/** 错误码 1013：session过期 */
		ERROR_CODE_SESSION_UNAUTHED(1013),
		/** 错误码 1019：session过期 */
		ERROR_CODE_SESSION_PASSPORTNOTFOUND(1019),
		/** 错误码 1024：session过期 */
		ERROR_CODE_SESSION_DISABLED(1024),
		/** 未登录 */
		ERROR_CODE_SESSION_NOT_LOGINED(9002),
		/** 当前登录用户在其他地方登录，此用户已从线路上强制掉线 */
		ERROR_CODE_SESSION_LOGINED_ELSEWHERE(9003),
		/** 用户需要使用sessionID */
		ERROR_CODE_SESSION_EXPIRED(9004),
		/** 错误码 9005：session过期 */
		ERROR_CODE_SESSION_NOT_AUTHED(9005),
		/** 维护 */
		ERROR_CODE_MAINTAIN(995),
		/** 返回初始化失败 */
		ERROR_CODE_NOT_INITED(4),
		
		//---
		/** 通用错误码 */
		ERROR_CODE_COMMON(100),
		/** 
		 * 常用错误码(服务端错误，请求响应数据校验错误，统一处理) 
		 * */
		ERROR_CODE_SERVER(101),
		/** 错误码102  参数错误 */
		ERROR_CODE_PARAM(102),
		/** 连接错误 */
		ERROR_CODE_CONNECTION(103),
		/** 1000104  连接超时 */
		ERROR_CODE_TIMEOUT(1000104),
		/** 1000105  请求超时 */
		ERROR_CODE_CONNECTTIMEOUT(1000105),
		/** 1000106  数据读取超时 */
		ERROR_CODE_SOCKETTIMEOUT(1000106),
		/** 1000107   连接不可用 */
		ERROR_CODE_NOCONNECTION(1000107),
		
		//---
		/** 电话号码错误 */
		ERROR_CODE_REGISTER_PHONE_WRONG(100001),
		/** 电话已被注册  */
		ERROR_CODE_REGISTER_PHONE_USED1(100003),
		/** 电话已被注册 */
		ERROR_CODE_REGISTER_PHONE_USED2(1003),
		/** 已经注册 */
		ERROR_CODE_REGISTER_PHONE_USED3(3),
		/** 今日已达到发送短信短信数量上限  */
		ERROR_CODE_REGISTER_REACHED_LIMIT(-1),
		/** 用户姓名格式错误 */
		ERROR_CODE_REGISTER_NAME_FORMAT_WRONG(100012),
		/** 公司名格式错误 */
		ERROR_CODE_REGISTER_COMPANYNAME_FORMAT_WRONG(100013),
		/** 非手机号码或邮箱 */
		ERROR_CODE_REGISTER_NOT_PHONE_NOR_MAIL(100101),
		/** 账号已经在该企业存在 */
		ERROR_CODE_REGISTER_EXISTED(100102),
		
		//---
		/** 10018 发起人已撤回该流程 */
		ERROR_CODE_WORKFLOW_INSTANCEBEREVERTED(10018);
		
		/**
		 * Numeric code for this condition, set only by the constructor. Codes are not unique
		 * across constants: 3 belongs to both ERROR_CODE_SESSION_EXPIRE3 and
		 * ERROR_CODE_REGISTER_PHONE_USED3, and 4 belongs to both ERROR_CODE_SESSION_EXPIRE4 and
		 * ERROR_CODE_NOT_INITED, so a code alone cannot tell those constants apart.
		 */
		private int code;		
		private ErrorCode(int code) {
			this.code = code;
		}		
		
		/**
		 * Returns the raw integer, for example 1000104 for ERROR_CODE_TIMEOUT. Values run from
		 * negative numbers (-1000, -1) up to seven digits, so callers should not assume a code is
		 * positive or of fixed width.
		 */
		public int getCode() {
			return code;
		}
		
		@Override
		public String toString() {
			// Yields the decimal text of the code instead of the constant name, so
			// ERROR_CODE_PARAM prints as "102" and ERROR_CODE_SESSION_EXPIRE6 as "-1000". Logging
			// a constant or concatenating it into a string therefore shows only the number.
			return "" + this.code;
		}	
	}
	
	/**
	 * 错误码描述.
	 */
	public enum ErrorDescription {

        /**
         * Each constant name is "ErrorDesc_" plus the server code it explains, and findByName
         * depends on this exact spelling, so renaming a constant changes which lookup string finds
         * it. The order of declaration plays no part in the lookup. Some codes share the same
         * text, for example 1006 and 1007, or 1010, 1011 and 1024.
         */
        ErrorDesc_1608("指定人员暂无职级信息"),
        ErrorDesc_5003("文件夹不存在"),
        ErrorDesc_4001("帐号激活邮件模板配置错误"),
        ErrorDesc_10016("流程非撤回状态"),
        ErrorDesc_5006("角色不存在"),
        ErrorDesc_1501("当前帐号已存在于指定组织架构的其他部门中"),
        ErrorDesc_8002("请先将该域名社区升级为高级版"),
        ErrorDesc_10015("流程已完成不能撤销"),
        ErrorDesc_1706("组织节点名称不能为空"),
        ErrorDesc_1702("指定组织节点不存在"),
        ErrorDesc_4002("数据库访问失败"),
        ErrorDesc_1001("请用您的邮箱注册"),
        ErrorDesc_10011("工作项不存在"),
        ErrorDesc_5005("角色已存在"),
        ErrorDesc_10012("流程发起失败"),
        ErrorDesc_1709("当前组织节点与新指定父组织节点的子组织节点名称重复"),
        ErrorDesc_9001("应用不存在、请求非法"),
        ErrorDesc_1603("当前社区的职级体系不存在"),
        ErrorDesc_10006("加签、转签人不得为空"),
        ErrorDesc_8001("此域名已开通该应用"),
        ErrorDesc_6001("单篇投票无权限查看"),
        ErrorDesc_1010("您已被禁用，请与企业管理员联系！"),
        ErrorDesc_5007("发生未知异常"),
        ErrorDesc_1028("超级管理员帐号不可设为禁用或离职"),
        ErrorDesc_1025("当前帐号已经是管理员"),
        ErrorDesc_1605("当前职级体系中职级名称重复"),
        ErrorDesc_1024("您已被禁用，请与企业管理员联系！"),
        ErrorDesc_5004("文档已被签出"),
        ErrorDesc_10005("流程已撤销"),
        ErrorDesc_1602("当前社区的职级体系已存在"),
        ErrorDesc_1021("头像存储失败！"),
        ErrorDesc_1019("在社区中找不到该帐号"),
        ErrorDesc_1032("验证码已失效"),
        ErrorDesc_5008("存在同名子文件夹"),
        ErrorDesc_10013("没有权限撤销流程"),
        ErrorDesc_1003("帐号已存在"),
        ErrorDesc_5012("文档未归档到知识库"),
        ErrorDesc_1801("企业登录别名已被使用"),
        ErrorDesc_5002("用户权限不足"),
        ErrorDesc_2003("无权限操作该临时讨论组"),
        ErrorDesc_10010("转签失败"),       
        ErrorDesc_7000("任务无权限查看"),
        ErrorDesc_2001("临时讨论组中找不到指定成员"),
        ErrorDesc_1601("当前帐号已存在于指定职级体系的其他职级中"),
        ErrorDesc_1007("链接已失效"),
        ErrorDesc_1023("该帐号不可用于i8小时,请与客服联系!"),
        ErrorDesc_10002("流程实例不存在"),
        ErrorDesc_1015("账号和密码不匹配！"),
        ErrorDesc_1031("验证码错误"),
        ErrorDesc_1707("默认组织架构的根节点不能删除"),
        ErrorDesc_6002("投票不存在或已被删除"),
        ErrorDesc_1004("帐号不存在"),
        ErrorDesc_8003("应用开通初始化失败"),
        ErrorDesc_1014("激活邮件发送失败"),
        ErrorDesc_1026("当前帐号不是管理员"),
        ErrorDesc_1036("动态码请勿重复使用，验证错误"),
        ErrorDesc_1029("禁止添加非本企业域的帐号"),
        ErrorDesc_1009("请重新登录！"),
        ErrorDesc_1606("当前职级中包含人员，不可删除"),
        ErrorDesc_10009("加签失败"),
        ErrorDesc_10003("没有权限查看工作项"),
        ErrorDesc_10014("流程已有人参与审批不能撤销"),
        ErrorDesc_1604("当前职级不存在"),
        ErrorDesc_6003("已经参与过此投票"),
        ErrorDesc_3101("添加动态失败"),
        ErrorDesc_3102("调用统一存储失败"),
        ErrorDesc_1018("社区已存在！"),
        ErrorDesc_3201("获取粉丝数和关注数出错"),
        ErrorDesc_3202("没有被关注的用户编号"),
        ErrorDesc_3203("加关注失败"),
        ErrorDesc_3204("已经添加关注"),
        ErrorDesc_3205("群组名已存在"),
        ErrorDesc_3206("退出群组"),
        ErrorDesc_3207("该群不存在"),
        ErrorDesc_3010("没有被评论的动态编号"),
        ErrorDesc_3011("没有被转发的动态编号"),
        ErrorDesc_3012("获取单条动态信息失败"),
        ErrorDesc_3013("没有accountid"),
        ErrorDesc_3014("没有提醒类型"),
        ErrorDesc_3030("添加收藏失败"),
        ErrorDesc_3031("取消收藏失败"),
        ErrorDesc_3050("获取群组信息失败"),
        ErrorDesc_3051("已经是群组成员"),
        ErrorDesc_3052("非公开群，不能直接添加"),
        ErrorDesc_3053("加入群组失败"),

        /** 3000 未知参数 **/
		ErrorDesc_3000("未知参数"),
		/** 3001 未知函数错误或者函数名为空  **/
		ErrorDesc_3001("未知函数错误或者函数名为空"),
		/** 3002  从Request中读取stream并转换为xml的过程中出现异常  **/
		ErrorDesc_3002(" 从Request中读取stream并转换为xml的过程中出现异常"),
		/** 3003 读取添加动态的xml跟节点(kk)出现错误  **/
		ErrorDesc_3003("读取添加动态的xml跟节点(kk)出现错误"),
		/** 3004 参数中没有ID  **/
		ErrorDesc_3004("参数中没有ID"),
		/** 3005 获取某条动态的评论出现错误  **/
		ErrorDesc_3005("获取某条动态的评论出现错误"),
		/** 3006 参数缺少为参数为空  **/
		ErrorDesc_3006("参数缺少为参数为空"),
		/** 3007 转换GUID失败  **/
		ErrorDesc_3007("转换GUID失败"),
		/** 3008 删除动态失败  **/
		ErrorDesc_3008("删除动态失败"),
		/** 3009   当前用户无权删除动态 **/
		ErrorDesc_3009("当前用户无权删除动态"),
        
        /** 10102 添加流程审批人失败 */
        ErrorDesc_10102("添加流程审批人失败"),
	
		/** 8000  域名不存在*/
		ErrorDesc_8000("域名不存在"),
		/** 1002  帐号必须为您的企业邮箱*/
		ErrorDesc_1002("帐号必须为您的企业邮箱"),
		/** 1502  当前组织节点不包含指定帐号*/
		ErrorDesc_1502("当前组织节点不包含指定帐号"),
		/** 1017  密码与重复密码不一致！*/
		ErrorDesc_1017("密码与重复密码不一致！"),
		/** 1030 该帐号状态为不可使用*/
		ErrorDesc_1030("该帐号状态为不可使用"),
		/** 1037 令牌验证错误！*/
		ErrorDesc_1037("令牌验证错误！"),
		/** 1038 新邮箱已经被占用不能修改*/
		ErrorDesc_1038("新邮箱已经被占用不能修改"),
		/** 1701  当前社区默认组织架构未开启*/
		ErrorDesc_1701("当前社区默认组织架构未开启"),
		/** 1033  您的企业是高级用户不接受注册，请与管理员联系*/
		ErrorDesc_1033("您的企业是高级用户不接受注册，请与管理员联系"),
		/** 10100  流程分类名称已存在*/
		ErrorDesc_10100("流程分类名称已存在"),
		/** 10101  该流程分类名称下还有在使用的流程不能删除*/
		ErrorDesc_10101("该流程分类名称下还有在使用的流程不能删除"),
		/** 1703  该组织节点名称已存在，请勿重复输入*/
		ErrorDesc_1703("该组织节点名称已存在，请勿重复输入"),
		/** 1802  企业登录别名已设置*/
		ErrorDesc_1802("企业登录别名已设置"),
		/** 1607  当前职级不可删除*/
		ErrorDesc_1607("当前职级不可删除"),
		/** 1012  该社区已被禁用，请与i8小时客服联系！*/
		ErrorDesc_1012("该社区已被禁用，请与i8小时客服联系！"),
		/** 10008  审批失败*/
		ErrorDesc_10008("审批失败"),
		/** 5010  文件不存在*/
		ErrorDesc_5010("文件不存在"),
		/** 1016  输入不能为空*/
		ErrorDesc_1016("输入不能为空"),
		/** 10001  没有权限查看该流程*/
		ErrorDesc_10001("没有权限查看该流程"),
		/** 1006  链接已失效*/
		ErrorDesc_1006("链接已失效"),
		/** 5009  文档不存在*/
		ErrorDesc_5009("文档不存在"),
		/** 7001  任务已被删除*/
		ErrorDesc_7001("任务已被删除"),
		/** 5011  评论不存在*/
		ErrorDesc_5011("评论不存在"),
		/** 2002  临时讨论组不存在*/
		ErrorDesc_2002("临时讨论组不存在"),
		/** 10018  发起人已撤回该流程*/
		ErrorDesc_10018("发起人已撤回该流程"),
		/** 3032   当前用户无权查看 **/
		ErrorDesc_3032("当前用户无权查看"),
		/** 1022  不能自己举报自己*/
		ErrorDesc_1022("不能自己举报自己"),
		/** 10103  未找到流程信息*/
		ErrorDesc_10103("未找到流程信息"),
		/** 10106  该流程版本已下架*/
		ErrorDesc_10106("该流程版本已下架"),
		/** 1704 指定的组织节点或其子组织节点包含成员*/
		ErrorDesc_1704("指定的组织节点或其子组织节点包含成员"),
		/** 1020  头像正在上传中*/
		ErrorDesc_1020("头像正在上传中"),
		/** 10017  该流程只能发起人重发*/
		ErrorDesc_10017("该流程只能发起人重发"),
		/** 10004  审批通过*/
		ErrorDesc_10004("审批通过"),
		/** 1011  您已被禁用，请与企业管理员联系！*/
		ErrorDesc_1011("您已被禁用，请与企业管理员联系！"),
		/** 10105  数据源已存在*/
		ErrorDesc_10105("数据源已存在"),
		/** 1013  请重新登录！*/
		ErrorDesc_1013("请重新登录！"),
		/** 10104  没有权限发起该流程*/
		ErrorDesc_10104("没有权限发起该流程"),
		/** 1034  令牌已禁用，请联系i8小时客服！*/
		ErrorDesc_1034("令牌已禁用，请联系i8小时客服！"),
		/** 998  请求参数验证失败*/
		ErrorDesc_998("请求参数验证失败"),
		/** 1035  动态码错误次数超过限制，请联系i8小时客服！*/
		ErrorDesc_1035("动态码错误次数超过限制，请联系i8小时客服！"),
		/** 10007  当前用户不是该流程的参与人,不能进行该操作*/
		ErrorDesc_10007("当前用户不是该流程的参与人,不能进行该操作"),
		/** 10000  没有权限发起该流程*/
		ErrorDesc_10000("没有权限发起该流程"),
		/** 1803  企业信息不存在*/
		ErrorDesc_1803("企业信息不存在"),
		/** 1005  帐号无权操作*/
		ErrorDesc_1005("帐号无权操作"),
		/** 1705  该架构名称已存在，请勿重复输入*/
		ErrorDesc_1705("该架构名称已存在，请勿重复输入"),
		/** 1027  当前帐号无权访问设置中心*/
		ErrorDesc_1027("当前帐号无权访问设置中心"),
		/** 15000 读取模板主表失败*/
		ErrorDesc_15000("读取模板主表失败"),
		/** 15001 模板已经停用或者审批未通过*/
		ErrorDesc_15001("模板已经停用或者审批未通过"),
		/** 15002 读取表单Form失败*/
		ErrorDesc_15002("读取表单Form失败"),
		/** 15003 读取DataField失败*/
		ErrorDesc_15003("读取DataField失败"),
		/** 15030 父类不存在*/
		ErrorDesc_15030("父类不存在"),
		/** 15031  分类名称不能重复*/
		ErrorDesc_15031("分类名称不能重复"),
		/** 1060  帐号不是手机号码或邮箱*/
		ErrorDesc_1060("帐号不是手机号码或邮箱"),
		/** 1061  账号已存在该社区中，无需再邀请*/
		ErrorDesc_1061("账号已存在该社区中，无需再邀请"),
		/** 999  小8也不知道自己怎么了，等待程序猿拯救*/
		ErrorDesc_999("小8也不知道自己怎么了，等待程序猿拯救"),
		/** 1008  小8正在外太空漫游，请稍等O(∩_∩)O*/
		ErrorDesc_1008("小8正在外太空漫游，请稍等O(∩_∩)O"),
		/** 10099  小8正在外太空漫游，请稍等O(∩_∩)O */
		ErrorDesc_10099("小8正在外太空漫游，请稍等O(∩_∩)O");
		

		/**
		 * Message text for the code, assigned once by the constructor and not changed anywhere in
		 * this enum.
		 */
		private String description;
		

		private ErrorDescription(String description) {
			this.description = description;
		}		
		
		/**
		 * Compares each constant's name() to the argument with equals, in declaration order, and
		 * returns the first match. The comparison is exact and case-sensitive: "ErrorDesc_1009"
		 * returns the constant whose text asks the user to log in again, while "1009" or
		 * "errordesc_1009" returns null. A null argument matches nothing, because equals(null) is
		 * false, so it also returns null rather than throwing. Each call scans a new array from
		 * values(), so the cost grows with the number of constants.
		 */
		public static ErrorDescription findByName(String name) {
			ErrorDescription[] values = ErrorDescription.values();
			if (values != null && values.length > 0) {
				for (ErrorDescription item : values) {
					if (item.name().equals(name)) {
						return item;
					}
				}
			}
			// Reached when no constant has the given name, so callers must check for null before
			// calling getDescription.
			return null;
		}
			
		/**
		 * Returns the message exactly as stored, including the leading space in the ErrorDesc_3002
		 * text.
		 */
		public String getDescription() {
			return description;
		}	
	}

	/**
	 * Broad category of a failure, covering business errors, two kinds of network error, server
	 * faults and client-side bugs. Unlike ErrorCode it has no getter, so toString is the only way
	 * to read its number.
	 */
	public static enum ErrorType
	{
		/** 业务错误 */
		ERROR_TYPE_BUSINESS(1),
		/** 网络错误（没联网） */
		ERROR_TYPE_NONET(2),
		/** 网络错误（连接超时） */
		ERROR_TYPE_NET_TIMEOUT(3),
		/** 服务器异常 */
		ERROR_TYPE_SERVER(4),
		/** 客户端自身BUG */
		ERROR_TYPE_BUG(5);
		
		/**
		 * Category number from 1 to 5, following declaration order, and set only by the
		 * constructor.
		 */
		private int value;
		
		private ErrorType(int value) {
			this.value = value;
		}

		
		/**
		 * Returns the number as text rather than the constant name: ERROR_TYPE_NET_TIMEOUT gives
		 * "3" and ERROR_TYPE_BUG gives "5".
		 */
		@Override
		public String toString() {			
			return ""  + this.value;
		}
		
	}
}
