/*
 * Holds one group chat's settings and its membership, kept in two parallel forms for each role:
 * plain account-ID lists (owners, members) and matching SIXmppGroupMember lists (ownersO,
 * membersO) that also carry a user type. Every add, remove and parse method here updates both
 * forms of a role together, so code that edits one list must edit its partner too. Server actions
 * such as create, invite, kick and leave go through the GroupManager singleton, and invite and
 * kick change the local lists only after the server call reports success. Membership can be
 * written to comma-separated strings for storage and rebuilt from those strings or from a JSON
 * array whose entries carry a role.
 */
package com.ralreno.oncon.api;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiResult;

public class SIXmppGroupInfo {
    public String groupid;//群ID
    /**
     * owners and ownersO hold the same accounts, as do members and membersO; lookups by ID use the
     * string lists, while serialisation and user-type lookups use the object lists.
     */
    public ArrayList<String> owners;
    public ArrayList<String> members;
    public ArrayList<SIXmppGroupMember> ownersO;
    public ArrayList<SIXmppGroupMember> membersO;
    public String name = "";//群名称
    public String groupImage;
    public String creator;
    public String save = "1";
    public String push = "1";
    public String tone = "1";
    public String top = "0";
    /**
     * The comma between serialised entries; setRoomtypeFromDB also splits on it, while
     * getRoomtype4DB writes a literal ",", so the two must stay equal.
     */
    public static final String member_split = ",";

    public String bizcode;
    public String roomtype;
    public String enterCode = "";
    public String place;//地点
    public String introduct;//简介
    public String category;//分类
    public String geo;//经纬度
    public String dep_id;//部门Id
    public String biztype;
    public int count;//人数
    public int size;//人数
    public String sys_target;//系统应用
    public String mspace_url;//会议路径
    public String wspace_url;//协同路径
    public String thdappid;//第三方appid
    public String thdroomid;//第三方roomid

    public String mspaceUrl;
    public String wspaceUrl;
    public String editor;

    /**
     * All four lists start empty, so the add and parse methods can append without null checks.
     */
    public SIXmppGroupInfo(){
        owners = new ArrayList();
        members = new ArrayList();
        ownersO = new ArrayList();
        membersO = new ArrayList();
    }

    public static String roomType_1 = "1";
    public static String roomType_2 = "2";
    public static String roomType_3 = "3";
    public static String roomType_4 = "4";
    public static String roomType_5 = "5";
    public static String roomType_6 = "6";

    /**
     * A null owner or member list leaves that role empty; owners are filled before members.
     */
    public SIXmppGroupInfo(String groupid, String name, ArrayList<String> owners, ArrayList<String> members) {
        this();
        this.groupid = groupid;
        this.name = name;
        setOwners(owners);
        setMembers(members);
    }

    public enum RoleType{
        TYPE_OWNER, TYPE_MEMBER
    }

    /**
     * Unlike addMember, this copies every ID as given, duplicates included, and types each one
     * UserType_Member.
     */
    private void setMembers(ArrayList<String> groupMemberList) {
        if(groupMemberList == null)
            return;
        this.members.addAll(groupMemberList);
        for(String groupMember:groupMemberList){
            SIXmppGroupMember member = new SIXmppGroupMember();
            member.userJID = groupMember;
            member.userType = SIXmppGroupMember.UserType_Member;
            membersO.add(member);
        }
    }

    private void setOwners(ArrayList<String> groupOwnerList) {
        if(groupOwnerList == null)
            return;
        this.owners.addAll(groupOwnerList);
        for(String groupOwner:groupOwnerList){
            SIXmppGroupMember member = new SIXmppGroupMember();
            member.userJID = groupOwner;
            // Owners are typed UserType_Member too, so the role comes from which list holds the
            // entry, not from userType.
            member.userType = SIXmppGroupMember.UserType_Member;
            ownersO.add(member);
        }
    }

    /**
     * A null ID gives false; owners are checked before members, each by a linear scan.
     */
    public boolean isMember(String userID){
        if(userID == null)
            return false;
        else if(owners.contains(userID)){
            return true;
        }else if(members.contains(userID)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * An ID already in either role is skipped, so it is never listed twice; an empty string passes
     * this null check but addMemberOnly then ignores it.
     */
    public void addMember(String memberId){
        if(memberId == null)
            return;

        boolean isInGroup = false;
        for(String member:members){
            if(memberId.equals(member)){
                isInGroup = true;
                break;
            }
        }
        for(String owner:owners){
            if(memberId.equals(owner)){
                isInGroup = true;
                break;
            }
        }
        if(!isInGroup) {
            addMemberOnly(memberId);
        }
    }

    /**
     * Appends with no duplicate check; callers that need one should use addMember.
     */
    public void addMemberOnly(String memberId) {
        if(TextUtils.isEmpty(memberId))
            return;
        this.members.add(memberId);
        SIXmppGroupMember member = new SIXmppGroupMember();
        member.userJID = memberId;
        member.userType = SIXmppGroupMember.UserType_Member;
        membersO.add(member);
    }

    public void addOwner(String owner) {
        if(TextUtils.isEmpty(owner))
            return;
        this.owners.add(owner);
        SIXmppGroupMember member = new SIXmppGroupMember();
        member.userJID = owner;
        member.userType = SIXmppGroupMember.UserType_Member;
        ownersO.add(member);
    }

    /**
     * The server invite runs first, and the ID is added locally only when result.code is "0"; any
     * other code leaves the lists unchanged and is returned to the caller.
     */
    public ApiResult inviteMember(String memberId){
        ApiResult result = GroupManager.getInstance().inviteGroupMember(groupid, memberId);
        if("0".equals(result.code)) {
            addMember(memberId);
        }
        return result;
    }

    public ApiResult inviteMembers(ArrayList<String> array){
        // Starts as a non-success code "1", so a null or empty list returns it without any server
        // call.
        ApiResult result = new ApiResult();
        result.code = "1";
        if(array != null && array.size() > 0) {
            result  = GroupManager.getInstance().inviteGroupMembers(groupid, array);
            if("0".equals(result.code)) {
                for (String memberId : array) {
                    addMember(memberId);
                }
            }
        }
        return result;
    }

    /**
     * After a successful kick the account is removed from both roles, since it may be listed in
     * either.
     */
    public boolean kickMember(String memberId){
        if(GroupManager.getInstance().kickMember(groupid, memberId)) {//踢群成员
            removeMemberOnly(memberId);
            removeOwner(memberId);
            return true;
        }
        return false;
    }

    public void removeMember(String memberId) {
        removeOwner(memberId);
        removeMemberOnly(memberId);
    }

    /**
     * List.remove(Object) drops only the first match, and the loop likewise removes only the first
     * matching object, so an ID added twice leaves one copy behind.
     */
    public void removeMemberOnly(String memberId) {
        if(TextUtils.isEmpty(memberId))
            return;
        this.members.remove(memberId);
        SIXmppGroupMember target = null;
        for(SIXmppGroupMember member:membersO){
            if(member.userJID.equals(memberId)){
                target = member;
                break;
            }
        }
        if(target != null){
            membersO.remove(target);
        }
    }


    public void removeOwner(String memberId) {
        if(TextUtils.isEmpty(memberId))
            return;
        this.owners.remove(memberId);
        SIXmppGroupMember target = null;
        for(SIXmppGroupMember member:ownersO){
            if(member.userJID.equals(memberId)){
                target = member;
                break;
            }
        }
        if(target != null){
            ownersO.remove(target);
        }
    }

    /**
     * Gives "" for an empty account or one not found; owners are searched before members.
     */
    public String getMemberUserType(String account) {
        if(TextUtils.isEmpty(account))
            return "";
        SIXmppGroupMember member = getMembers(account);
        return member != null?member.userType:"";
    }

    public SIXmppGroupMember getMembers(String account) {
        if(TextUtils.isEmpty(account)) return null;
        for(SIXmppGroupMember member : ownersO){
            if(account.equals(member.userJID))
                return member;
        }
        for(SIXmppGroupMember member : membersO){
            if(account.equals(member.userJID))
                return member;
        }

        return null;
    }

    /**
     * Returns a new list with owners first, then members; an ID present in both roles appears
     * twice.
     */
    public ArrayList<String> getAllMembers() {
        ArrayList<String> array = new ArrayList<>();
        array.addAll(owners);
        array.addAll(members);
        return array;
    }

    /**
     * 获取四个群成员头像的组合图,优先顺序: 群主,群成员
     */
    public ArrayList<String> getMembers4Head(){

        // Picks up to four IDs, owners first. With 1 owner and 5 members the result is the owner
        // plus the first 3 members; with 6 owners it is the first 4 owners and the method returns
        // early.
        ArrayList<String> array = new ArrayList<>();

        int max4 = 4;
        int count = 0;
        int ownerMax = owners.size();
        for (int j = 0; count < max4 && j < ownerMax; count++,j++) {
            array.add(owners.get(j));
        }

        // count is reused here as the number of slots still free.
        count = max4-array.size();
        if(count <= 0)
            return array;
        int memberMax = members.size();
        for (int j = 0; count > 0 && j < memberMax; count--,j++) {
            array.add(members.get(j));
        }
        return array;
    }

    /**
     * Each entry is written as "jid|type" and entries are joined by commas, e.g. "a|1,b|2";
     * parseMemberFromStr reads this form back, so IDs must not contain "," or "|".
     */
    public String parseMember2Str() {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        for(SIXmppGroupMember member : membersO){
            if(i > 0)
                buffer.append(member_split);
            buffer.append(member.parse2Str());
            i++;
        }
        return buffer.toString();
    }

    public String parseOwner2Str() {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        for(SIXmppGroupMember member : ownersO){
            if(i > 0)
                buffer.append(member_split);
            buffer.append(member.parse2Str());
            i++;
        }
        return buffer.toString();
    }

    /**
     * Appends to the current lists without clearing them, so parsing the same string twice
     * duplicates every entry; entries whose parsed ID is empty are dropped.
     */
    public void parseMemberFromStr(String val) {
        if(TextUtils.isEmpty(val))
            return;
        String[] vals = val.split(member_split);
        for(String v : vals) {
            if(TextUtils.isEmpty(v))
                continue;
            SIXmppGroupMember member = new SIXmppGroupMember();
            member.parseFromStr(v);
            if(!TextUtils.isEmpty(member.userJID)) {
                members.add(member.userJID);
                membersO.add(member);
            }
        }
    }

    public void parseOwnerFromStr(String val) {
        if(TextUtils.isEmpty(val))
            return;
        String[] vals = val.split(member_split);
        for(String v : vals) {
            if(TextUtils.isEmpty(v))
                continue;
            SIXmppGroupMember owner = new SIXmppGroupMember();
            owner.parseFromStr(v);
            if(!TextUtils.isEmpty(owner.userJID)) {
                owners.add(owner.userJID);
                ownersO.add(owner);
            }
        }
    }

    /**
     * Clears all four lists first, so the JSON fully replaces the membership.
     */
    public void parseMemberlistFromJson(JSONArray jsonArray) {
        try {
            owners.clear();
            ownersO.clear();
            members.clear();
            membersO.clear();
            int length = jsonArray.length();
            for(int i=0;i<length;i++){
                JSONObject jo = jsonArray.getJSONObject(i);

                SIXmppGroupMember member = new SIXmppGroupMember();
                member.parseFromJson(jo);

                // A missing "role" key makes getString throw; the catch below logs it and stops
                // the loop, leaving only the entries parsed before it. Roles other than "owner" or
                // "member" are parsed but dropped.
                String role = jo.getString("role");
                if(role.equals("owner")) {
                    owners.add(member.userJID);
                    ownersO.add(member);
                }else if(role.equals("member")) {
                    members.add(member.userJID);
                    membersO.add(member);
                }
            }
        }catch (Throwable e){Log.e(e);}
    }

    /**
     * Packs roomtype and enterCode as "roomtype,enterCode", e.g. "2" and "abc" give "2,abc"; a
     * null part is written as empty.
     */
    public String getRoomtype4DB() {
        StringBuilder value = new StringBuilder();
        value.append(roomtype!=null?roomtype:"");
        value.append(",");
        value.append(enterCode!=null?enterCode:"");

        return value.toString();
    }

    /**
     * Reverses getRoomtype4DB: "2,abc" sets roomtype "2" and enterCode "abc". For "2,"
     * String.split drops the trailing empty part, so enterCode keeps its current value.
     */
    public void setRoomtypeFromDB(String value){
        if(TextUtils.isEmpty(value))
            return;
        String[] vals = value.split(member_split);
        roomtype = vals[0];
        if(vals.length > 1)
            enterCode = vals[1];
    }

    /**
     * A random UUID with its dashes removed, giving 32 hex characters.
     */
    public static String randomNewGroupid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 创建讨论组
     */
    public boolean create(){
        // Success means only that createGroupChat returned a non-null value.
        return GroupManager.getInstance().createGroupChat(this) != null;
    }

    /**
     * 解散讨论组
     */
    public boolean destroy(){
        return GroupManager.getInstance().destroyGroup(groupid, name);
    }

    /**
     * 离开讨论组
     */
    public boolean leave(){
        return GroupManager.getInstance().leaveGroup(groupid, name);
    }

    /**
     * 检查讨论组角色
     */
    public String check_chatroom_role(){
        // Asks for the role of the account currently logged in through ConnectionManager, not of
        // any stored member.
        return GroupManager.getInstance().check_chatroom_role(groupid,ConnectionManager.getInstance().getUsername());
    }

    /**
     * Same as the single-account kick: each account leaves both local roles only after the server
     * reports success.
     */
    public boolean kickMember(List<String> accountList){
        if(GroupManager.getInstance().kickMember(groupid, accountList)) {//踢群成员
            for (String account : accountList) {
                removeMemberOnly(account);
                removeOwner(account);
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the given name and id, not this object's fields.
     */
    public boolean one_key_destroy(String name, String id) {
        return GroupManager.getInstance().onekey_destroyGroup(name, id);
    }

    public String group_add() {
        return GroupManager.getInstance().group_add(this);
    }

    public int group_edit() {
        return GroupManager.getInstance().group_edit(this);
    }

    public int m1_chatroom_role_set(String userId, String roleType) {
        return GroupManager.getInstance().m1_chatroom_role_set(groupid, userId, roleType);
    }

    public String getGroupid() {
        return groupid;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, so changes made through it skip membersO and break the pairing.
     */
    public ArrayList<String> getMembers() {
        return members;
    }

    public ArrayList<String> getOwner() {
        return owners;
    }

    public String getSave() {
        return save;
    }

    public String getPush() {
        return push;
    }

    public String getTone() {
        return tone;
    }

    public String getTop() {
        return top;
    }
}
