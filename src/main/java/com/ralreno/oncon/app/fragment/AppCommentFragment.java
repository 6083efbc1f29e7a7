/*
 * Shows an app's rating summary and a paged list of its comments inside an ElasticScrollView, and
 * lets the user post a new comment from a dialog anchored to the bottom of the screen. Network
 * work runs on plain worker threads: rating load, comment load, load-more and SubmitCommentTask.
 * MessageHandler's codes drive the screen updates, and SubmitCommentTask posts its results there.
 * The shared comments list is rebuilt by replaceComments, extended page by page by appendComments,
 * and gets a successful submission inserted at its front. onCreate must set appData and
 * onCreateView must bind the views before the delayed setupList and the tasks use them.
 */
package com.ralreno.oncon.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.ElasticScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppRatingInfo;
import unnamed.CancelClickListener;
import unnamed.CommentListAdapter;
import unnamed.CommentLoadTask;
import unnamed.LoadMoreCommentsTask;
import unnamed.ConfirmClickListener;
import unnamed.OnconApiClient;
import unnamed.PushHelper;
import unnamed.RatingLoadTask;
import unnamed.BaseStringUtils;

/**
 * 评价
 */
public class AppCommentFragment extends Fragment implements ElasticScrollView.OnRefreshLoadListener, View.OnClickListener {
    /**
     * The load tasks and SubmitCommentTask post these codes to handler.
     */
    private static final int MSG_LOAD_RATING = 1;
    /**
     * Message codes that MessageHandler switches on; each carries its payload, if any, in msg.obj.
     */
    private static final int MSG_REPLACE_COMMENTS = 3;
    private static final int MSG_LOAD_COMMENTS_FAIL = 4;
    private static final int MSG_APPEND_COMMENTS = 5;
    private static final int MSG_APPEND_COMMENT = 6;
    private static final int MSG_SUBMIT_COMMENT_FAIL = 7;

    // 滚动布局
    public ElasticScrollView scrollView;

    /**
     * Filled from the rating payload; the star rows below show per-star counts formatted with
     * R.string.rating_num.
     */
    public TextView avgGradeView;

    public TextView totalGradeView;

    public TextView fiveStarNumView;

    public TextView fourStarNumView;
    public TextView threeStarNumView;

    public TextView twoStarNumView;

    public TextView oneStarNumView;

    /**
     * Each bar gets its star count as an integer percentage of the total, set only when the total
     * is above zero.
     */
    public ProgressBar fiveStarBar;
    public ProgressBar fourStarBar;
    public ProgressBar threeStarBar;
    public ProgressBar twoStarBar;
    public ProgressBar oneStarBar;

    // 数据参数
    public PersonAppData appData;
    /**
     * Created in setupList over the same comments list, so changes to that list show only after
     * notifyDataSetChanged.
     */
    public CommentListAdapter adapter;

    /**
     * The one list the adapter renders; in the shown code it is changed only from MessageHandler
     * callbacks.
     */
    public ArrayList<CommentData> comments = new ArrayList<CommentData>();
    // 线程
    public Thread refreshThread;
    public Thread loadMoreThread;

    // 分页
    public int pageSize = 10;
    /**
     * A page that returns exactly pageSize items lets the list offer more; any smaller count marks
     * loading over. reload sets page back to 1.
     */
    public int page = 1;
    /**
     * Created with the no-argument Handler constructor, so it delivers messages on the Looper of
     * the thread that builds the fragment.
     */
    public MessageHandler handler = new MessageHandler();


    /**
     * 重新加载数据
     */
    public final void reload() {
        // page is reset before the thread starts, so the counter is back at the first page before
        // the new load task runs.
        page = 1;
        refreshThread = new Thread(new CommentLoadTask(AppCommentFragment.this));
        refreshThread.start();
    }


    /**
     * Wires the adapter and refresh listener to the scroll view, then starts the rating load and
     * the first comment load on two separate threads that may finish in either order.
     */
    public final void setupList() {
        adapter = new CommentListAdapter(getActivity(), comments);
        scrollView.setAdapter(adapter);
        scrollView.setonRefreshListener(this);

        new Thread(new RatingLoadTask(AppCommentFragment.this)).start();
        scrollView.setFootState(4);
        new Thread(new CommentLoadTask(AppCommentFragment.this)).start();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupList is posted 1000 ms later on a new Handler, so it runs after onCreateView has
        // bound scrollView, which setupList needs.
        super.onActivityCreated(savedInstanceState);
        // 延迟初始化列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupList();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds a fresh dialog on every click; the inflated layout supplies the text field,
            // rating bar and the two buttons.
            case R.id.appcenter_more_app_detail_comment_btn:
                // 发表评论
                final Dialog dlg = new Dialog(getActivity(), R.style.CommentDialog);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.comment_pop_layout, null);
                dlg.setContentView(layout);
                final EditText commentContentEt = (EditText) layout.findViewById(R.id.comment_content_et);
                final RatingBar grade = (RatingBar) layout.findViewById(R.id.comment_rating_rb);

                Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
                Button btn_confirm = (Button) layout.findViewById(R.id.btn_confirm);

                // Both listeners get the fragment and the dialog; the confirm listener also gets
                // the text field and rating bar so it can read them when pressed.
                btn_cancel.setOnClickListener(new CancelClickListener(AppCommentFragment.this, dlg));
                btn_confirm.setOnClickListener(new ConfirmClickListener(AppCommentFragment.this, commentContentEt, grade, dlg));

                Window window = dlg.getWindow();
                window.getAttributes();
                // Bottom gravity plus a width equal to the display width makes the dialog span the
                // full width along the bottom edge.
                window.setGravity(Gravity.BOTTOM);

                Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕
                WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
                p.width = d.getWidth() * 1; // 宽度设置为屏幕宽度
                window.setAttributes(p);

                dlg.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appData comes from the "data" argument; SubmitCommentTask later reads its app_id and
        // app_version, so the fragment must be created with that argument.
        appData = (PersonAppData) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the container only supplies layout parameters.
        View view = inflater.inflate(
                R.layout.fragment_comment_listview, container, false);
        ((Button) view.findViewById(R.id.appcenter_more_app_detail_comment_btn)).setOnClickListener(this);

        scrollView = (ElasticScrollView) view.findViewById(R.id.elastsv);
        avgGradeView = (TextView) view.findViewById(R.id.avg_grade);
        totalGradeView = (TextView) view.findViewById(R.id.total_grade);
        fiveStarNumView = (TextView) view.findViewById(R.id.five_star_num);
        fourStarNumView = (TextView) view.findViewById(R.id.four_star_num);
        threeStarNumView = (TextView) view.findViewById(R.id.three_star_num);
        twoStarNumView = (TextView) view.findViewById(R.id.two_star_num);
        oneStarNumView = (TextView) view.findViewById(R.id.one_star_num);
        fiveStarBar = (ProgressBar) view.findViewById(R.id.five_star_pb);
        fourStarBar = (ProgressBar) view.findViewById(R.id.four_star_pb);
        threeStarBar = (ProgressBar) view.findViewById(R.id.three_star_pb);
        twoStarBar = (ProgressBar) view.findViewById(R.id.two_star_pb);
        oneStarBar = (ProgressBar) view.findViewById(R.id.one_star_pb);

        return view;
    }

    @Override
    public void onLoadMore(View listview) {
        // Each load-more request starts a new thread; the field keeps only the latest one.
        loadMoreThread = new Thread(new LoadMoreCommentsTask(AppCommentFragment.this));
        loadMoreThread.start();
    }

    @Override
    public void onRefresh(View listview) {
        reload();
    }


    /**
     * Static nested class holding an explicit fragment reference; it runs the blocking submit
     * request and reports through the fragment's handler.
     */
    private static class SubmitCommentTask implements Runnable {
        private AppCommentFragment outerInstance;
        private String content;
        private int grade;
        private int isanonymous;

        public SubmitCommentTask(AppCommentFragment outerInstance, String content, int grade, int isanonymous) {
            this.outerInstance = outerInstance;
            this.content = content;
            this.grade = grade;
            this.isanonymous = isanonymous;
        }

        @Override
        public void run() {
            OnconApiClient client = new OnconApiClient(outerInstance.getActivity());
            // status starts as "1", so an empty response, unparsable JSON, a missing or null
            // "status" key, or a JSONException all end in the failure branch.
            String status = "1";
            String enterCode = MyApplication.instance.prefHelper.getEnterCode();
            String mobile = AccountData.getInstance().getBindphonenumber();
            String appId = outerInstance.appData.app_id;
            String appVersion = outerInstance.appData.app_version;
            String content = this.content;
            int grade = this.grade;
            int isanonymous = this.isanonymous;
            // Request body for the add_apps_discuss call: client version and request id, the
            // enterprise code and bound phone number, the app id and version, and the comment
            // fields.
            JSONObject data = new JSONObject();
            try {
                data.put("version", client.apiVersion);
                data.put("id", client.generateRequestId());
                data.put("type", "add_apps_discuss");
                data.put("action", "request");
                data.put("enter_code", enterCode);
                data.put("mobile", mobile);
                data.put("appid", appId);
                data.put("app_version", appVersion);
                data.put("content", content);
                data.put("grade", grade);
                data.put("isanonymous", isanonymous);

                // Blocking network call; this is why the whole task runs off the main thread.
                String response = client.dispatchRequest(OnconApiClient.serverUrl, "add_apps_discuss", client.apiVersion, data);
                if (!BaseStringUtils.isEmpty(response)) {
                    JSONObject jsonObject = BaseStringUtils.toJsonObject(response);
                    if (jsonObject != null && !jsonObject.isNull("status")) {
                        String newStatus = jsonObject.getString("status");
                        if (jsonObject.has("desc")) {
                            String desc = jsonObject.getString("desc");
                        }
                        status = newStatus;
                    }
                }
            } catch (JSONException e) {
            }
            // Only an exact "0" status counts as success; any other value, such as "1" or "-1",
            // sends MSG_SUBMIT_COMMENT_FAIL.
            boolean ok = "0".equals(status);

            if (ok) {
                try {
                    // The shown entry is built locally from the submitted values rather than from
                    // the server reply; grade 4 and isanonymous 1 become the strings "4" and "1".
                    CommentData commentData = new CommentData();
                    commentData.content = this.content;
                    commentData.grade = String.valueOf(grade);
                    commentData.isanonymous = String.valueOf(isanonymous);
                    commentData.mobile = AccountData.getInstance().getBindphonenumber();

                    Date date = new Date(System.currentTimeMillis());
                    // create_date uses the device clock and default time zone in "yyyy-MM-dd
                    // HH:mm:ss" form.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateString = format.format(date);
                    commentData.create_date = dateString;

                    // arg1 and arg2 are unused (0); the handler reads only obj.
                    Message message = outerInstance.handler.obtainMessage(MSG_APPEND_COMMENT, 0, 0, commentData);
                    message.sendToTarget();
                } catch (Exception e) {
                    Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                }
            } else {
                // 提交失败
                outerInstance.handler.obtainMessage(MSG_SUBMIT_COMMENT_FAIL).sendToTarget();
            }
        }
    }

    /**
     * Adds one page to the list. A null page only marks loading over and leaves the list as it
     * was. With pageSize 10, a page of 10 keeps load-more open, while 7 or 0 close it.
     */
    public final void appendComments(ArrayList<CommentData> newComments) {
        try {
            if (newComments == null) {
                scrollView.setLoadOver(true);
            } else {
                comments.addAll(newComments);
                adapter.notifyDataSetChanged();

                // 调整list的高度
                PushHelper.estimateListHeight(scrollView.listView);

                if (newComments.size() == 0) {
                    scrollView.setLoadOver(true);
                } else if (newComments.size() == pageSize) {
                    scrollView.setLoadOver(false);
                } else {
                    scrollView.setLoadOver(true);
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Clears first, so a null or empty result leaves an empty list. The load-over decision then
     * uses the new total size, not the page size: 10 items keeps load-more open, 3 closes it.
     */
    public final void replaceComments(ArrayList<CommentData> newComments) {
        try {
            comments.clear();
            if (newComments != null && newComments.size() > 0) {
                comments.addAll(newComments);
            }
            adapter.notifyDataSetChanged();

            // 调整list的高度
            PushHelper.estimateListHeight(scrollView.listView);

            if (comments.size() == 0) {
                scrollView.setLoadOver(true);
            } else if (comments.size() == pageSize) {
                scrollView.setLoadOver(false);
            } else {
                scrollView.setLoadOver(true);
            }

            // Unlike appendComments, this also calls reset on the scroll view.
            scrollView.reset();
        } catch (Exception e) {
            Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 提交评论
     */
    public final void submitComment(String content, int grade, int isanonymous) {
        // Returns at once; the result arrives later as MSG_APPEND_COMMENT or
        // MSG_SUBMIT_COMMENT_FAIL.
        new Thread(new SubmitCommentTask(AppCommentFragment.this, content, grade, isanonymous)).start();
        // network operation is done on child thread
    }


    /**
     * Inner class, so it updates the fragment's views and list directly; each UI branch except
     * MSG_APPEND_COMMENT and MSG_LOAD_COMMENTS_FAIL first checks isAdded, since getString and
     * getActivity need an attached fragment.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOAD_RATING:
                    if (isAdded()) {
                        final AppRatingInfo rating = (AppRatingInfo) msg.obj;
                        avgGradeView.setText(rating.avgGrade);
                        totalGradeView.setText(getString(R.string.rating_times, rating.totalCount));
                        fiveStarNumView.setText(getString(R.string.rating_num, rating.fiveStarCount));
                        fourStarNumView.setText(getString(R.string.rating_num, rating.fourStarCount));
                        threeStarNumView.setText(getString(R.string.rating_num, rating.threeStarCount));
                        twoStarNumView.setText(getString(R.string.rating_num, rating.twoStarCount));
                        oneStarNumView.setText(getString(R.string.rating_num, rating.oneStarCount));
                        // Guards the divisions against a zero total. Integer division truncates: 3
                        // five-star ratings of 8 gives 300 / 8 = 37.
                        if (rating.totalCount > 0) {
                            fiveStarBar.setProgress(rating.fiveStarCount * 100 / rating.totalCount);
                            fourStarBar.setProgress(rating.fourStarCount * 100 / rating.totalCount);
                            threeStarBar.setProgress(rating.threeStarCount * 100 / rating.totalCount);
                            twoStarBar.setProgress(rating.twoStarCount * 100 / rating.totalCount);
                            oneStarBar.setProgress(rating.oneStarCount * 100 / rating.totalCount);
                        }
                    }

                    break;
                case MSG_REPLACE_COMMENTS:
                    if (isAdded()) {
                        ArrayList<CommentData> newComments = (ArrayList<CommentData>) msg.obj;
                        replaceComments(newComments);
                    }

                    break;
                case MSG_APPEND_COMMENT:
                    // The new comment goes to index 0 so it shows at the top; it is not counted
                    // against paging.
                    final CommentData commentData = (CommentData) msg.obj;
                    comments.add(0, commentData);
                    adapter.notifyDataSetChanged();
                    // the ratings count the new comment's grade too
                    new Thread(new RatingLoadTask(AppCommentFragment.this)).start();
                    break;
                case MSG_APPEND_COMMENTS:
                    if (isAdded()) {
                        appendComments((ArrayList<CommentData>) msg.obj);
                    }
                    break;
                case MSG_SUBMIT_COMMENT_FAIL:
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.fc_comment_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_LOAD_COMMENTS_FAIL:
                    // Resets the scroll view and leaves loading open (setLoadOver(false)), so a
                    // failed load does not mark the list complete; exceptions here are only
                    // logged.
                    try {
                        scrollView.reset();
                        scrollView.setLoadOver(false);
                    } catch (Exception e) {
                        Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                    }
                    break;
            }

        }
    }

}
