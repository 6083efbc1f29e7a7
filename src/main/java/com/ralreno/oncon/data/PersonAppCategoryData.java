package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * 个人应用分类
 */
public class PersonAppCategoryData {

    public String categoryId;
    public String categoryName;
    public ArrayList<PersonAppData> list;
}
