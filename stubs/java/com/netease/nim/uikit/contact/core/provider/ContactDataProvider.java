// Stand-in for the NetEase UIKit's ContactDataProvider: the rows of a contact list, taken from the IM. Item types:
// TEAM_NORMAL (0x20001) gives the logged-in account's normal teams (discussion groups), TEAM_ADVANCED (0x20002)
// its advanced teams; each becomes a ContactItem of type 2.
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class ContactDataProvider {
    public static final int TEAM_NORMAL = 0x20001;
    public static final int TEAM_ADVANCED = 0x20002;
    /** Item type of a team row. */
    public static final int ITEM_TEAM = 2;

    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    public List<AbsContactItem> provide() {
        List<AbsContactItem> items = new ArrayList<>();
        for (int itemType : itemTypes) {
            TeamTypeEnum teamType = itemType == TEAM_NORMAL ? TeamTypeEnum.Normal
                    : itemType == TEAM_ADVANCED ? TeamTypeEnum.Advanced : null;
            if (teamType == null) {
                continue;
            }
            for (final Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
                if (team.getType() == teamType) {
                    items.add(new ContactItem(new IContact() {
                        @Override
                        public String getContactId() {
                            return team.getId();
                        }

                        @Override
                        public String getDisplayName() {
                            return team.getName();
                        }
                    }, ITEM_TEAM));
                }
            }
        }
        return items;
    }
}
