/*
 * Shows a merchant's comments in a load-more list and lets the user add one through a bottom
 * dialog. onCreate sets up the layout, the views and the listeners, then setValues reads
 * enter_code and loads page 1. CommentsLoader threads and the submitComment thread do the network
 * work and never touch views. They post messages to CommentHandler, which dismisses the progress
 * dialog and then appends a page, rolls pageNo back, or puts a submitted comment first. pageNo is
 * shared state: each load-more pre-increments it and each failed load decrements it.
 */
package com.ralreno.business.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.CommentsData;
import com.ralreno.oncon.widget.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.CommentCancelListener;
import unnamed.CommentListAdapter;
import unnamed.CommentSubmitListener;
import unnamed.NormalProgressDialog;
import unnamed.OnconApiClient;
import unnamed.BaseStringUtils;

public class MerchantCommentActivity extends BaseActivity {

	/**
	 * Told how many items each load added through onLoadMoreComplete, which is passed 0 when a
	 * load brings nothing or fails.
	 */
	public LoadMoreListView commentList;

	/**
	 * Filled from the "enter_code" intent extra in setValues, then read by CommentsLoader and by
	 * the submit thread for every request.
	 */
	public String enterCode = "";

	public CommentListAdapter adapter;

	/**
	 * The same list the adapter displays. Loaded pages are appended at the end and newly submitted
	 * comments are inserted at index 0.
	 */
	public ArrayList<CommentData> comments = new ArrayList<CommentData>();

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and runs
	 * the posted UI updates there.
	 */
	public CommentHandler handler = new CommentHandler();

	static final int PROGRESS_DISMISS = 0;
	static final int MSG_COMMENT_REFLASH = 1;
	static final int MSG_COMMENT_REFLASH_FAIL = 2;
	static final int MSG_COMMENT_SUBMITTED = 3;
	static final int MSG_COMMENT_SUBMIT_FAIL = 4;

	public RatingBar star_ratingbar;
	public TextView star_score;
	public Button comment_btn;

	public NormalProgressDialog progressDialog;

	public class CommentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESS_DISMISS:
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case MSG_COMMENT_REFLASH:
				// The dismissal is queued as a separate message rather than done inline, so it
				// runs after this message's handling.
				handler.sendEmptyMessage(PROGRESS_DISMISS);
				showComments((CommentsData) msg.obj);
				break;
			case MSG_COMMENT_REFLASH_FAIL:
				handler.sendEmptyMessage(PROGRESS_DISMISS);
				// The failed page was not loaded, so the next load-more asks for it again.
				pageNo--;
				commentList.onLoadMoreComplete(0);
				break;
			case MSG_COMMENT_SUBMITTED:
				handler.sendEmptyMessage(PROGRESS_DISMISS);
				CommentData comment = (CommentData) msg.obj;
				// The new comment goes to the top without a reload, so it shows only the fields
				// submitComment filled in.
				comments.add(0, comment);
				adapter.notifyDataSetChanged();
				break;
			// A failed submit only removes the progress dialog. The typed text went with the
			// dialog, and nothing is added to the list.
			case MSG_COMMENT_SUBMIT_FAIL:
				handler.sendEmptyMessage(PROGRESS_DISMISS);
				break;
			}
		}
	}

	public String pageSize = "30";
	/**
	 * The 1-based number of the page requested last. For example, after pages 1 and 2 it is 2, a
	 * scroll asks for 3, and a failure sets it back to 2 so that the next scroll asks for 3 again.
	 */
	public int pageNo = 1;

	public final void showComments(final CommentsData commentsData) {
	    try { 
			// An absent or empty page ends the load with 0 and leaves both the score display and
			// the list unchanged.
			if (commentsData == null
					|| commentsData.commentDatas == null
					|| commentsData.commentDatas.size() <= 0) {
				commentList.onLoadMoreComplete(0);
				return;
			}

			// The text is set before parsing. An empty or non-numeric discuss_score (the loader
			// defaults it to "") still shows here, and the rating is then set to 0.
			star_score.setText(commentsData.discuss_score);
			try {
				star_ratingbar.setRating(Float.parseFloat(commentsData.discuss_score));
			} catch (NumberFormatException e) {
				star_ratingbar.setRating(0f);
			}
			
			// The new page goes after the items already shown, in the order the loader built it.
			comments.addAll(commentsData.commentDatas);
			
			commentList.onLoadMoreComplete(commentsData.commentDatas.size());
			adapter.notifyDataSetChanged();
			
	    } catch (Exception e) {
	    	Log.logException(AppConstants.defaultError, e.getMessage(), e);
	    	commentList.onLoadMoreComplete(0);
	    }
	}

	// 评论列表构造线程
	public final void loadComments(String pageSize, int pageNo) {
		// Each call starts its own thread, and the result comes back only through handler
		// messages.
		final CommentsLoader commentsLoader = new CommentsLoader(this,
				pageSize, pageNo);
		new Thread(commentsLoader).start();
	}

	public void initContentView() {
		setContentView(R.layout.activity_merchant_comment);
	}

	public void initViews() {

		star_ratingbar = (RatingBar) findViewById(R.id.star_ratingbar);
		star_score = (TextView) findViewById(R.id.star_score);
		commentList = (LoadMoreListView) findViewById(R.id.elastsv);

		comment_btn = (Button) findViewById(R.id.comment_btn);
		comment_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;

		case R.id.comment_btn:
			// A new dialog is built on every click. It uses the CommentDialog style, sits at the
			// bottom and is as wide as the default display.
			final Dialog dialog = new Dialog(this, R.style.CommentDialog);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.comment_pop_layout, null);
			dialog.setContentView(layout);
			final EditText commentEdt = (EditText) layout.findViewById(R.id.comment_content_et);
			final RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.comment_rating_rb);
			
			Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);
			cancelBtn.setOnClickListener(new CommentCancelListener(this, dialog));
			Button confirmBtn = (Button) layout.findViewById(R.id.btn_confirm);
			confirmBtn.setOnClickListener(new CommentSubmitListener(this, commentEdt, ratingBar, dialog));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			window.setGravity(Gravity.BOTTOM);
			Display d = getWindowManager().getDefaultDisplay();
			layoutParams = window.getAttributes();
			layoutParams.width = d.getWidth();
			window.setAttributes(layoutParams);
			dialog.show();
			break;
		}
	}

	/**
	 * 提交评论
	 * 
	 * @param commentText
	 */
	public final void submitComment(String commentText, final int score, int isAnonymous) {
		// Copied into finals so the anonymous Runnable below can capture them.
		final String content = commentText;
		final int anonymous = isAnonymous;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any path that does not yield status "0" from the reply counts as a failed
				// submit.
				String result = "1";

				OnconApiClient client = new OnconApiClient(MyApplication.instance);
				JSONObject requestJson = new JSONObject();
				try {
					requestJson.put("version", client.apiVersion);
					requestJson.put("id", client.generateRequestId());
					requestJson.put("type", "add_company_discuss");
					requestJson.put("action", "request");
					requestJson.put("enter_code", enterCode);
					// Score and isanonymous go out as JSON numbers, and title is always sent
					// empty.
					requestJson.put("score", score);
					requestJson.put("mobile", AccountData.getInstance().getBindphonenumber());
					requestJson.put("title", "");
					requestJson.put("content", content);
					requestJson.put("isanonymous", anonymous);
					String response = client.dispatchRequest(OnconApiClient.credentialUrlTemplate, 
							"add_company_discuss", client.apiVersion, requestJson);

					if (!BaseStringUtils.isEmpty(response)) {
						JSONObject responseJson = BaseStringUtils.parseJson(response);
						if (responseJson != null && !responseJson.isNull("status")) {
							result = responseJson.getString("status");
							if(responseJson.has("desc")) {
								responseJson.getString("desc");
							}
						}
					}
				} catch (JSONException e) {
					result = "1";
				}
				// On success the shown comment is built locally from the submitted values rather
				// than from the reply, so fields like id, user_name and title stay unset.
				if ("0".equals(result)) {
					try {
						CommentData comment = new CommentData();
		                comment.content = content;
		                comment.score = String.valueOf(score);
		                comment.isanonymous = String.valueOf(anonymous);
		                comment.mobile = AccountData.getInstance().getBindphonenumber();
		                Date nowDate = new Date(System.currentTimeMillis());
		                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                // The creation time comes from the device clock in yyyy-MM-dd HH:mm:ss
		                // form, not from the server.
		                comment.create_date = format.format(nowDate);
		                handler.obtainMessage(MSG_COMMENT_SUBMITTED, 0, 0, comment).sendToTarget();
		            } catch (Exception e) {
		            	Log.logException(AppConstants.defaultError, e.getMessage(), e);
		            }
				} else {
					handler.obtainMessage(MSG_COMMENT_SUBMIT_FAIL).sendToTarget();
				}
			}
		}).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must run before setListeners, which uses commentList. setValues runs last
		// because it attaches the adapter and starts the first load.
		initContentView();
		initViews();
		setListeners();
		setValues();
	}

	public void setListeners() {

		commentList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The pre-increment advances pageNo before the request, so when it is 1 page 2 is
                // fetched. A failure message undoes this increment.
                loadComments(pageSize, ++pageNo);
            }
            @Override
            public void onRefresh() {
            }
		});
	}

	/**
	 * 加载评论列表
	 */
	public void setValues() {
		
		enterCode = getIntent().getStringExtra("enter_code");

		// The adapter wraps the activity's own comments list, so changing that list and calling
		// notifyDataSetChanged updates the rows.
		adapter = new CommentListAdapter(this, comments);
		commentList.setAdapter(adapter);
		
		progressDialog = new NormalProgressDialog(this, R.style.NormalProgressDialog);
		progressDialog.messageView.setText(getString(R.string.moreapp_downloading));

		// The first load uses pageNo as initialised (1) without incrementing it. Later pages come
		// only from onLoadMore.
		loadComments(pageSize, pageNo);

	}

}
