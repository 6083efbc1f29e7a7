package com.ralreno.onloc.ability;

import android.database.Cursor;

import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.TaskDbAdapter;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.entry.TaskFeedback;

import java.util.ArrayList;

/**
 * 工作任务的业务能力：任务关联客户的查询及任务反馈的保存。
 */
public class TaskListAbility extends BaseAbility {

	public TaskDbAdapter taskDbAdapter;

	public TaskListAbility(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void initPreferences() {
	}

	@Override
	public void initDatabase() {
		taskDbAdapter = (TaskDbAdapter) DatabaseMan.getInstance(mActivity).getDbAdapter("TaskDbAdapter");
	}

	/**
	 * 任务中还没有反馈的客户（编号、姓名、手机号），供反馈时选择
	 */
	public ArrayList<CustomerInfo> findCustList4FeeAdd1(String taskNumber) {
		ArrayList<CustomerInfo> list = new ArrayList<CustomerInfo>();
		Cursor c = taskDbAdapter.fetchAllCustData4FeeByTaskNo(taskNumber);
		try {
			while (c.moveToNext()) {
				CustomerInfo cust = new CustomerInfo();
				cust.setNumber(c.getString(1));
				cust.setName(c.getString(3));
				cust.setSim(c.getString(4));
				list.add(cust);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 保存任务反馈，返回行号，失败为 -1
	 */
	public long saveTaskFeedBack(TaskFeedback taskFeedback) {
		return taskDbAdapter.saveFeedBack(taskFeedback);
	}
}
