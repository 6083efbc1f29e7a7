/*
 * Serializable contact-list friend record with public fields; it derives a pinyin from remark and,
 * from that pinyin, an upper-case section letter for indexing.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.StringBuildUtils;
import unnamed.PinyinUtils;

//通讯录好友
public class LinkManFriend implements Serializable {
    public String id;
    public String enterName;
    public String jobs;
    public String mobile;
    public String email;
    public String remark;
    public String photo;//头像
    public String department;
    public String pinyin;//名字拼音
    public String onconUUID;//服务端uuid

    public void genPinyin() {
        // An empty remark leaves any earlier pinyin unchanged.
        if (!TextUtils.isEmpty(remark)) {
            this.pinyin = PinyinUtils.toPinyin(remark);
        }
    }


    public String getSection(){
        // Uses the first pinyin character: for example, "zhang" gives "Z", while a digit, a symbol
        // or an empty pinyin gives "#".
        if(TextUtils.isEmpty(pinyin))return "#";
        String c = pinyin.substring(0,1);
        if(StringBuildUtils.matches("[a-zA-Z]",c)){
            return c.toUpperCase();
        }
        return "#";
    }
}
