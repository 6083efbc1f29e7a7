/*
 * Shows another user's feed as a paged list of Source_DomainList groups, plus that user's cover
 * image and a follow/unfollow button. onCreate builds the network and database helpers and reads
 * the "artist" extra. It then shows a cached page 1 if one exists and starts worker threads for
 * the live feed and the cover. Feed threads post results to yHandler, which runs on the main
 * thread and updates the adapter, footer and pageNo; scrolling onto the footer requests the next
 * page. The follow button runs a thread that calls the attention API, updates local tables and
 * reports through the weakly held UIHandler. Picking, shooting or cropping a cover goes through
 * onActivityResult into the shared tempb bitmap, which is then uploaded and set as the new cover.
 */
package com.ralreno.myyule.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.myyule.android.R;
import com.ralreno.core.util.Constants;
import com.ralreno.core.util.ImageThumbUtil;
import com.ralreno.core.util.ImageUtil;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.corpimage.CropImage;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.myyule.adapter.OtherDomainAdapter;
import com.ralreno.myyule.data.AttentionAndFansListData;
import com.ralreno.myyule.widget.OtherDomianListView;
import com.ralreno.oncon.activity.BaseActivity;
import unnamed.AttentionBean;
import com.ralreno.oncon.activity.attention.AttentionPhoneBean;
import unnamed.BaseStringUtils;
import com.ralreno.oncon.activity.friendcircle.Source_Cover;
import com.ralreno.oncon.activity.friendcircle.Source_DomainList;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.activity.friendcircle.Source_DynamicList;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.app.im.data.ImRosterInfo;
import unnamed.PinyinUtils;
import unnamed.CameraLauncher;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.AttentionAdHelper;
import com.ralreno.oncon.data.db.AttentionPhoneHelper;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.music.HttpPostNew;
import com.ralreno.oncon.music.NetInterface;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;
import com.ralreno.oncon.net.NetworkStatusCheck;
import unnamed.ImageSourceDialog;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.common.Log;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements OnScrollListener itself so it can request the next page when the list stops on its
 * last row, and pass the first visible index on to the list view.
 */
public class UI_OtherDomainActivity extends BaseActivity implements AbsListView.OnScrollListener
{
    /**
     * Next page number to request. It starts at 1, pull-to-refresh resets it to 1, and it goes up
     * by one each time a network page comes back holding exactly pageSize entries.
     */
    private int pageNo    = 1;
    /**
     * Entries per page sent to the server. A page whose nested entry count equals this value is
     * taken to mean more pages may follow.
     */
    private int pageSize  = 30;
    /**
     * Passed in Message.arg1 for data read from the cache. SUCCESS then skips advancing pageNo, so
     * the network fetch that follows still asks for page 1.
     */
    private int typeFromCache = 1;//从缓存取值时的标记，此时不翻页

    private TitleView titleview;

    private OtherDomianListView listview;
    private OtherDomainAdapter adapter;
    /**
     * Holds the page the worker threads read last; it is assigned on background threads and handed
     * to yHandler as the message object.
     */
    private ArrayList<Source_DomainList> list   = new ArrayList<Source_DomainList>();
    /**
     * The list the current adapter was built from in SUCCESS. SUCCESS_LOADING appends later pages
     * to it, and createThreadForGetDynamic_loading counts its entries to decide whether to page.
     */
    private ArrayList<Source_DomainList> list_s = new ArrayList<Source_DomainList>();
    /**
     * The page appended most recently, kept only until it is merged into list_s.
     */
    private ArrayList<Source_DomainList> list_sl= new ArrayList<Source_DomainList>();

    /**
     * True while the footer view is attached; onScrollStateChanged requests another page only when
     * it is set.
     */
    private boolean footerviewIsShow = false;
    /**
     * Stops a second load-more thread from starting before the first has reported SUCCESS_LOADING,
     * FAILS_LOADING or NOWHY.
     */
    private boolean isLoadingMore = false;
    public LayoutInflater in;
    public View footerView;
    /**
     * The profile being viewed, read from the "artist" extra. Its mobile is the account used for
     * the feed, cover and follow calls and inside the cache key.
     */
    private AttentionAndFansListData artist;
    /**
     * The record written to the local attention table when following succeeds; setValues fills it
     * from the current account and from artist.
     */
    private AttentionBean attentionBean=new AttentionBean();
    /**初始化网络接口*/
    private NetInterface ni;
    private NetworkStatusCheck nsc;
    /**
     * A millisecond timestamp as a string. It is set at the start of each full fetch and reused
     * unchanged by load-more requests.
     */
    private String readTime;
    private AttentionAdHelper attentionHelper;
    private AttentionPhoneHelper phelper;
    private ContactManager contactManager;
    /**
     * The cover URL returned by the upload. updateCoverThread reads it, so it must be set before
     * that thread starts.
     */
    private String imgUrl;
    /**
     * Shared working bitmap for picking and cropping photos. Each path recycles the old bitmap
     * before replacing it, and onDestroy recycles whatever is left.
     */
    private Bitmap tempb;

    //调用通讯服务器接口返回code
    private static final int RECEIVE_MESSAGE_OR_REFRESH_IV = 0;
    /**
     * The private codes in this block go to mHandler (UIHandler); the public codes below go to
     * yHandler.
     */
    private static final int SIP_NETWORK = 10;
    private static final int ADD_SUCCESS = 6;
    private static final int ADD_SUCCESS2 = 13;
    private static final int ADD_FAIL = 7;
    private static final int CANCEL_SUCCESS = 8;
    private static final int CANCEL_FAIL = 9;
    private static final int ADD_FAIL_ERRORCODE = 11;
    private static final int CANCEL_FAIL_ERRORCODE = 12;

    /**
     * Codes handled by yHandler. NOWHY and UPD_COVER_SUCCESS share the values 6 and 7 with
     * ADD_SUCCESS and ADD_FAIL, so what a code means depends on which handler receives it.
     */
    public static final int NONET = 3;		//网络请求失败
    public static final int FAILS_LOADING=5;//失败
    public static final int NOWHY=6;
    public static final int STARTLOADING = 0;// 开始转动 + 不同步消息提示
    public static final int SUCCESS = 1;// 成功
    public static final int FAILS = 2;// 失败
    public static final int SUCCESS_LOADING = 4;//加载成功
    public static final int REFRESH = 20;//刷新
    public static final int UPD_COVER_SUCCESS = 7;// 更新用户封面成功
    public static final int UPD_COVER_FAILS = 8;// 更新用户封面失败
    public static final int UPD_COVER_NOWHY = 9;//
    public static final int GET_COVER_SUCCESS=10;// 获取用户封面成功
    public static final int SET_BACKGROUND=11;// 设置背景图

    /**
     * Static handler that holds the activity only weakly and receives follow/unfollow results, so
     * a pending message does not keep a finished activity alive.
     */
    private UIHandler mHandler = new UIHandler(this);


    /**
     * The order matters. The network helpers must exist before setValues starts worker threads,
     * and initViews must read artist before setValues uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initController();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void initContentView() {
        setContentView(R.layout.activity_friendcircle_otherdomain);
    }
    /**
     * Creates the network status checker, a NetInterface whose exception callback only logs, and
     * attention databases scoped to the logged-in username.
     */
    public void initController() {
        nsc=new NetworkStatusCheck(this);
        ni = new NetInterface(this,new HttpPostNew.ExceptionInterface() {
            @Override
            public void handleException() {
                Log.d("friendcircle", "every exception for network or server");
            }
        });
        attentionHelper = new AttentionAdHelper(AccountData.getInstance().getUsername());
        phelper = new AttentionPhoneHelper(AccountData.getInstance().getUsername());
        contactManager = ContactManager.instance(MyApplication.getInstance());
    }
    /**
     * Reads the artist extra. The title falls back from nickName to mobile and stays unset if both
     * are empty. initFooterView runs here so footerView exists before any SUCCESS message adds it.
     */
    public void initViews() {
        listview=(OtherDomianListView) findViewById(R.id.domian_listview);
        titleview=(TitleView)findViewById(R.id.title);
        this.initFooterView();
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            artist = (AttentionAndFansListData) extras.getSerializable("artist");
        }
        if(artist!=null&&!StringUtils.isNull(artist.nickName)) {
            titleview.setTitle(artist.nickName);
        } else if(artist!=null&&!StringUtils.isNull(artist.mobile)) {
            titleview.setTitle(artist.mobile);
        }
        listview.initDragListView(this, artist);
    }
    /**
     * Binds an empty adapter, then posts a cached page 1 if one exists and starts the live fetch.
     * Cached posts therefore show first and are replaced when the network result arrives. artist
     * must be non-null here because its fields are read without a check.
     */
    public void setValues() {
        adapter = new OtherDomainAdapter(this, list);
        listview.setAdapter(adapter);
        //如果有缓存，肯定是第一页
        if(!StringUtils.isNull(artist.mobile) )
        {
            // Example: mobile "123" with pageNo 1 gives the key "123_1_domain", the same key
            // getDomainInfoCommon saves page 1 under.
            String _cacheKey=artist.mobile+"_"+pageNo+"_domain";
            Source_DynamicList source_dynamicList = (Source_DynamicList) BaseStringUtils.readObject(_cacheKey, MyApplication.getInstance());
            if(source_dynamicList!=null )
            {
                Message m = new Message();
                m.what = SUCCESS;
                // Marks the message as coming from the cache, so SUCCESS leaves pageNo alone.
                m.arg1=typeFromCache;
                m.obj = source_dynamicList.getsDomainList();
                yHandler.sendMessage(m);
            }
        }
        if(!StringUtils.isNull(artist.nickName)) {
            titleview.setTitle(artist.nickName);
        }
        //默认进去取数据;
        createThreadForGetDynamic();
        // The cover fetch runs on its own thread, alongside the feed fetch.
        getCoverThread();
        // These fields feed the follow button's thread, which either inserts attentionBean into
        // the local table or copies it into an AttentionPhoneBean.
        attentionBean.account = AccountData.getInstance().getBindphonenumber();
        attentionBean.attentionAccount = artist.mobile;
        attentionBean.mobile = artist.mobile;
        attentionBean.nickName = artist.nickName;
    }

    public void setListeners() {
        listview.setOnScrollListener(this);
        // Tapping the header background opens the image source dialog; the picked or shot image
        // comes back through onActivityResult.
        listview.setBackgroundListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSourceDialog choiceDialog = new ImageSourceDialog(UI_OtherDomainActivity.this);
                choiceDialog.showImageSourceDialog();
            }
        });

        listview.setOnRefreshListener(new OtherDomianListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo=1;//刷新默认从第一页开始刷新
                createThreadForGetDynamic();
            }
        });

        // The follow button toggles. If a local attention row exists for this account and artist,
        // the tap unfollows; otherwise it follows.
        listview.headerView_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the progress text on the main thread. The worker repeats the same lookup
                // before deciding which API to call.
                if(attentionHelper.getAttentionByAccount(AccountData.getInstance().getBindphonenumber(), artist.mobile)!=null){
                    showProgressDialog(R.string.attention_canceling, true);
                }else{
                    showProgressDialog(R.string.attention_adding, true);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Declared outside the try so the catch block can report the failure code
                        // that matches the branch.
                        boolean isCancel = false;
                        try {
                            isCancel = attentionHelper.getAttentionByAccount(AccountData.getInstance().getBindphonenumber(), artist.mobile)!=null;
                            if(isCancel){
                                JSONObject result = ni.cancleAttention(AccountData.getInstance().getBindphonenumber(), artist.mobile);
                                if (result != null) {
                                    JSONObject obj = ResJSONUtils.getJsonObjectBykey(result,"response");
                                    // A result of "0" means success. Any other value is passed on
                                    // as an error code and shown in the toast.
                                    String cancelResult=obj.getString("result");
                                    if("0".equals(cancelResult)){
                                        attentionHelper.delMyAttention(AccountData.getInstance().getBindphonenumber(), artist.mobile);
                                        // Searches all contacts with an empty query. If the
                                        // unfollowed account is one of them, its details go into
                                        // the phone helper table.
                                        ArrayList<FriendData> friends=contactManager.search("");
                                        if(friends!=null&&friends.size()>0){
                                            for (FriendData friend : friends) {
                                                //增加关注的人加入本地的恢复数据库
                                                if(artist.mobile.equals(friend.getMobile())){
                                                    phelper.insertBean(new AttentionPhoneBean(attentionBean.account, attentionBean.mobile, ImRosterInfo.IMREGSTATUS_REGED, attentionBean.nickName
                                                            , attentionBean.characterIndex, attentionBean.enterId, attentionBean.groupId, attentionBean.empId));
                                                }
                                            }
                                        }
                                        // Tells other screens that the followed list changed; the
                                        // same broadcast is sent after a follow.
                                        Intent intent=new Intent("ONCON_MYATTENTION_CHANGEED");
                                        MyApplication.getInstance().sendBroadcast(intent);
                                        mHandler.sendEmptyMessage(CANCEL_SUCCESS);
                                    }else{
                                        Message m = new Message();
                                        m.what = CANCEL_FAIL_ERRORCODE;
                                        m.obj = cancelResult;
                                        mHandler.sendMessage(m);
                                    }
                                }else{
                                    mHandler.sendEmptyMessage(CANCEL_FAIL);
                                }
                            }else{
                                JSONObject result = ni.addAttention(AccountData.getInstance().getBindphonenumber(), artist.mobile);
                                if (result != null) {
                                    JSONObject obj = ResJSONUtils.getJsonObjectBykey(result,"response");
                                    String addAttentionResult=obj.getString("result");
                                    if("0".equals(addAttentionResult)){
                                        attentionBean.isFocused = "0";
                                        // Fills the sort index from the nickname's pinyin only
                                        // when none is set yet.
                                        if(TextUtils.isEmpty(attentionBean.characterIndex)){
                                            attentionBean.characterIndex = PinyinUtils.toPinyin(artist.nickName);
                                        }
                                        attentionHelper.insertMyAttention(attentionBean);
                                        // Following removes the contact's phone helper record, the
                                        // reverse of what an unfollow inserts.
                                        phelper.deleteBean(attentionBean.account, attentionBean.attentionAccount);
                                        Intent intentc=new Intent("ONCON_MYATTENTION_CHANGEED");
                                        MyApplication.getInstance().sendBroadcast(intentc);
                                        mHandler.sendEmptyMessage(ADD_SUCCESS);
                                    }else if("14001".equals(addAttentionResult)){
                                        mHandler.sendEmptyMessage(ADD_SUCCESS2);
                                    }else{
                                        Message m = new Message();
                                        m.what = ADD_FAIL_ERRORCODE;
                                        m.obj = addAttentionResult;
                                        mHandler.sendMessage(m);
                                    }
                                }else{
                                    mHandler.sendEmptyMessage(ADD_FAIL);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, including a missing "response" object or "result"
                            // key, ends in the failure message for the branch that was taken.
                            mHandler.sendEmptyMessage(isCancel ? CANCEL_FAIL : ADD_FAIL);
                        }
                    }
                }).start();
            }
        });


        titleview.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleview.setRightImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Refreshes the header avatar when the user comes back to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        listview.setAvatar();
    }

    /**
     * Request code 1002 is a gallery pick, 1001 a camera shot and 2002 a crop result. The first
     * two pass the decoded bitmap to CameraLauncher.cropBitmapWithSize with a 5:3 aspect ratio and
     * a 500 by 300 size. Any exception is logged, and super is still called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(data!=null) {
                switch (requestCode) {
                    case 1002:
                        if (tempb != null && !tempb.isRecycled()) {
                            tempb.recycle();
                        }
                        Uri uri = data.getData();
                        String photopathString = null;
                        // Turns the content URI into a file path through the media DATA column,
                        // then decodes that file. The cursor is closed even if reading fails.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            photopathString = cursor.getString(idx);
                        } finally {
                            cursor.close();
                        }
                        tempb = BitmapFactory.decodeFile(photopathString);
                        CameraLauncher.cropBitmapWithSize(this, tempb, 5, 3, 500, 300);
                        break;
                    case 1001:
                        if (tempb != null && !tempb.isRecycled()) {
                            tempb.recycle();
                        }
                        // This path was set by CameraLauncher when the shot was taken. It is
                        // cleared after use so a later result cannot pick it up again.
                        String filePath = CameraLauncher.photoPath;
                        tempb = BitmapFactory.decodeFile(filePath);
                        CameraLauncher.cropBitmapWithSize(this, tempb, 5, 3, 500, 300);
                        CameraLauncher.photoPath = null;
                        break;
                    case 2002:
                        // The cropped image is read into tempb and written to the temp cover file.
                        // It is shown as the background only if that file now exists.
                        readPhotoInfo(data);
                        ImageThumbUtil.getInstance().writeImageToLocal(Constants.IMGPATH_FOR_COVER_TEMP, tempb);
                        File file = new File(Constants.IMGPATH_FOR_COVER_TEMP);
                        if (file.exists()) {
                            listview.setBackgroud(BitmapFactory.decodeFile(Constants.IMGPATH_FOR_COVER_TEMP));
                            if (tempb != null && !tempb.isRecycled()) {
                                tempb.recycle();
                            }
                        }
                        // The upload runs off the main thread. Only a non-empty URL is stored in
                        // imgUrl and starts the server-side cover update.
                        uploadCoverThread(new AfterUploadImgInterface() {
                            @Override
                            public void handleAfterUpload(String imgUrl) {
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    UI_OtherDomainActivity.this.imgUrl = imgUrl;
                                    updateCoverThread();
                                }
                            }
                        });
                        break;
                }
            }else {
                // When there is no data Intent, a RESULT_OK with CropImage.flag unset is treated
                // as a photo at ImageSourceDialog.imagePath and sent to cropping. Otherwise the
                // flag is cleared for the next result.
                if (!CropImage.flag && resultCode == RESULT_OK) {
                    if (tempb != null && !tempb.isRecycled()) {
                        tempb.recycle();
                    }
                    String filePath = ImageSourceDialog.imagePath;
                    tempb = BitmapFactory.decodeFile(filePath);
                    CameraLauncher.cropBitmapWithSize(this, tempb, 5, 3, 500, 300);
                }else{
                    CropImage.flag = false;
                }
            }
        }catch (Exception e){
            Log.e("com.myyule.android", e.getMessage(), e);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the picked or cropped image into tempb. It reads from the URI if there is one,
     * otherwise from the "data" bitmap extra. Failures are logged and a read-failure toast is
     * shown.
     */
    public void readPhotoInfo(Intent data) {
        Uri uri = null;
        try {
            if (tempb != null && !tempb.isRecycled()) {
                tempb.recycle();
            }
            uri = data.getData();
            if (uri == null) {
                Bundle bundle = data.getExtras();
                tempb = (Bitmap) bundle.get("data");
            } else {
                ContentResolver cr = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the full image rather than only its dimensions.
                options.inJustDecodeBounds = false;
                InputStream is = cr.openInputStream(uri);
                try {
                    tempb = BitmapFactory.decodeStream(is, null, options);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("com.myyule.android", e.getMessage(), e);
            toastToMessage(R.string.read_photo_fail);
        }
    }

    public  interface ReFreshLayoutInterface
    {
        void reFreshAdapter(Source_Dynamic s);
    }

    /**
     * Receives the URL of an uploaded cover. uploadCoverThread calls it only after a successful
     * upload that returned a non-empty URL.
     */
    public interface AfterUploadImgInterface {
        void handleAfterUpload(String imgUrl);
    }

    // 界面消息处理
    public Handler yHandler = new Handler() {
        // Runs on the main thread, so worker threads post their results here instead of touching
        // the list view. It replaces or extends the adapter's data, updates the footer and pageNo,
        // and ends the loading state.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STARTLOADING:
                    startLoadingAnim();
                break;
                case SUCCESS:
                    // A full load replaces the adapter with one built over the new list, so pages
                    // appended earlier are dropped.
                    list_s= (ArrayList<Source_DomainList>) msg.obj;
                    removeFooter(listview);
                    if (list_s!=null)
                    {
                        adapter = new OtherDomainAdapter(UI_OtherDomainActivity.this, list_s);
                        listview.setAdapter(adapter);
                        //这里要做第二页的处理
                        int domainSize = 0;
                        // Entries are counted across the nested lists, skipping null groups.
                        // Example: groups of 10, 12 and 8 make 30, which equals pageSize, so a
                        // footer is added and pageNo goes from 1 to 2.
                        for(int i = 0; i< list_s.size(); i++){
                            Source_DomainList sd = list_s.get(i);
                            if(sd == null || sd.getSourceDomainList() == null) {
                                continue;
                            }
                            domainSize+=sd.getSourceDomainList().size();
                        }
                        if (domainSize==pageSize)
                        {
                            addFooter(listview);
                            // Results from the cache carry arg1 equal to typeFromCache. Network
                            // results leave arg1 at 0 and so advance pageNo.
                            if(msg.arg1 != typeFromCache){
                                pageNo++;
                            }
                        }
                    }else
                    {
                        // A null list keeps the current adapter and only shows a toast.
                        toastToMessage(R.string.fc_getdata_nothing);
                    }
                    endLoadingAnim();
                    break;
                case SUCCESS_LOADING:
                    //这里判断有没有足够一页的数据，如果没有就不会添加footerview
                    isLoadingMore = false;
                    list_sl = (ArrayList<Source_DomainList>) msg.obj;
                    removeFooter(listview);
                    if (list_sl != null) {
                        // Appends to the list the adapter was built from in SUCCESS, so
                        // notifyDataSetChanged shows the new rows without creating a new adapter.
                        list_s.addAll(list_sl);
                        adapter.notifyDataSetChanged();
                        int domainSize = 0;
                        for(int i = 0; i< list_sl.size(); i++){
                            Source_DomainList sd = list_sl.get(i);
                            if(sd == null || sd.getSourceDomainList() == null) {
                                continue;
                            }
                            domainSize+=sd.getSourceDomainList().size();
                        }
                        // Only this page's count is checked. A short page, for example 12 of 30,
                        // leaves the footer off, and that stops further paging.
                        if(domainSize == pageSize){
                            addFooter(listview);
                            pageNo++;
                        }
                    } else {
                        toastToMessage(R.string.fc_getdata_nomore);
                    }
                    break;
                case NONET:
                    // NONET also comes from updateCoverThread; here it only returns the list
                    // header to its normal state.
                    listview.switchViewState(OtherDomianListView.DListViewState.LV_NORMAL);
                    break;
                case FAILS_LOADING:
                    isLoadingMore = false;
                    // The error code is the status string from getDomainInfoCommon. It is "1" when
                    // neither the network nor the cache produced a page.
                    String errorCode_loading = (String) msg.obj;
                    if(!TextUtils.isEmpty(errorCode_loading)){
                        toastToMessage(getString(R.string.fc_getdata_fails_ec)+errorCode_loading);
                    }else{
                        toastToMessage(R.string.fc_getdata_fails);
                    }
                    break;
                case FAILS:
                    endLoadingAnim();//结束刷新
                    String errorCode = (String) msg.obj;
                    break;
                case NOWHY:
                    isLoadingMore = false;
                    endLoadingAnim();//结束刷新
                    break;
                case UPD_COVER_SUCCESS:
                    String picPath = (String) msg.obj;
                    //更新成功才保存到本地
                    ImageUtil.saveImage2Local2(UI_OtherDomainActivity.this, Constants.IMGPATH_FOR_COVER_TEMP, picPath);
                    break;
                case UPD_COVER_FAILS:
                    //更新失败
                    break;
                case UPD_COVER_NOWHY:
                    break;
                case GET_COVER_SUCCESS:
                    // Uses the file at the cover path if it exists. Otherwise it downloads to the
                    // friend-circle image folder, copies the file into the cover path and posts
                    // SET_BACKGROUND. Posting through the handler keeps the background change on
                    // the main thread, whatever thread the download callback uses.
                    final Source_Cover sourceCover = (Source_Cover) msg.obj;
                    if(sourceCover!=null&&!TextUtils.isEmpty(sourceCover.getUrl())) {
                        String picPathNew = Constants.IMGPATH_FOR_COVER_PATH + sourceCover.getUrl();
                        File filePhoto = new File(picPathNew);
                        if (filePhoto.exists()) {//存在sdcard的背景图
                            yHandler.obtainMessage(SET_BACKGROUND, Constants.IMGPATH_FOR_COVER_PATH + sourceCover.getUrl()).sendToTarget();
                        }else{
                            Fastdfs fdfs = new Fastdfs();
                            String downPath = com.ralreno.myyule.util.Constants.COVER_URL + sourceCover.getUrl();
                            String saveFilePath = Constants.FRIENDCIRCLE_IMGPATH + sourceCover.getUrl();
                            fdfs.download(downPath, saveFilePath, new Fastdfs.OnDownloadFinishLisener() {
                                @Override
                                public void onDownloadFinish(boolean isSuccess) {
                                    if (isSuccess) {
                                        ImageUtil.saveImage2Local2(UI_OtherDomainActivity.this, Constants.FRIENDCIRCLE_IMGPATH + sourceCover.getUrl(), Constants.IMGPATH_FOR_COVER_PATH + sourceCover.getUrl());
                                        yHandler.obtainMessage(SET_BACKGROUND, Constants.IMGPATH_FOR_COVER_PATH + sourceCover.getUrl()).sendToTarget();
                                    }
                                }
                            });
                        }
                    }
                break;
                case SET_BACKGROUND:
                    String imgPath = (String) msg.obj;
                    // Decodes the whole file on the main thread each time a background is set.
                    listview.setBackgroud(BitmapFactory.decodeFile(imgPath));
                    break;
            }
        };
    };

    /**
     * Gets the activity from its weak reference on each message and drops the message if the
     * activity is gone. Each handled code hides the progress dialog opened by the follow button,
     * and the three success codes also call setAttention to refresh the header button.
     */
    private static class UIHandler extends Handler {
        WeakReference<UI_OtherDomainActivity> mActivity;
        UIHandler(UI_OtherDomainActivity activity) {
            mActivity = new WeakReference<UI_OtherDomainActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final UI_OtherDomainActivity theActivity = mActivity.get();
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case ADD_SUCCESS:
                    theActivity.hideProgressDialog();
                    theActivity.toastToMessage(R.string.attention_add_suc);
                    theActivity.listview.setAttention();
                    break;
                case ADD_SUCCESS2:
                    theActivity.hideProgressDialog();
                    theActivity.toastToMessage(R.string.attentioned_suc);
                    theActivity.listview.setAttention();
                    break;
                case ADD_FAIL:
                    theActivity.hideProgressDialog();
                    theActivity.toastToMessage(R.string.attention_add_fail);
                    break;
                case CANCEL_SUCCESS:
                    theActivity.hideProgressDialog();
                    theActivity.toastToMessage(R.string.attention_cancel_suc);
                    theActivity.listview.setAttention();
                    break;
                case CANCEL_FAIL:
                    theActivity.hideProgressDialog();
                    theActivity.toastToMessage(theActivity.getString(R.string.cancel_attention) + theActivity.getString(R.string.fail));
                    break;
                // The error code is added to the toast only when there is one; otherwise the
                // generic failure text is shown.
                case ADD_FAIL_ERRORCODE:
                    String errorCode2 = (String) msg.obj;
                    if(!StringUtils.isNull(errorCode2)){
                        theActivity.hideProgressDialog();
                        theActivity.toastToMessage(theActivity.getString(R.string.attention_add_fail) + " 错误码：" + errorCode2);
                    }else{
                        theActivity.hideProgressDialog();
                        theActivity.toastToMessage(R.string.attention_add_fail);
                    }
                    break;
                case CANCEL_FAIL_ERRORCODE:
                    String errorCode = (String) msg.obj;
                    if(!StringUtils.isNull(errorCode)){
                        theActivity.hideProgressDialog();
                        theActivity.toastToMessage(theActivity.getString(R.string.cancel_attention) + theActivity.getString(R.string.fail)+" 错误码："+errorCode);
                    }else{
                        theActivity.hideProgressDialog();
                        theActivity.toastToMessage(theActivity.getString(R.string.cancel_attention) + theActivity.getString(R.string.fail));
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees tempb's pixel memory; the isRecycled check avoids recycling it twice.
        if (tempb != null && !tempb.isRecycled()) {
            tempb.recycle();
        }
    }
    /**
     * Uploads the file at IMGPATH_FOR_COVER_TEMP, so that file must be written first, as
     * onActivityResult does. afterUpload runs on whatever thread the upload callback uses. A
     * failed or empty upload calls nothing.
     */
    public void uploadCoverThread(final AfterUploadImgInterface afterUpload) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Fastdfs fdfs = new Fastdfs();
                fdfs.upload(Constants.IMGPATH_FOR_COVER_TEMP, new Fastdfs.onUploadFinishLisener() {
                    @Override
                    public void onUploadFinish(boolean isSuccess, String imgUrl) {
                        if (isSuccess) {
                            if (!TextUtils.isEmpty(imgUrl)) {
                                afterUpload.handleAfterUpload(imgUrl);
                            } else {
                                //用户上传图片失败
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends imgUrl as the new cover for artist.mobile. Status "0" posts UPD_COVER_SUCCESS with the
     * local cover path built from that URL. Any other status posts UPD_COVER_FAILS, a null result
     * or status posts UPD_COVER_NOWHY, and no network posts NONET.
     */
    public void updateCoverThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //网络可用在刷新数据
                if (nsc.checkNetWorkAvliable()) {
                    NetInterfaceStatusDataStruct nsdf= ni.updateCover(artist.mobile, imgUrl);
                    if(nsdf!=null&&nsdf.getStatus()!=null) {
                        if ("0".equals(nsdf.getStatus())) {
                            //最开始下载的时候，存在本地的是用的是 IMGPATH_FOR_COVER_TEMP 这个路径，如果传成功了，就或者imgUrl 直接save到本地即可。
                            yHandler.obtainMessage(UPD_COVER_SUCCESS, Constants.IMGPATH_FOR_COVER_PATH  + imgUrl).sendToTarget();
                        } else {
                            yHandler.sendEmptyMessage(UPD_COVER_FAILS);
                        }
                    }else{//后台未知错误,网络断开请求，网络异常
                        yHandler.sendEmptyMessage(UPD_COVER_NOWHY);
                    }
                } else {
                    yHandler.sendEmptyMessage(NONET);
                }
            }
        }).start();
    }


    /**
     * 使用缓存cache进行取值：有网络且（没有缓存或者是手动刷新【boolean isRefresh】）时联网取值，
     * 联网取不到数据或者没有网络时读取缓存
     */
    public NetInterfaceStatusDataStruct getDomainInfoCommon(String phone,String pageNo,String readTime,boolean isRefresh)
    {

        // The key uses artist.mobile, not the phone argument. Example: mobile "123" with page "2"
        // gives "123_2_domain", so each page is cached separately.
        String _cacheKey=artist.mobile+"_"+pageNo+"_domain";
        NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
        //如果缓存中有数据，无网络，就直接显示数据
        if(nsc.checkNetWorkAvliable()&&(BaseStringUtils.readObject(_cacheKey, MyApplication.getInstance()) == null||isRefresh)) {
            try{
                nsdf = ni.getMyDomainInfo(artist.mobile,pageNo,readTime,pageSize);
                Source_DynamicList source_dynamicList=(Source_DynamicList) nsdf.getObj();
                // A non-null page overwrites the cache and keeps the server's status; a null page
                // falls back to the cache.
                if(source_dynamicList!=null)
                {
                    source_dynamicList.setCacheKey(_cacheKey);
                    BaseStringUtils.saveObject(source_dynamicList, _cacheKey, MyApplication.getInstance());
                }
                else
                {
                    //如果网络请求的数据是null 就取原来缓存的数据
                    source_dynamicList = (Source_DynamicList) BaseStringUtils.readObject(_cacheKey, MyApplication.getInstance());
                    nsdf.setObj(source_dynamicList);
                    if (source_dynamicList != null) {
                        // Status "0" means the cache gave a usable page. "1" means nothing was
                        // found, which callers report as FAILS or FAILS_LOADING.
                        nsdf.setStatus("0");
                    }else
                    {
                        nsdf.setStatus("1");
                    }
                }
            }catch(Exception ex){
                // A failure in the request or in the cache write is handled the same way as a null
                // page.
                Source_DynamicList source_dynamicList = (Source_DynamicList) BaseStringUtils.readObject(_cacheKey, MyApplication.getInstance());
                nsdf.setObj(source_dynamicList);
                if(source_dynamicList!=null)
                {
                    nsdf.setStatus("0");
                }else
                {
                    nsdf.setStatus("1");
                }
            }
        }
        else
        {
            Source_DynamicList source_dynamicList = (Source_DynamicList) BaseStringUtils.readObject(_cacheKey,MyApplication.getInstance());
            nsdf.setObj(source_dynamicList);
            if(source_dynamicList!=null)
            {
                nsdf.setStatus("0");
            }else
            {
                nsdf.setStatus("1");
            }
        }
        return nsdf;
    }

    /**
     * Full load of pageNo, used at start and on pull-to-refresh. It posts STARTLOADING first so
     * the header shows loading, then SUCCESS with the page's groups or FAILS with the status.
     */
    private void createThreadForGetDynamic()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 同步转动启动
                yHandler.sendEmptyMessage(STARTLOADING);

                // Each full load takes a fresh read time, and later load-more calls reuse it.
                readTime = String.valueOf(System.currentTimeMillis());// 读取this时间
                NetInterfaceStatusDataStruct nsdf = getDomainInfoCommon(AccountData.getInstance().getBindphonenumber(), String.valueOf(pageNo), readTime,true);// 从网络获取数据
                if (nsdf != null && nsdf.getStatus() != null) {// 从网络取数据返回
                    if (nsdf.getStatus().equals("0")) {// 网络请求正常
                        Source_DynamicList source_dynamicList = (Source_DynamicList) nsdf.getObj();
                        // With status "0", getDomainInfoCommon has set a non-null page. Its group
                        // list may still be null, which SUCCESS reports with a toast.
                        list = source_dynamicList.getsDomainList();
                        if (list != null) {
                            Log.d("com.myyule.android", "list.size()=" + list.size());
                        }
                        Message m = new Message();
                        m.what = SUCCESS;
                        m.obj = list;
                        yHandler.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = FAILS;
                        m.obj = nsdf.getStatus();
                        yHandler.sendMessage(m);
                    }
                } else {
                    // Runs when the status is null. yHandler reads code 6 as NOWHY, which clears
                    // isLoadingMore and ends the loading state.
                    yHandler.sendEmptyMessage(ADD_SUCCESS);
                }

            }
        });
        thread.start();
    }

    /**
     * Requests the next page only when the shown entries add up to at least pageSize and no load
     * is running. Example: 30 entries after page 1, with pageNo at 2, fetches page 2. It does not
     * post STARTLOADING, so the header stays as it is.
     */
    private void createThreadForGetDynamic_loading()
    {
        //这里只在有内容的情况下在去加载更多。
        int domainSize = 0;
        for(int i = 0; i< list_s.size(); i++){
            Source_DomainList sd = list_s.get(i);
            if(sd == null || sd.getSourceDomainList() == null) {
                continue;
            }
            domainSize+=sd.getSourceDomainList().size();
        }
        if (domainSize>=pageSize && !isLoadingMore) {//如果有内容
            isLoadingMore = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    NetInterfaceStatusDataStruct nsdf = getDomainInfoCommon(AccountData.getInstance().getBindphonenumber(), String.valueOf(pageNo), readTime,true);
                    if (nsdf != null && nsdf.getStatus() != null) {
                        if (nsdf.getStatus().equals("0")) {
                            Source_DynamicList source_dynamicList = (Source_DynamicList) nsdf.getObj();
                            list = source_dynamicList.getsDomainList();
                            Message m = new Message();
                            m.what = SUCCESS_LOADING;
                            m.obj = list;
                            yHandler.sendMessage(m);
                        } else {
                            Message m = new Message();
                            m.what = FAILS_LOADING;
                            m.obj = nsdf.getStatus();
                            yHandler.sendMessage(m);
                        }
                    }
                    else {
                        yHandler.sendEmptyMessage(ADD_SUCCESS);
                    }
                }
            });

            thread.start();
        }
    }

    /**
     * Fetches the viewed account's cover when the device is online. Only status "0" posts
     * GET_COVER_SUCCESS; any other outcome leaves the background unchanged.
     */
    public void getCoverThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (nsc.checkNetWorkAvliable()) {
                    NetInterfaceStatusDataStruct nsdf = ni.getCover(artist.mobile);
                    if(nsdf!=null&&nsdf.getStatus()!=null) {
                        if("0".equals(nsdf.getStatus())){
                            Message m = new Message();
                            m.what = GET_COVER_SUCCESS;
                            m.obj = nsdf.getObj();
                            yHandler.sendMessage(m);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Puts the list header into LV_LOADING for a full load; endLoadingAnim returns it to
     * LV_NORMAL.
     */
    public void startLoadingAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_sync_msg);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        listview.switchViewState(OtherDomianListView.DListViewState.LV_LOADING);
    }

    public void endLoadingAnim() {
        listview.switchViewState(OtherDomianListView.DListViewState.LV_NORMAL);
    }
    /**
     * Load-more fires only when the footer is showing, the last row is visible and scrolling has
     * stopped. The footer counts as a row in getCount, so reaching it passes the last-position
     * test.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 监听到底部
        if (footerviewIsShow && absListView.getLastVisiblePosition() == (absListView.getCount() - 1))
        {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                createThreadForGetDynamic_loading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the first visible index to the list view on every scroll callback.
        listview.setFirstItemIndex(firstVisibleItem);
    }


    /**
     * Inflates the footer once, without a parent, so the same view can be added and removed many
     * times.
     */
    public void initFooterView() {
        in = LayoutInflater.from(this);
        footerView = in.inflate(R.layout.friendcircle_footerview, null);
    }

    /**
     * Marks the footer as shown so scrolling can trigger paging. SUCCESS and SUCCESS_LOADING call
     * removeFooter before this, so the footer is attached at most once.
     */
    @Override
	public void addFooter(ListView lv){
        if (lv!= null)
        {
            lv.addFooterView(footerView);
            footerviewIsShow = true;
        }
	}

	/**
	 * Clears footerviewIsShow, which stops load-more until a full page adds the footer back.
	 */
	@Override
	public void removeFooter(ListView lv){
        if (lv!= null)
        {
            lv.removeFooterView(footerView);
            footerviewIsShow = false;
        }
	}

	// 显示输入法
	private void showInputMethod(View v){
		InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(v, 0);
	}
	
	//隐藏输入法
	private void hideInputMethod(View v){
		InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses v's window token, so v must be attached to a window for the keyboard to hide.
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0); 
		
	}
}
