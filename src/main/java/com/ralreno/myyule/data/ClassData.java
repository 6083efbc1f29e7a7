/*
 * Serializable holder for a club entry: numeric user and club ids, nickname, title, logo, theme,
 * tag and description.
 */
package com.ralreno.myyule.data;

import java.io.Serializable;

public class ClassData implements Serializable{
	
    private static final long serialVersionUID = -3587892525583152694L;
    public long userId;
	public long clubId;
	public String nickName;//玩聚吧名
	public String title;//详细名
	public String logo;
	
	public String theme;
	public String tag;
	
	public String descn;//介绍

	
}
