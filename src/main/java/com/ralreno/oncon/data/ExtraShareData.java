/*
 * Bundles what is to be shared, as Java-serializable fields: media type, link, title, brief,
 * thumbnail, video or file path, picture URLs and original-image choice, with a result code and
 * the share dialog.
 */
package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ShareDialog;

public class ExtraShareData implements Serializable{
    public String mimeType;//图文还是video
    public String content_url;
    public String title;
    public String brief;
    public String videoAlbum;//缩略图
    public String videoPath;
    public String filePath;
    public int result;//具体结果

    public ArrayList<String> picUrls;//转发图片
    public ShareDialog sharePopupWindow;
    public boolean original_isSelected = false;//是否选择原图

}
