// Stand-in for the NetEase IM SDK's TeamService: teams (group chats) of the logged-in account, kept by LocalIm.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamService {
    int queryTeamCountByTypeBlock(TeamTypeEnum type);

    /** Makes a team of the logged-in account and members (used by the demo's TeamCreateHelper). */
    InvocationFuture<Team> createTeam(String name, TeamTypeEnum type, List<String> members);

    /** The team, or null when there is none with that id. */
    Team queryTeamBlock(String teamId);

    /** Teams the logged-in account belongs to. */
    List<Team> queryTeamListBlock();

    /** Called with the teams that were made or changed. */
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);
}
