package com.ralreno.onloc.activity;

import java.util.ArrayList;

/**
 * 签到界面：screens upload their photos (BaseActivity.createThreadForUploadImage) and get the file
 * addresses back through AfterUploadImgInterface.
 */
public abstract class AttendanceSignInNewActivity extends BaseActivity {

	public interface AfterUploadImgInterface {
		/** The uploaded files' ids, in the order of the local paths; failed uploads are left out. */
		void linkImgUrl(ArrayList<String> list);
	}
}
