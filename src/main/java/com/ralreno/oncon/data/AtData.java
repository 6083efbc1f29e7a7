package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 群聊中 @ 的成员
 */
public class AtData implements Serializable {

    public String memberName;
    public String membermobile;
}
