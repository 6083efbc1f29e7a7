/*
 * Shows one feed post, a BlogItem passed in the launching Intent's "dynamic" extra, with its
 * author, text, images, location, comments and likes. It lets the user comment, reply, like,
 * unlike, delete a comment and delete the post. Each network call goes through
 * ThirdPartyLoadingTask, whose callback posts a numbered message to the handler. The handler
 * changes the in-memory BlogItem and then sends message 5, which rebuilds every section through
 * setValues. onCreate must run initContentView before initViews so findViewById finds the views,
 * and initViews before setValues because setValues reads dynamicInfo and the view fields.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import unnamed.ApiClient5;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.BlogItem;
import unnamed.ChatManager;
import unnamed.CommentPopupListener;
import unnamed.ContactListenerHost;
import unnamed.ContactNameManager;
import unnamed.CopyItemClickListener;
import unnamed.DeviceInfoData;
import unnamed.FriendCircleAdapter;
import unnamed.ImageLoader;
import unnamed.LikeUserItem;
import unnamed.MediaItemClickListener;
import unnamed.MessageUtils;
import unnamed.NetworkHelper;
import unnamed.PhotoItem;
import unnamed.PushHelper;
import unnamed.SecureHttpPoster;
import unnamed.StringBuildUtils;
import unnamed.PinyinUtils;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;
import unnamed.UserClickListener;

/**
 * Detail screen for a single post; it also takes the comment and like callbacks that
 * CommentPopupListener and the comment rows call back into through
 * FriendCircleActivity.CommentActionListener.
 */
public class UI_MyDomainTextDetailActivity extends BaseActivity implements FriendCircleActivity.CommentActionListener, AdapterView.OnItemClickListener {
    /**
     * The post being shown, filled from the "dynamic" extra; it stays null when the Intent has no
     * extras, and setValues then leaves every view untouched.
     */
    public BlogItem dynamicInfo=null;


    /**
     * Container for both the like row and the comment list; it is hidden only when the post has
     * neither likes nor comments.
     */
    public LinearLayout itemLayout;
public LinearLayout likeLayout;
public LinearLayout commentLayout;
public TextView commentPopupView;
    public  HeadImageView avatarView;
    public  TextView usernameView;
    public  TextView contentView;
    public  TextView locationView;
    public  GridView imageGridView;
    public  TextView timeView;
    public TextView deleteView;
    /**
     * Contact lookup used by setValues to turn phone numbers in comments and likes into display
     * names.
     */
    public ContactNameManager nameResolver;

    /**
     * Input for new comments; its text is read both when the request is sent and again when the
     * success message builds the local comment, so it is cleared only after that.
     */
    public EditText commentEditText;
    public Button commentButton;
    /**
     * Runs on the thread that created the activity. Codes: 1 comment posted, 2 comment failed, 3
     * like added, 4 like removed, 5 redraw, 6 post deleted, 7 post delete failed, 8 comment
     * deleted, 9 comment delete failed, 10 show keyboard, 11 empty comment text.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //成功
                    // Resets the button to a plain comment (reply id -1, no reply mobile) so the
                    // next send is not treated as a reply to the same person.
                    commentButton.setOnClickListener(new CommentClickListener(-1, ""));
                    toastToMessage(R.string.fc_comment_success);
                    int replyId = Integer.valueOf(msg.arg1);
                    DeviceInfoData info= (DeviceInfoData) msg.obj;
                    DeviceInfoData n = new DeviceInfoData();
                    String replyMobile;
                    // The reply id is taken from the server's returned DeviceInfoData, not from
                    // arg1: a replyId of "17" gives 17, and an empty one gives 0. When the server
                    // returns no data, the local comment gets no id.
                    if (info != null) {
                        if(BaseStringUtils.isEmpty(info.replyId)){
                            replyId=0;
                        }else{
                            replyId=  Integer.valueOf(info.replyId);
                        }
                        replyMobile=info.replyMobile;
                        n.id = info.id;
                    } else {
                        replyId = 0;
                        replyMobile="";
                    }

                    ArrayList<DeviceInfoData> comments =dynamicInfo.comments;


                    // Stored back as text, so 0 becomes "0".
                    n.replyId = replyId + "";
                    n.mobile = AccountData.getInstance().getBindphonenumber();
                    n.content = commentEditText.getText().toString();
                    // The reply mobile is kept only when the comment really is a reply (non-zero
                    // id) and the mobile is non-empty.
                    if (replyId != 0&&!BaseStringUtils.isEmpty(replyMobile)) {
                        n.replyMobile = replyMobile;
                    }
                    if (comments != null) {
                        // New comments go to index 0; setValues walks the list from the end, so
                        // index 0 is the last row added and shows at the bottom.
                        comments.add(0, n);
                    } else {
                        comments = new ArrayList<DeviceInfoData>();
                        comments.add(n);
                        // When the post had no comment list yet, the new list is attached to
                        // dynamicInfo so setValues can see it.
                        dynamicInfo.comments=comments;

                    }
                    handler.sendEmptyMessage(5);
                    commentEditText.setText("");
                    hideKeyboard(commentEditText);

                    break;
                case 2: //失败
                    toastToMessage(R.string.fc_comment_fail);
                    break;
                case 3://点赞
                    int arg1  = (int) msg.obj;
                    ArrayList<LikeUserItem> likes = dynamicInfo.likes;
                    // The local like uses the bound phone number and the current time in
                    // milliseconds as a string, and is appended at the end of the list.
                    LikeUserItem liked = new LikeUserItem();
                    liked.mobile = AccountData.getInstance().getBindphonenumber();
                    liked.time = System.currentTimeMillis() + "";
                    if (likes != null){
                        likes.add(liked);
                    }else {
                        likes = new ArrayList<LikeUserItem>();
                        likes.add(liked);
                        dynamicInfo.likes = likes;
                    }
                    handler.sendEmptyMessage(5);
                    break;
                case 4://取消赞
                    arg1  = (int) msg.obj;
                    likes = dynamicInfo.likes;
                    // Removes every like that belongs to the current user. The i-- keeps the index
                    // on the element that shifted into place: with [A, me, me, B], removing at 1
                    // gives [A, me, B], and index 1 is checked again and removed.
                    if (likes != null && likes.size() > 0){
                        for (int i = 0; i < likes.size(); i++){
                            if (StringBuildUtils.isCurrentUser(likes.get(i).mobile)) {
                                likes.remove(i);
                                i--;
                            }
                        }
                    }
                    handler.sendEmptyMessage(5);
                    break;
case 5:
    setValues();

    break;
                case 6:
                    finish();
                    break;
                case 7:
                    toastToMessage(R.string.fc_del_dynamic_fail);
                    break;
                case 8:
                    // msg.obj carries the comment id from deleteComment. Only the first comment
                    // with that id is removed, and a redraw is sent only when a match was found.
                    int replyId_del = Integer.valueOf(msg.arg1);
                    String feedId =  (String) msg.obj;
                    comments =dynamicInfo.comments;
                    if (comments != null){
                        for (int i = 0; i < comments.size() ; i++){
                            DeviceInfoData item = comments.get(i);
                            if (item != null){
                                if (feedId.equals(item.id)){
                                        comments.remove(i);
                                    handler.sendEmptyMessage(5);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 9:
                    toastToMessage(R.string.fc_detele_comment_fail);
                    break;
                case 10:
                    // Posted 100 ms after focusCommentInput gives the input focus.
                    showKeyboard(commentEditText);
                    break;
                case 11: //isnonull
                    toastToMessage(R.string.fc_comment_content_isnonull);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDeleteComment(int replyId, final String commentId) {
        deleteComment(replyId,commentId);

    }
    /**
     * Sends the delete request with the current user's bound number, and sends a null comment id
     * as "". A result code of "0" is success (message 8 with the reply id and comment id). A null
     * result, a null code, any other code or a thrown exception all give message 9.
     */
    public void deleteComment(final int replyId,final String commentId){
        try {
            new ThirdPartyLoadingTask(UI_MyDomainTextDetailActivity.this, new ThirdPartyLoadingTask.ResultCallback() {

                @Override
                public void finish( final ApiResult m) {

                    if (m != null ) {
                        if (m.code !=null) {
                            if (m.code.equals("0")) {
                                Message message = new Message();
                                message.what = 8;
                                message.arg1 = replyId;
                                message.obj = commentId;
                                handler.sendMessage(message);

                            } else {
                                handler.sendEmptyMessage(9);

                            }
                        }else{
                            handler.sendEmptyMessage(9);
                        }
                    }else{
                        handler.sendEmptyMessage(9);
                    }
                }
            }).deleteComment(commentId==null?"":commentId,AccountData.getInstance().getBindphonenumber());
        } catch (Exception e) {

            e.getStackTrace();
            handler.sendEmptyMessage(9);
        }
    }

    @Override
    public void focusCommentInput() {
        commentEditText.requestFocus();
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        handler.sendEmptyMessageDelayed(10, 100);
    }
    /**
     * Posts the comment with the bound number, the post's sourceId, sourceType and id, the reply
     * mobile ("" when empty) and the current input text. replyId is not sent to the server; it
     * only travels in arg1 to the success message. Failure paths match deleteComment but use
     * message 2.
     */
    public void sendComment(final int replyId,final String replyMobile) {

        try {
            new ThirdPartyLoadingTask(UI_MyDomainTextDetailActivity.this, new ThirdPartyLoadingTask.ResultCallback() {
                @Override
                public void finish( final ApiResult m) {

                    if (m != null ) {
                        if (m.code !=null) {
                            if (m.code.equals("0")) {
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = replyId;
                                message.obj = (DeviceInfoData) m.getData();
                                handler.sendMessage(message);

                            } else {
                                handler.sendEmptyMessage(2);

                            }
                        }else{
                            handler.sendEmptyMessage(2);
                        }
                    }else{
                        handler.sendEmptyMessage(2);
                    }
                }
            }).addComment(AccountData.getInstance().getBindphonenumber(), dynamicInfo.sourceId, dynamicInfo.sourceType, BaseStringUtils.isEmpty(replyMobile)?"":replyMobile,dynamicInfo.id
                    , commentEditText.getText().toString());
        } catch (Exception e) {

            e.getStackTrace();
            handler.sendEmptyMessage(2);
        }
    }
    /**
     * Deletes the post; code "0" sends message 6, which closes the screen, and every other outcome
     * sends 7. A null id is sent as "".
     */
    public void deleteDynamic(final String feedId) {

        try {
            new ThirdPartyLoadingTask(UI_MyDomainTextDetailActivity.this, new ThirdPartyLoadingTask.ResultCallback() {
                @Override
                public void finish( final ApiResult m) {

                    if (m != null ) {
                        if (m.code !=null) {
                            if (m.code.equals("0")) {
                                Message message = new Message();
                                message.what = 6;
                                handler.sendMessage(message);

                            } else {
                                handler.sendEmptyMessage(7);

                            }
                        }else{
                            handler.sendEmptyMessage(7);
                        }
                    }else{
                        handler.sendEmptyMessage(7);
                    }
                }
            }).deleteBlog(feedId==null?"":feedId,AccountData.getInstance().getBindphonenumber());
        } catch (Exception e) {

            e.getStackTrace();
            handler.sendEmptyMessage(7);
        }

    }

    public void initContentView() {
        setContentView(R.layout.fc_activity_domain_textdetailmessage);
    }
    public void initController() {
    }
    /**
     * Binds every view, installs a plain-comment listener (-1, "") on the send button, and loads
     * the post from the "dynamic" extra. setValues depends on all of this.
     */
    public void initViews() {
      avatarView  = (HeadImageView) findViewById(R.id.fc_item_avatar);
       usernameView  = (TextView) findViewById(R.id.fc_item_username);
     contentView  = (TextView) findViewById(R.id.fc_item_txtContent);
      locationView  = (TextView) findViewById(R.id.fc_item_location);
     imageGridView  = (GridView) findViewById(R.id.fc_item_gridview);
        timeView      = (TextView) findViewById(R.id.fc_item_time);
        deleteView      = (TextView) findViewById(R.id.fc_item_delete);
commentPopupView = (TextView) findViewById(R.id.fc_item_commentANDup_popup);
commentLayout = (LinearLayout) findViewById(R.id.fc_item_comment_ll);
likeLayout = (LinearLayout) findViewById(R.id.fc_item_up_ll);
itemLayout = (LinearLayout) findViewById(R.id.fc_item_layout);
        commentEditText = (EditText) findViewById(R.id.friendcircle_comment_rl_et);
        commentButton = (Button) findViewById(R.id.friendcircle_comment_rl_btn);
        commentButton.setOnClickListener(new CommentClickListener(-1, ""));




        nameResolver = ChatManager.getInstance().getContactDao();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            dynamicInfo = (BlogItem) bundle.getSerializable("dynamic");
        }
        NetworkHelper networkHelper = new NetworkHelper(UI_MyDomainTextDetailActivity.this);

        ContactListenerHost.ApiCallback callback = new ContactListenerHost.ApiCallback() {

        };
        ContactListenerHost apiClient = new ContactListenerHost(callback);
        SecureHttpPoster poster = new SecureHttpPoster();
        NetworkHelper NetworkHelper = new NetworkHelper(UI_MyDomainTextDetailActivity.this);
        ApiClient5 apiClient2 = new ApiClient5(UI_MyDomainTextDetailActivity.this);
        // With the fake status bar flag on, the placeholder view is shown and the title bar uses
        // the taller height dimension.
        if (AppConstants.showFakeStatusBar) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.title_layout).getLayoutParams().height = this.getResources()
                    .getDimensionPixelSize(R.dimen.title_bar_height_has_statusbar);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initContentView();
        initController();
        initViews();
        setValues();
        setListeners();
    }



    @Override
    public void setDefaultReplyTarget(int replyId) {
        commentButton.setOnClickListener(new CommentClickListener(replyId, ""));
    }



    @Override
    public void replyTo(int replyId, String replyName) {
        commentButton.setOnClickListener(new CommentClickListener(replyId, replyName));
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCommentAction(int blogIndex, int type) {
        Message message = new Message();
        if (type == 0) {
            message.what = 3;
        } else if (type == 1) {
            message.what = 4;
        }

        message.obj = blogIndex;
        handler.sendMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friendcircle_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void setListeners() {

    }

    /**
     * Rebuilds all sections from dynamicInfo and can be called repeatedly, because the comment and
     * like containers are emptied first and each listener is replaced.
     */
    public void setValues() {
        if (dynamicInfo != null) {
        String    mobile = BaseStringUtils.isEmpty(dynamicInfo.mobile) ? "" : dynamicInfo.mobile;


            String displayName="";
            if (!BaseStringUtils.isEmpty(mobile)) {
                    // The contact lookup returns the masked phone number when there is no better
                    // name; in that case the post's own name is used if it is not empty.
                    displayName = ChatManager.getInstance().getContactDao().resolveDisplayName(mobile, true, false);
                if(displayName.equals(MessageUtils.maskPhoneNumber(mobile))){
                    if(!PinyinUtils.isEmpty(dynamicInfo.name)){
                        displayName=dynamicInfo.name;
                    }
                }
            }



            // The avatar loads headUrl with Glide, using R.drawable.qmen as the placeholder;
            // without a URL the view draws from the mobile number.
            if (!BaseStringUtils.isEmpty(dynamicInfo.mobile)) {

                if(!PinyinUtils.isEmpty(dynamicInfo.headUrl)) {
                      FaceHelper.loadPicByGlide(UI_MyDomainTextDetailActivity.this,dynamicInfo.headUrl,"",R.drawable.qmen,avatarView);
                }else{
                    avatarView.setMobile(dynamicInfo.mobile);

                }
                if (!BaseStringUtils.isEmpty(displayName)) {
                    UserClickListener l = new UserClickListener(UI_MyDomainTextDetailActivity.this, displayName, dynamicInfo.mobile);
                    l.headUrl = dynamicInfo.headUrl;
                    avatarView.setOnClickListener(l);
                }

            }
            if (!BaseStringUtils.isEmpty(dynamicInfo.mobile)) {
                if (!BaseStringUtils.isEmpty(displayName)) {
                    usernameView.setText(displayName);
                    UserClickListener l = new UserClickListener(UI_MyDomainTextDetailActivity.this, displayName, dynamicInfo.mobile);
                    l.headUrl = dynamicInfo.headUrl;
                    usernameView.setOnClickListener(l);
                } else {
                    usernameView.setText(dynamicInfo.mobile);
                }
            }
            if (!BaseStringUtils.isEmpty(dynamicInfo.content)) {
                try {
                   contentView.setVisibility(View.VISIBLE);
                String txtcontent = dynamicInfo.content == null ? "" : dynamicInfo.content;

                    // HTML is turned into linked text, and LinkMovementMethod makes those links
                    // respond to taps; a long press opens the copy dialog for the plain text.
                    contentView.setText(PushHelper.linkifyHtml(txtcontent));
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    CopyTextListener listener = new CopyTextListener(txtcontent);
                    contentView.setOnLongClickListener(listener);
                } catch (Exception e) {

                    e.printStackTrace();

                }
            } else {
                contentView.setVisibility(View.GONE);
            }

            if (!BaseStringUtils.isEmpty(dynamicInfo.time)) {
                // time must be a decimal string, since Long.valueOf parses it before it is
                // formatted as a relative time.
                timeView.setText(PushHelper.formatTimeAgo(UI_MyDomainTextDetailActivity.this,
                        Long.valueOf(dynamicInfo.time)));
            }
            // The delete button appears only on posts by the current user.
            if (StringBuildUtils.isCurrentUser(dynamicInfo.mobile)) {
                deleteView.setVisibility(View.VISIBLE);
                DeleteClickListener l = new DeleteClickListener(UI_MyDomainTextDetailActivity.this,dynamicInfo.id);


                deleteView.setOnClickListener(l);
            } else {
                deleteView.setVisibility(View.GONE);
            }

ArrayList<PhotoItem> feedImages = dynamicInfo.images;
            if ((feedImages != null && feedImages.size() != 0)) {

                imageGridView.setVisibility(View.VISIBLE);
                // The grid height is computed from the image count, while the width wraps its
                // content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FriendCircleAdapter.calculateGridHeight(dynamicInfo.images.size()));
                imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                imageGridView.setLayoutParams(params);
                ImageLoader adapter = new ImageLoader(UI_MyDomainTextDetailActivity.this, dynamicInfo.images);
                imageGridView.setAdapter(adapter);
                // The adapter is marked as video when the post has a non-empty videoUrl.
                if(PinyinUtils.isEmpty(dynamicInfo.videoUrl))
                    adapter.isVideo=false;
                else
                    adapter.isVideo=true;
                adapter.attachTo(imageGridView);
            } else {
                imageGridView.setVisibility(View.GONE);
            }

            // Set even when the grid is hidden; the listener gets the whole post.
            imageGridView.setOnItemClickListener(  new MediaItemClickListener(UI_MyDomainTextDetailActivity.this,dynamicInfo));

            ArrayList<DeviceInfoData> comments = dynamicInfo.comments;
    ArrayList<LikeUserItem> likes = dynamicInfo.likes;

            int len;
            // Cleared first so repeated redraws do not stack duplicate rows.
            commentLayout.removeAllViews();
            if (comments != null) {
                len = comments.size();
                if (len > 0) {
                    itemLayout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                } else {

        
                    // The outer container is hidden only when likes are also missing; the like
                    // section below may show it again.
                    if (likes == null || likes.size() == 0) itemLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                }
                // the reply target is reset for each comment
                String replyMobile = "";
                String replyName = "";
                // Walks from the last index to 0. For [c0, c1, c2] the rows are added as c2, c1,
                // c0; c2 is flagged isLast although it is added first.
                for (int i = len - 1; i >= 0; i--) {
                    // The reply target is cleared each time so one comment's reply name does not
                    // carry over to the next.
                    replyMobile = "";
                    replyName = "";

                    if (!BaseStringUtils.isEmpty(comments.get(i).mobile)
                            ) {

                        String mobile1 = BaseStringUtils.isEmpty(comments.get(i).mobile)?"":comments.get(i).mobile;
                        String    commenterName = nameResolver.resolveDisplayName( mobile1, true, false);

                        if (!BaseStringUtils.isEmpty(comments.get(i).replyMobile) ) {
                            String mobile2 = BaseStringUtils.isEmpty(comments.get(i).replyMobile)?"":comments.get(i).replyMobile;

                            replyMobile =mobile2 ;
                            replyName  =nameResolver.resolveDisplayName(mobile2,true,false);
                        }

                            if (!BaseStringUtils.isEmpty(commenterName)){
                            try {
                                CommentDeailLayout layout = new CommentDeailLayout(
                                        UI_MyDomainTextDetailActivity.this,UI_MyDomainTextDetailActivity.this);
                                boolean isLast = false;
                                if (i == comments.size() - 1){
                                    isLast = true;
                                }
                                String replyIdText = comments.get(i).replyId;
                                String content = comments.get(i).content;
                                String commentMobile = comments.get(i).mobile;
                                commentMobile = commentMobile == null ? "" : commentMobile;
                                String commentId = comments.get(i).id;
                                commentId = commentId == null ? "" : commentId;
                                String time = comments.get(i).time;
                                time = time == null ? "" : time;
                                // Null mobile, id and time values become ""; the row also gets i,
                                // the comment's index in dynamicInfo.comments.
                                layout.bindComment(commenterName, content, commentMobile , commentId,  replyIdText, replyName ,replyMobile,time, isLast, i);

                                commentLayout.addView(layout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                itemLayout.setVisibility(View.GONE);

            }


            boolean liked = false;
            likeLayout.removeAllViews();
            if (likes != null) {
                len = likes.size();
                if (len > 0) {
                    itemLayout.setVisibility(View.VISIBLE);
                    likeLayout.setVisibility(View.VISIBLE);

                } else {

        
                    if (comments == null || comments.size() == 0) itemLayout.setVisibility(View.GONE);
                    likeLayout.setVisibility(View.GONE);

                }
                FeedLikeUserDetailLayout layout = new FeedLikeUserDetailLayout(
                        UI_MyDomainTextDetailActivity.this);

                String names = "";
                boolean firstRun = true;
                for (int i = len - 1; i >= 0; i--) {
                    if (!BaseStringUtils.isEmpty(likes.get(i).mobile)
                            ) {

                        String likeMobile = BaseStringUtils.isEmpty( likes.get(i).mobile)?"" :likes.get(i).mobile;
                        String    name    =    nameResolver.resolveDisplayName(likeMobile, true, false);
                if(!BaseStringUtils.isEmpty(name))
                        names = StringBuildUtils.join(names, name);

                        // After the current user is found, the check stops for the remaining
                        // likes.
                        if (firstRun) {
                            if (AccountData.getInstance().getBindphonenumber().equals(likes.get(i).mobile)) {
                                liked = true;
                                firstRun = false;
                            }
                        }
                    }
                }



                        // The like row draws from the full list itself, not from the joined names.
                        layout.bindLikes(likes, nameResolver);

                likeLayout.addView(layout);

                // When no liker resolves to a name, the like row stays hidden even though the list
                // has entries.
                if (!BaseStringUtils.isEmpty(names)) {
                    likeLayout.setVisibility(View.VISIBLE);
                    itemLayout.setVisibility(View.VISIBLE);
                } else {
                    likeLayout.setVisibility(View.GONE);
                }
            } else {
                likeLayout.setVisibility(View.GONE);
            }




            UI_ActivityLocationInfo locationInfo = dynamicInfo.locationInfo;
            // Shown only with non-empty location text; a tap opens LocationQueryActivity with the
            // LONGITUDE, LATITUDE and ADDRESS extras.
            if (locationInfo != null && !TextUtils.isEmpty(locationInfo.locationContent)) {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(dynamicInfo.locationInfo.locationContent);
                locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(UI_MyDomainTextDetailActivity.this, LocationQueryActivity.class);
                        intent.putExtra("LONGITUDE",dynamicInfo.locationInfo.longitude);
                        intent.putExtra("LATITUDE",dynamicInfo.locationInfo.latitude);
                        intent.putExtra("ADDRESS",dynamicInfo.locationInfo.locationContent);
                        startActivity(intent);
                    }
                });
            } else {
                locationView.setVisibility(View.GONE);
            }

            // Rebuilt on each redraw so the liked flag matches the current like list; -1 is passed
            // as the index and the post id as its id.
            CommentPopupListener l = new CommentPopupListener(
                    UI_MyDomainTextDetailActivity.this,this, -1, dynamicInfo.id, liked);
            commentPopupView.setOnClickListener(l);

        }
        }


        /**
         * Shows a one-item list dialog whose item, handled by CopyItemClickListener, acts on the
         * given text.
         */
        public static void showCopyDialog(UI_MyDomainTextDetailActivity context, String str) {

            String items[] = {

                    context.getResources().getString(R.string.fc_del_dynamic_copy)};
            new AlertDialog.Builder(context).setItems(items, new CopyItemClickListener(context, str)).show();

        }

    /**
     * Long-press handler on the post text that opens the copy dialog.
     */
    public class CopyTextListener implements View.OnLongClickListener {

        public String       txtcontent;

        public CopyTextListener(String s) {
            txtcontent =s;
        }

        @Override
        public boolean onLongClick(View v) {
            UI_MyDomainTextDetailActivity.showCopyDialog(UI_MyDomainTextDetailActivity.this, txtcontent);
            // Returns false, so the long press is reported to the view as not consumed.
            return false;
        }
    }
    /**
     * Asks for confirmation before deleting the post; confirm dismisses the dialog and calls
     * deleteDynamic on the outer activity, and cancel only dismisses it.
     */
    public class DeleteClickListener implements View.OnClickListener {

        public Context context;
public String dynamicId;
        public DeleteClickListener(Context c,String s) {
            context = c;
            dynamicId=s;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(context).setTitle(
                    context.getString(R.string.memo)).setPositiveButton(
                    context.getString(R.string.fc_confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getOuter().deleteDynamic(dynamicId);

                        }
                    }).setNegativeButton(context.getString(R.string.fc_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消
                            dialog.dismiss();
                        }
                    }).setMessage(context.getString(R.string.fc_delete_dynamic)).show();

        }
        final UI_MyDomainTextDetailActivity getOuter() {
            return UI_MyDomainTextDetailActivity.this;
        }
    }
    /**
     * Send-button handler carrying the current reply target; it is swapped by replyTo,
     * setDefaultReplyTarget and each successful post.
     */
    public class CommentClickListener implements View.OnClickListener {

        public int replyId;
        public String replyMobile;

        public CommentClickListener(int replyId, String neme) {
            this.replyId = replyId;
            this.replyMobile = neme;
        }

        @Override
        public void onClick(View v) {
            // Empty input sends message 11 to warn the user, and no request is made.
            if(BaseStringUtils.isEmpty(commentEditText.getText().toString())) {
            handler.sendEmptyMessage(11);
            } else {
            sendComment(replyId, replyMobile);
            }
        }
    }


}
