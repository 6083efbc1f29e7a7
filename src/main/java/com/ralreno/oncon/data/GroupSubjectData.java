package com.ralreno.oncon.data;

/**
 * The subject (notice) of a group room.
 */
public class GroupSubjectData {
    public String room_subject;
}
