package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A department of an enterprise's organisation tree (the root has id "0"): its parent, level,
 * sort number, number of employees, and whether it is opened in the tree and has children.
 */
public class EnterpriseBranch implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String enterCode;
    public String name;
    public String parentId;
    public int level;
    public boolean expanded;
    public boolean hasChild;
    public int sort_no;
    public String empNumber = "0";

    public EnterpriseBranch(String id, String enterCode, String name, String parentId, int level, boolean expanded,
            boolean hasChild, int sortNo) {
        this.id = id;
        this.enterCode = enterCode;
        this.name = name;
        this.parentId = parentId;
        this.level = level;
        this.expanded = expanded;
        this.hasChild = hasChild;
        this.sort_no = sortNo;
    }
}
