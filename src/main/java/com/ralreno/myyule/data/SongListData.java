package com.ralreno.myyule.data;

/**
 * One of my song lists: id, title, group and number of songs.
 */
public class SongListData implements java.io.Serializable {

    private String id;
    private String title;
    private String groupName;
    private String songSum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSongSum() {
        return songSum;
    }

    public void setSongSum(String songSum) {
        this.songSum = songSum;
    }
}
