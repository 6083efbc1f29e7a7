package com.ralreno.oncon.data;

/**
 * A category (industry) of the public account directory.
 */
public class CategoryData {
    public String id;
    public String name;
    public String updTime;
}
