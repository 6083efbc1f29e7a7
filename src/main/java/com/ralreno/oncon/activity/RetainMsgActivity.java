package com.ralreno.oncon.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.ralreno.core.util.DateUtil;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.data.ImData;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ActionPopupMenu;
import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.ClearRecordClickListener;
import unnamed.DeleteSuccessTask;
import unnamed.MessageManager;

/**
 * 消息保留时间: how long chat messages are kept ("1" three months, "2" for ever, "3" seven days;
 * the message list cleans older ones once a week by this choice), and clearing all records.
 * Choosing "1" or "3" deletes the older messages at once and then stores the choice.
 */
public class RetainMsgActivity extends BaseActivity {

    public View itemOneView, itemTwoView, itemThreeView;
    public ActionPopupMenu clearConfirmDialog;

    /** Deletes the messages the chosen keep time leaves out, then DeleteSuccessTask shows it. */
    public static class DeleteCallback implements DialogInterface.OnClickListener {
        public final RetainMsgActivity this$0;
        public final String choiceItem;

        public DeleteCallback(RetainMsgActivity activity, String choiceItem) {
            this.this$0 = activity;
            this.choiceItem = choiceItem;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final String before = "1".equals(choiceItem) ? DateUtil.get3MonthAgoMillis() : DateUtil.get7DayAgoMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImData.getInstance().deleteAllThreadsMessageByTime(before);
                    } catch (Exception e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                        return;
                    }
                    this$0.runOnUiThread(new DeleteSuccessTask(DeleteCallback.this));
                }
            }).start();
        }
    }

    /** Clears every chat message and resets the message list. */
    public class ClearRecordTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                ChatManager.getInstance().clearAllMessages();
                MessageManager.getInstance().reset();
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                return null;
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();
            if (result != null) {
                toastToMessage(R.string.clear_msg_record_end);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retain_msg);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.retain_msg));
        itemOneView = findViewById(R.id.retain_item_one_check);
        itemTwoView = findViewById(R.id.retain_item_two_check);
        itemThreeView = findViewById(R.id.retain_item_three_check);
        String choice = AccountData.getInstance().getChioceItem();
        if (choice == null || choice.length() == 0) {
            choice = "1";
        }
        showChoice(choice);

        clearConfirmDialog = new ActionPopupMenu(this);
        clearConfirmDialog.setTitle(R.string.will_clear_msg_record);
        clearConfirmDialog.addButton(R.string.confirm, new ClearRecordClickListener(this));
    }

    public final void showChoice(String choice) {
        itemOneView.setVisibility("1".equals(choice) ? View.VISIBLE : View.GONE);
        itemTwoView.setVisibility("2".equals(choice) ? View.VISIBLE : View.GONE);
        itemThreeView.setVisibility("3".equals(choice) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.retain_item_one) {
            new DeleteCallback(this, "1").onClick(null, 0);
        } else if (id == R.id.retain_item_two) {
            // kept for ever: nothing to delete
            showChoice("2");
            AccountData.getInstance().setChioceItem("2");
        } else if (id == R.id.retain_item_three) {
            new DeleteCallback(this, "3").onClick(null, 0);
        } else if (id == R.id.retain_clear) {
            clearConfirmDialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }
}
