package com.ralreno.myyule.data;

/**
 * A ring-back tone: the song, its title, singer and tone id.
 */
public class RingtoneData implements java.io.Serializable {

    private String resID;
    private String title;
    private String nickName;
    private String[] coloringRingID;

    public String getResID() {
        return resID;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String[] getColoringRingID() {
        return coloringRingID;
    }

    /** The tone ids, given as a JSON array or separated by commas. */
    public void setColoringRingID(String ids) {
        String list = ids.replaceAll("[\\[\\]\"]", "");
        coloringRingID = list.isEmpty() ? new String[0] : list.split(",");
    }
}
