// Stand-in for the NetEase demo's TeamCreateHelper: makes a normal team (discussion group) of the logged-in account
// and the picked accounts, named after its first members, and opens its chat.
package com.netease.nim.demo.team;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public final class TeamCreateHelper {
    private TeamCreateHelper() {
    }

    /**
     * The callback's failure branches close the progress dialog; on success it is closed here. With stayHere true
     * the team's chat is not opened.
     */
    public static void createNormalTeam(final Context context, List<String> accounts, final boolean stayHere,
                                        final RequestCallback<Void> callback) {
        List<String> names = new ArrayList<>();
        names.add(NimUserInfoCache.getInstance().getUserDisplayName(NimUIKit.getAccount()));
        for (String account : accounts) {
            if (names.size() >= 3) {
                break;
            }
            names.add(NimUserInfoCache.getInstance().getUserDisplayName(account));
        }
        DialogMaker.showProgressDialog(context, "正在创建讨论组...");
        NIMClient.getService(TeamService.class)
                .createTeam(TextUtils.join("、", names), TeamTypeEnum.Normal, accounts)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        DialogMaker.dismissProgressDialog();
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        if (!stayHere) {
                            SessionHelper.startTeamSession(context, team.getId());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        } else {
                            DialogMaker.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        } else {
                            DialogMaker.dismissProgressDialog();
                        }
                    }
                });
    }
}
