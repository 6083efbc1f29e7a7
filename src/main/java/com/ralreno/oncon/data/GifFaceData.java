package com.ralreno.oncon.data;

/**
 * 表情(gifface 表的一行)，isSpec 为表情栏末尾的"更多"项
 */
public class GifFaceData {

    public String class_name;
    // 分类类型，1 为普通表情
    public String class_type;
    public String image_name;
    public String image_url;
    public boolean isSpec;
}
