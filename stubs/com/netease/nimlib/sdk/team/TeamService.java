// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The teams this process knows; they and their members arrive through {@link #inject}. */
public class TeamService {
    public static final ObserverList<List<Team>> teamUpdates = new ObserverList<>();
    public static final ObserverList<List<TeamMember>> memberUpdates = new ObserverList<>();
    private static final Map<String, Team> teams = new HashMap<>();

    /** A team and its members as the server would sync them; the team observers hear of both. */
    public static void inject(Team team, List<TeamMember> teamMembers) {
        synchronized (teams) {
            teams.put(team.getId(), team);
        }
        List<Team> list = new ArrayList<>();
        list.add(team);
        teamUpdates.emit(list);
        memberUpdates.emit(new ArrayList<>(teamMembers));
    }

    public Team queryTeamBlock(String teamId) {
        synchronized (teams) {
            return teams.get(teamId);
        }
    }
}
