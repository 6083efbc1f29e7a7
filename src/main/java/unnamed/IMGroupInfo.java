package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppGroupInfo;

/**
 * A group as the app keeps it in ChatManager: the IM group's settings and roster plus the join
 * right (inRight) the app stores for it.
 */
public class IMGroupInfo extends SIXmppGroupInfo implements GroupChatInfo {

    /** Who may join the group, as the group settings store it. */
    public int inRight;
    /** The room type as a number (1: anyone may add members, 2: members may); 0 when unknown. */
    public int type;

    public IMGroupInfo() {
        super();
    }

    /** A copy of the IM group's fields; the roster lists are shared with the source. */
    public IMGroupInfo(SIXmppGroupInfo g) {
        super();
        groupid = g.groupid;
        owners = g.owners;
        members = g.members;
        ownersO = g.ownersO;
        membersO = g.membersO;
        name = g.name;
        groupImage = g.groupImage;
        creator = g.creator;
        save = g.save;
        push = g.push;
        tone = g.tone;
        top = g.top;
        bizcode = g.bizcode;
        roomtype = g.roomtype;
        enterCode = g.enterCode;
        place = g.place;
        introduct = g.introduct;
        category = g.category;
        geo = g.geo;
        dep_id = g.dep_id;
        biztype = g.biztype;
        count = g.count;
        size = g.size;
        sys_target = g.sys_target;
        mspace_url = g.mspace_url;
        wspace_url = g.wspace_url;
        thdappid = g.thdappid;
        thdroomid = g.thdroomid;
        mspaceUrl = g.mspaceUrl;
        wspaceUrl = g.wspaceUrl;
        editor = g.editor;
        try {
            type = TextUtils.isEmpty(roomtype) ? 0 : Integer.parseInt(roomtype.trim());
        } catch (NumberFormatException e) {
            type = 0;
        }
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return name;
    }

    /** The group name, or the group id while the group has no name. */
    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? groupid : name;
    }

    public boolean isOwner(String account) {
        return account != null && owners.contains(account);
    }

    /** Group admins are its owners. */
    public boolean isAdmin(String account) {
        return isOwner(account);
    }

    public boolean hasMember(String account) {
        return isMember(account);
    }
}
