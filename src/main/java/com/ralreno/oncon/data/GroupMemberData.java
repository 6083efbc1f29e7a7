package com.ralreno.oncon.data;

import java.io.Serializable;

import unnamed.FieldIndexable;

/**
 * 群成员，按昵称建立索引
 */
public class GroupMemberData implements FieldIndexable, Serializable {

    public String mobile;
    public String nick;
    // 昵称拼音，由索引列表填入
    public String pinyin;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getFieldIndexBy() {
        return nick;
    }

    @Override
    public void setFieldIndexBy(String fieldIndex) {
        this.nick = fieldIndex;
    }

    @Override
    public void setFieldPinyinIndexBy(String fieldIndexPinyin) {
        this.pinyin = fieldIndexPinyin;
    }
}
