package com.ralreno.myyule.data;

/**
 * A suggestion for the search text.
 */
public class Tips implements java.io.Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
