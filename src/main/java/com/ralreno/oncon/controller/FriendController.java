package com.ralreno.oncon.controller;

import android.content.Context;
import android.content.Intent;

import com.ralreno.myyule.activity.FriendDetailActivity;
import com.ralreno.oncon.data.PersonInfoData;

/**
 * Opens people's detail screens.
 */
public class FriendController {

	/** The detail screen of the person with this mobile (the "person" extra). */
	public static void go2Detail(Context context, String mobile) {
		PersonInfoData person = new PersonInfoData();
		person.mobile = mobile;
		Intent intent = new Intent(context, FriendDetailActivity.class);
		intent.putExtra("person", person);
		context.startActivity(intent);
	}
}
