package com.ralreno.oncon.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群头像：前四个成员的头像拼成的方图，按群缓存，成员变化时重新拼。
 * One member fills the square; two to four are laid out two per row.
 */
public class GroupHeadBitmapData {

    public static final int SIZE = 120;

    private static GroupHeadBitmapData instance;

    // 群 id -> 拼图所用的成员和拼好的图
    private final HashMap<String, String> cachedMembers = new HashMap<String, String>();
    private final HashMap<String, Bitmap> cachedBitmaps = new HashMap<String, Bitmap>();

    public static synchronized GroupHeadBitmapData getInstance() {
        if (instance == null) {
            instance = new GroupHeadBitmapData();
        }
        return instance;
    }

    /**
     * 没有成员时为 null；取不到头像的成员用默认头像
     */
    public synchronized Bitmap loadHeadBitmap(String groupId, ArrayList<String> members) {
        List<String> heads = members.subList(0, Math.min(4, members.size()));
        if (heads.isEmpty()) {
            return null;
        }
        String key = heads.toString();
        if (key.equals(cachedMembers.get(groupId))) {
            return cachedBitmaps.get(groupId);
        }
        Bitmap group = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(group);
        int cell = heads.size() == 1 ? SIZE : SIZE / 2;
        // 两人时居中成一行
        int top = heads.size() == 2 ? SIZE / 4 : 0;
        for (int i = 0; i < heads.size(); i++) {
            Bitmap head = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(heads.get(i));
            if (head == null) {
                head = HeadBitmapData.getInstance().defaultBM;
            }
            int left = (i % 2) * cell;
            int y = top + (i / 2) * cell;
            canvas.drawBitmap(head, null, new Rect(left, y, left + cell, y + cell), null);
        }
        cachedMembers.put(groupId, key);
        cachedBitmaps.put(groupId, group);
        return group;
    }
}
