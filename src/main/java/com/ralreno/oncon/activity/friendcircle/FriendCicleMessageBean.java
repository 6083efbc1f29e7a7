/*
 * Plain holder for one friend-circle message; operator_action starts as "0" and operator_time as
 * empty.
 */
package com.ralreno.oncon.activity.friendcircle;

public class FriendCicleMessageBean {
	public String operator_mobile;
	public String post_original_image_url;
	public String post_original_text;
	public String operator_action="0";
	public String operator_content;
	public String operator_time="";
}
