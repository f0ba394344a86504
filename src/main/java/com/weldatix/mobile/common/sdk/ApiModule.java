/*
 * Lists the API service modules, one constant per module. Each name() is the constant exactly as
 * declared, case included. Reordering the constants changes their ordinals but not their names.
 */
package com.weldatix.mobile.common.sdk;

/**
 * WebApi服务模块，名称即URL中的模块段（WebApiClient会把整个URL转成小写）
 */
public enum ApiModule {
    Assets, Attendance, Behavior, Blog, CenterAccount, Common, Company, Contract, DocTree, Favorite,
    Group, IMPublic, MobNotice, NewVacation, Org, OrgService, Passport, Payment, PersonInfo, Personnel,
    Posts, ProcContext, Process, ProcRole, Report, Schedule, SysNotice, Task, TempProc, Tips, Vacation, Wages
}
