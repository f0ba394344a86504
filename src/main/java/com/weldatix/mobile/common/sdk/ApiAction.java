/*
 * Lists the API method names, one constant per method. A constant's name() is its exact spelling,
 * case included, so names that differ only in case are separate constants. Inserting a constant
 * changes the ordinal of every constant after it, which matters to any code that stores ordinals
 * rather than names.
 */
package com.weldatix.mobile.common.sdk;

/**
 * WebApi接口方法，名称即URL中的方法段（WebApiClient会把整个URL转成小写）
 */
public enum ApiAction {
    /**
     * Constants are grouped only for readability; the line breaks carry no meaning, and each
     * constant stands alone.
     */
    ActiveDirect, ActiveMobileReg, ActivePassport, AddAppComment, AddBlog, AddComment, AddDocTree,
    AddFavoriteProcess, AddFiles, AddPost, AddReport, AddSchedule, AddTask, AddTaskItem, ApplyJoin,
    Approve, ApproveForAdd, ApproveForRedirect, Authentication, CenterMonthlyItemSummary,
    CenterMonthlySummary, CenterQuarterlyItemSummary, CenterQuarterlySummary,
    CenterYearlyItemSummary, CenterYearlySummary, ChangeAdmin, ChangePassword, Check,
    CheckAssetsNumber, CheckCode, CheckPermission, CheckVacationRepeat, CheckVersion, DelTaskItem,
    Delete, DeleteComment, DeleteDocTree, DeleteReport, DeleteSchedule, EditReport, EditSchedule,
    EvaluateReport, FirstPerson, FormData, GetAllNotices, GetAssetsByType, GetAssetsByUser,
    GetAtBlog, GetAtComment, GetAttendanceCase, GetAttendanceDetail, GetAttendanceMonthly,
    GetAttendanceStar, GetBlogByID, GetCenterAdmin, GetChannel, GetCommentByProcInstID,
    GetCommentList, GetCompanyDTsByParentID, GetCompanyFirsts, GetConfig, GetContractList,
    GetDirectSubSpecial, GetEntity, GetEntityList, GetFavoriteProcessList, GetFolder,
    GetFreeMettingRoom, GetGroupAttendance, GetInviteLink, GetMobilePersons, GetMobileWorkImage,
    GetMsgList, GetMyAuthProcessList, GetMyDocs, GetMyFavAuthProcessList, GetMySummary, GetMyWages,
    GetNoticeList, GetParticipateProcInstList, GetPassport, GetPerson, GetProcApplyList,
    GetProcApproveList, GetProcApproveRouteList, GetProcInfo, GetProcInstContext,
    GetProcInstViewUrl, GetProcReceiveList, GetProcTaskList, GetProcessList, GetPubList,
    GetRelatedProcs, GetReport, GetReportList, GetSchedule, GetScheduleFocus, GetScheduleList,
    GetScheduleToday, GetSchedulesCycle, GetShareMePersons, GetSharePersons, GetSickLeave,
    GetSourceComment, GetSystemRole, GetTaskDetail, GetTaskFeeds, GetTipsContent, GetUpdatedOrgs,
    GetUserTask, GetVactionInstDataList, GetValidCode, GetViewPhonePsns, GetWithMeRelations,
    HandleGroupApply, HaveReadReport, InviteColleague, InvitePerson, IsSenior,
    ItemMonthlyCenterSummary, ItemMonthlySummary, ItemQuarterlyCenterSummary, ItemQuarterlySummary,
    ItemYearlyCenterSummary, ItemYearlySummary, Login, LoginAuth, MonthlySummary, ProcGotoAct,
    PunchCard, QuarterlySummary, RegisterRecommends, RemoveFavoriteProcess, Reset,
    ResetNotificationCount, ResetPassword, Revert, SaveReport, SetCenterAdmin, SetContract,
    SetMobileInfo, SetOrgTree, StartNewProcess, SubmitFile, TempProcExportBatch, TempProcStructure,
    TodaysSummary, UpdateInfo, UpdateNotice, UpdateOrgInfo, UpdateOrgPerson, UpdatePersonInfo,
    /**
     * Every constant up to this point is written in upper camel case. The group constants that
     * follow keep their own mixed casing, so inviteToGroup and InviteToGroup are two distinct
     * constants with different ordinals.
     */
    UpdateStep, UpdateSystemRole, UpdateTaskItem, UpdateTaskStatus, ValidToken, YearlySummary,
    // 群组（Group模块）
    MyGroups, addGroup, inviteToGroup, InviteToGroup, RemoveFromGroup, closeGroup, JoinGroup, QuitGroup, editGroup, GetGroupInfo;
}
