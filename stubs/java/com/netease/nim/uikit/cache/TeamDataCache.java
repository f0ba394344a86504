// Stand-in for the NetEase UIKit's TeamDataCache: teams of the logged-in account from the IM's TeamService, and
// observers told when teams are made or changed.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeamDataCache {
    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    private static TeamDataCache instance;

    private final List<TeamDataChangedObserver> observers = new CopyOnWriteArrayList<>();
    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            for (TeamDataChangedObserver observer : observers) {
                observer.onUpdateTeams(teams);
            }
        }
    };

    public static synchronized TeamDataCache getInstance() {
        if (instance == null) {
            instance = new TeamDataCache();
        }
        return instance;
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver observer) {
        if (observers.isEmpty()) {
            NIMClient.getService(TeamService.class).observeTeamUpdate(teamUpdateObserver, true);
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver observer) {
        observers.remove(observer);
        if (observers.isEmpty()) {
            NIMClient.getService(TeamService.class).observeTeamUpdate(teamUpdateObserver, false);
        }
    }

    public Team getTeamById(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    /** Members have no nickname inside a team in this IM, so there is none to give. */
    public String getTeamNick(String teamId, String account) {
        // This stub always gives null, even for advanced teams; the NetEase UIKit returns the
        // member's team nickname when the team is advanced and that nickname is set. As a result,
        // getTeamMemberDisplayName here never prefers a team nickname.
        return null;
    }

    public String getTeamMemberDisplayName(String teamId, String account) {
        return NimUserInfoCache.getInstance().getUserDisplayName(account);
    }
}
