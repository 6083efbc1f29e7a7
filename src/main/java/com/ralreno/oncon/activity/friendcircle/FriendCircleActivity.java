package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BlogItem;
import unnamed.BlogListResult;
import unnamed.CircleBlogApi;
import unnamed.DeviceInfoData;
import unnamed.FeedApi;
import unnamed.FriendCircleAdapter;
import unnamed.FriendCircleLoader;
import unnamed.LikeUserItem;
import unnamed.NetworkHelper;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;

/**
 * The friend circle: the posts of the people the user follows, newest first, a page at a time
 * (scrolling to the end loads the next one). Rows like, comment, reply and delete through
 * CommentActionListener; the comment bar at the bottom shows when a comment is started. The title's
 * right button starts a new post (picture picker, then the composer). Each page is kept as a cached
 * file, shown while the network page loads and when there is no network.
 */
public class FriendCircleActivity extends BaseActivity {

    /** What the feed rows and the post detail page ask of their screen. */
    public interface CommentActionListener {
        /** Delete the comment commentId of the post at index. */
        void onDeleteComment(int index, String commentId);

        /** Show the comment bar with the keyboard. */
        void focusCommentInput();

        /** The next comment goes to the post at index. */
        void setDefaultReplyTarget(int index);

        /** The next comment on the post at index replies to reply. */
        void replyTo(int index, String reply);

        /** The like of the post at index was done (type 0) or taken back (type 1). */
        void onCommentAction(int index, int type);
    }

    public static final int PAGE_SIZE = 20;

    /** Page to load next (FriendCircleLoader) and the read time the pages after the first share. */
    public int pageIndex = 1;
    public String cursor = "";
    public boolean loading = false;
    public boolean hasMore = true;

    public ArrayList<BlogItem> items = new ArrayList<BlogItem>();
    public FriendCircleAdapter adapter;
    public ListView listView;
    public View commentBar;
    public EditText commentEdit;
    public Button commentButton;
    /** Target of the comment bar: the post's index and the reply it answers ("" for none). */
    public int commentIndex = -1;
    public String commentReply = "";

    /**
     * 4 a page of posts (obj), 5 the server refused it (obj the code), 6 no answer; 18 a post was
     * deleted, 19 deleting failed; 10 liked, 11 like taken back (obj the index); 12 comment sent
     * (obj the comment), 13 sending failed; 14 comment deleted (obj its id, arg1 the index), 15
     * deleting it failed; 16 show the keyboard.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    loading = false;
                    @SuppressWarnings("unchecked")
                    ArrayList<BlogItem> page = (ArrayList<BlogItem>) msg.obj;
                    if (pageIndex == 1) {
                        items.clear();
                    }
                    if (page != null) {
                        items.addAll(page);
                    }
                    hasMore = page != null && page.size() >= PAGE_SIZE;
                    if (page == null || page.size() == 0) {
                        toastToMessage(pageIndex == 1 ? R.string.fc_getdata_nothing : R.string.fc_getdata_nomore);
                    }
                    pageIndex++;
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                case 6:
                    loading = false;
                    toastToMessage(R.string.fc_getdata_fails);
                    break;
                case 18:
                    adapter.notifyDataSetChanged();
                    break;
                case 19:
                    toastToMessage(R.string.fc_del_dynamic_fail);
                    break;
                case 10:
                case 11:
                    BlogItem item = itemAt((Integer) msg.obj);
                    if (item != null) {
                        String me = AccountData.getInstance().getBindphonenumber();
                        if (msg.what == 10) {
                            LikeUserItem like = new LikeUserItem();
                            like.mobile = like.phone = me;
                            like.time = String.valueOf(System.currentTimeMillis());
                            if (item.likes == null) {
                                item.likes = new ArrayList<LikeUserItem>();
                            }
                            item.likes.add(like);
                        } else if (item.likes != null) {
                            for (int i = item.likes.size() - 1; i >= 0; i--) {
                                if (StringBuildUtils.isCurrentUser(item.likes.get(i).mobile)) {
                                    item.likes.remove(i);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 12:
                    toastToMessage(R.string.fc_comment_success);
                    item = itemAt(msg.arg1);
                    if (item != null) {
                        DeviceInfoData sent = (DeviceInfoData) msg.obj;
                        DeviceInfoData comment = new DeviceInfoData();
                        comment.id = sent != null ? sent.id : null;
                        comment.mobile = AccountData.getInstance().getBindphonenumber();
                        comment.content = commentEdit.getText().toString();
                        comment.replyMobile = BaseStringUtils.isEmpty(commentReply) ? null : commentReply;
                        if (item.comments == null) {
                            item.comments = new ArrayList<DeviceInfoData>();
                        }
                        // Rows draw comments from the last to the first, so the newest goes first.
                        item.comments.add(0, comment);
                        adapter.notifyDataSetChanged();
                    }
                    commentEdit.setText("");
                    hideCommentBar();
                    break;
                case 13:
                    toastToMessage(R.string.fc_comment_fail);
                    break;
                case 14:
                    item = itemAt(msg.arg1);
                    if (item != null && item.comments != null) {
                        for (int i = 0; i < item.comments.size(); i++) {
                            DeviceInfoData comment = (DeviceInfoData) item.comments.get(i);
                            if (comment != null && msg.obj.equals(comment.id)) {
                                item.comments.remove(i);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                case 15:
                    toastToMessage(R.string.fc_detele_comment_fail);
                    break;
                case 16:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(commentEdit, 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fc_activity_friendcircle);
        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(getString(R.string.fc_title));
        titleView.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightImg(R.drawable.btn_im_photo);
        titleView.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No channel: the picked pictures go on to the post composer.
                startActivity(new Intent(FriendCircleActivity.this, FriendCicleSelectImageActivity.class));
            }
        });
        listView = (ListView) findViewById(R.id.friendcircle_listview);
        commentBar = findViewById(R.id.friendcircle_comment_rl);
        commentEdit = (EditText) findViewById(R.id.friendcircle_comment_rl_et);
        commentButton = (Button) findViewById(R.id.friendcircle_comment_rl_btn);
        adapter = new FriendCircleAdapter(this, items, new NetworkHelper(this), new FeedApi(this, null), handler, actionListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (hasMore && total > 0 && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // The cached first page shows at once; the network one replaces it.
        ApiResult cached = loadFriendCircle(AccountData.getInstance().getBindphonenumber(), "1", cursor, false);
        if ("0".equals(cached.status) && cached.getData() != null) {
            items.addAll(((BlogListResult) cached.getData()).list);
        }
        refresh();
    }

    /** Loads the first page again. */
    public void refresh() {
        pageIndex = 1;
        cursor = String.valueOf(System.currentTimeMillis());
        loading = true;
        new Thread(new FriendCircleLoader(this)).start();
    }

    public void loadNextPage() {
        if (!loading) {
            loading = true;
            new Thread(new FriendCircleLoader(this)).start();
        }
    }

    /**
     * A page of the friend circle: from the server when fromServer is set and there is a network
     * (the page is then cached), otherwise the cached page. status "0" comes with a BlogListResult
     * whose list holds the posts; on no answer and no cache it is "1".
     */
    public ApiResult loadFriendCircle(String phone, String pageNo, String readTime, boolean fromServer) {
        String key = phone + "_" + pageNo + "_friendcircle";
        ApiResult result = new ApiResult();
        BlogListResult page = null;
        if (fromServer && NetworkHelper.isNetworkConnected(this)) {
            try {
                result = new CircleBlogApi(this).getSchoolBlog(phone, pageNo, readTime, PAGE_SIZE);
                if (result.getData() instanceof BlogListResult) {
                    page = (BlogListResult) result.getData();
                    page.list = page.result != null ? page.result : new ArrayList<BlogItem>();
                    BaseStringUtils.saveObject(page, key, MyApplication.instance);
                } else if ("0".equals(result.code)) {
                    // A page without posts.
                    page = new BlogListResult();
                    page.list = new ArrayList<BlogItem>();
                }
            } catch (Exception e) {
                result = new ApiResult();
            }
        }
        if (page == null && result.code == null) {
            page = (BlogListResult) BaseStringUtils.readObject(key, MyApplication.instance);
        }
        if (page != null) {
            result.setCode("0");
            result.setData(page);
        } else if (result.code == null) {
            result.setCode("1");
        } else {
            result.setCode(result.code);
        }
        return result;
    }

    public BlogItem itemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void sendComment() {
        final BlogItem item = itemAt(commentIndex);
        String content = commentEdit.getText().toString();
        if (BaseStringUtils.isEmpty(content.trim())) {
            toastToMessage(R.string.fc_comment_content_isnonull);
            return;
        }
        if (item == null) {
            return;
        }
        final int index = commentIndex;
        new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
            @Override
            public void finish(ApiResult result) {
                if (result != null && "0".equals(result.code)) {
                    Message message = handler.obtainMessage(12, index, 0, result.getData());
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(13);
                }
            }
        }).addComment(AccountData.getInstance().getBindphonenumber(), item.resId, item.resType,
                commentReply == null ? "" : commentReply, item.id, content);
    }

    public void hideCommentBar() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        commentBar.setVisibility(View.GONE);
    }

    /** The rows' comment, reply and like actions. */
    public CommentActionListener actionListener = new CommentActionListener() {

        @Override
        public void onDeleteComment(final int index, final String commentId) {
            new ThirdPartyLoadingTask(FriendCircleActivity.this, new ThirdPartyLoadingTask.ResultCallback() {
                @Override
                public void finish(ApiResult result) {
                    if (result != null && "0".equals(result.code)) {
                        handler.sendMessage(handler.obtainMessage(14, index, 0, commentId == null ? "" : commentId));
                    } else {
                        handler.sendEmptyMessage(15);
                    }
                }
            }).deleteComment(commentId == null ? "" : commentId, AccountData.getInstance().getBindphonenumber());
        }

        @Override
        public void focusCommentInput() {
            commentBar.setVisibility(View.VISIBLE);
            commentEdit.requestFocus();
            handler.sendEmptyMessageDelayed(16, 100);
        }

        @Override
        public void setDefaultReplyTarget(int index) {
            commentIndex = index;
            commentReply = "";
        }

        @Override
        public void replyTo(int index, String reply) {
            commentIndex = index;
            commentReply = reply;
            focusCommentInput();
        }

        @Override
        public void onCommentAction(int index, int type) {
            if (type == 0 || type == 1) {
                handler.sendMessage(handler.obtainMessage(type == 0 ? 10 : 11, index));
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (commentBar.getVisibility() == View.VISIBLE) {
            hideCommentBar();
        } else {
            super.onBackPressed();
        }
    }
}
