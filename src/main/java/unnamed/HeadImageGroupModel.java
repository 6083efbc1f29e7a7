package unnamed;

import java.util.ArrayList;

/**
 * What Glide loads for a group's head picture: the group and its members (the picture is made
 * from the members' heads). Equal groups with equal members are the same cache entry.
 */
public class HeadImageGroupModel {

    public final String groupId;
    public final ArrayList<String> members;

    public HeadImageGroupModel(String groupId, ArrayList<String> members) {
        this.groupId = groupId;
        this.members = members == null ? new ArrayList<String>() : members;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HeadImageGroupModel)) {
            return false;
        }
        HeadImageGroupModel other = (HeadImageGroupModel) o;
        return (groupId == null ? other.groupId == null : groupId.equals(other.groupId))
                && members.equals(other.members);
    }

    @Override
    public int hashCode() {
        return (groupId == null ? 0 : groupId.hashCode()) * 31 + members.hashCode();
    }
}
