/*
 * Shows a chat screen's paged panel of extra action buttons and turns a tap on one into an
 * activity launch, a call or a web app. The constructors run initView, which inflates the layout,
 * finds the ViewPager and page-indicator row, and creates the helpers. bindThread then picks the
 * button source from the thread type and room type: an app list read from funcHelper by business
 * code (funcList), or local parallel icon/label resource arrays (iconIds, labelIds). It builds one
 * four-column GridView per eight items, plus one indicator dot per page. Taps go to
 * netItemClickListener, which matches the tapped entry's appid, or to localItemClickListener,
 * which matches drawable ids; useNetButtons records which path is active.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.SnapPicImageActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketGroupActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketPersonActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MsgMoreFuncHelper;

import java.util.ArrayList;

import unnamed.ChatTypes;
import unnamed.BlockChecker;
import unnamed.SelectedImages;
import unnamed.PermissionCallback;
import unnamed.IconGridAdapter;
import unnamed.ImageSourceDialog;
import unnamed.IntStringHolder;
import unnamed.NormalProgressDialog;
import unnamed.MoreAppManager;
import unnamed.KeyboardUtil;
import unnamed.ChatManager;
import unnamed.BaseStringUtils;
import unnamed.ViewPagerAdapter;

/**
 * Holds the per-thread state that bindThread fills in and the click listeners read. The host must
 * call setInputView, setInputBar and setSIPController before the taps that use them, or those
 * branches dereference null fields.
 */
public class IMMessageMoreBtnBar extends FrameLayout {

  /**
   * Horizontal padding of the pager, computed in initView so the grid sits centred on screen.
   */
  public int sidePadding;
  public int topPadding;
  public MsgMoreFuncHelper funcHelper;//网络获取的按钮功能数据表管理工具类
  /**
   * Chooses both the data source (funcList or iconIds/labelIds) and the click listener that
   * bindThread wires to the grids; the fallback setters reset it to false when no app list is
   * found.
   */
  public boolean useNetButtons = false;//标识是否使用网络按钮/本地按钮
  public ViewPager viewPager;
  public LinearLayout pointerLayout;
  public NormalProgressDialog progressDialog;
  public ImageSourceDialog actionHelper;
  /**
   * netItemClickListener indexes this list by page * 8 + position, so its order must match the
   * order the grid pages were built in.
   */
  public ArrayList<BizFuncData> funcList;// 网络获取的按钮功能列表
  public String threadId;
  public String threadName;
  public ChatTypes.ChatType threadType;
  //
  public ArrayList<View> pageViews = new ArrayList<View>();
  /**
   * Number of eight-item pages, rounded up: 6 items give 0 + 1 = 1 page, 10 items give 1 + 1 = 2.
   */
  public int pageCount;
  //
  public BlockChecker sipController;
  public EditText inputView;
  public IMMessageInputBar inputBar;

  /**
   * Scratch holder; the build loops assign a fresh instance for every grid cell, so cells never
   * share one object.
   */
  public IntStringHolder gridItem;//viewpage的每个单元的内容管理工具
  //----------------默认的更多按钮
  public Integer[] iconIds = { R.drawable.btn_im_image, R.drawable.btn_im_photo,
      R.drawable.btn_im_sip, R.drawable.btn_im_location, R.drawable.btn_im_file,
      R.drawable.btn_im_intercom, };
  public Integer[] labelIds = { R.string.im_photo, R.string.im_camera,
      R.string.im_videophone, R.string.location, R.string.file_msg,
      R.string.im_intercom };

  /**
   * All three constructors call initView, so viewPager and pointerLayout exist before bindThread
   * adds pages to them.
   */
  public IMMessageMoreBtnBar(Context context) {
    super(context);
    new MoreBarHandler();
    initView();
  }

  public IMMessageMoreBtnBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    new MoreBarHandler();
    initView();
  }

  public IMMessageMoreBtnBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    new MoreBarHandler();
    initView();
  }

  /**
   * Hides the soft keyboard for inputView, then shows the panel. The context is cast to Activity,
   * so the view must live in an Activity.
   */
  public void showMoreBar() {

    int panelHeight = MyApplication.instance.prefHelper
        .getPanelHeight();
    if (panelHeight <= 0) {
      panelHeight = KeyboardUtil.fixedPanelHeight;
    }

    KeyboardUtil.hideKeyboard((Activity) getContext(), inputView);

    setVisibility(VISIBLE);
  }

  /**
   * Returns early when the panel is not on screen, so a hide call never pops the keyboard by
   * itself. With follow set, focus and the keyboard go back to inputView.
   */
  public void hideMoreBar(boolean follow) {

    if (!isShown()) {
      return;
    }

    setVisibility(GONE);

    if (follow) {
      KeyboardUtil.showKeyboard((Activity) getContext(), inputView, false);
    }
  }

  public void setInputBar(IMMessageInputBar aInputBar) {
    inputBar = aInputBar;
  }

  public void setInputView(EditText aInputView) {
    inputView = aInputView;
  }

  public void setName(String anthreadName) {
    threadName = anthreadName;
  }

  public void setSIPController(BlockChecker aSIPController) {
    sipController = aSIPController;
  }

  /**
   * Records the thread, chooses the button set, then builds the pages. Example: a group thread
   * whose roomType equals roomType_2 loads business code "200"; a group with an empty roomType
   * gets the six default buttons; a batch thread gets three local buttons; any other thread type
   * loads code "700".
   */
  public void bindThread(ChatTypes.ChatType identity, String chatJid, String name, String roomType) {

    threadType = identity;
    threadId = chatJid;
    threadName = name;

    // Compares ordinals across two different enum types, so it relies on ChatTypes.ChatType and
    // SIXmppThreadInfo.Type declaring GROUP and BATCH at the same positions.
    if (SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()) {
      if (TextUtils.isEmpty(roomType)) {
        setDefaultButtons();
      } else {
        // Set before the lookup; if the lookup finds nothing, setDefaultButtons turns it back to
        // false.
        useNetButtons = true;
        if (roomType.equals(SIXmppGroupInfo.roomType_1)) {
          setNetGroupBtnIfExist("100");
        } else if (roomType.equals(SIXmppGroupInfo.roomType_2)) {
          setNetGroupBtnIfExist("200");
        } else if (roomType.equals(SIXmppGroupInfo.roomType_3)) {
          setNetGroupBtnIfExist("300");
        } else {
          setDefaultButtons();
        }
      }
    } else if (SIXmppThreadInfo.Type.BATCH.ordinal() == threadType.ordinal()) {
      // Batch threads get a fixed local set: image, location and file.
      useNetButtons = false;
      ArrayList<Integer> iconIdList = new ArrayList<Integer>();
      ArrayList<Integer> labelIdList = new ArrayList<Integer>();
      iconIdList.add(R.drawable.btn_im_image);
      labelIdList.add(R.string.im_photo);
      iconIdList.add(R.drawable.btn_im_location);
      labelIdList.add(R.string.location);
      iconIdList.add(R.drawable.btn_im_file);
      labelIdList.add(R.string.file_msg);

      iconIds = new Integer[iconIdList.size()];
      iconIdList.toArray(iconIds);

      labelIds = new Integer[labelIdList.size()];
      labelIdList.toArray(labelIds);

      // Three icons give 3 / 8 = 0 plus one partial page, so pageCount is 1.
      pageCount = iconIds.length / 8 + (iconIds.length % 8 > 0 ? 1 : 0);

    } else {
      // For this branch the fallback list in setNetP2PBtnIfExist includes the SIP call button.
      useNetButtons = true;
      setNetP2PBtnIfExist("700");
    }

    if (useNetButtons) {
      // When useNetButtons is true the setters have already confirmed funcList is non-empty, so
      // this check only stops a build from a null or empty list.
      if (funcList != null && funcList.size() > 0) {
        for (int page = 0; page < pageCount; page++) {
          // Items on this page: 8 unless the list ends here. With 10 apps, page 0 holds 8, and
          // page 1 holds 10 - 8 = 2 because 16 > 10.
          int amountInPage = (page + 1) * 8 > funcList.size() ? funcList.size() - 8
              * page : 8;
          ArrayList<IntStringHolder> gridViewItems = new ArrayList<IntStringHolder>();
          for (int icon = 0; icon < amountInPage; icon++) {
            gridItem = new IntStringHolder();
            BizFuncData fun = funcList.get(icon + page * 8);
            // Network cells carry text, the logo URL and the app name, instead of resource ids;
            // the adapter is built with true for this kind of cell.
            gridItem.firstText = fun.app_logo;//此处放置app的url的string
            gridItem.secondText = fun.app_name;//此处放置appname的string
            gridViewItems.add(gridItem);
          }

          GridView gridView = new GridView(getContext());
          IconGridAdapter iconGridAdapter = new IconGridAdapter(getContext(), gridViewItems, true);
          gridView.setAdapter(iconGridAdapter);
          //设置网路按钮监听事件
          gridView.setOnItemClickListener(netItemClickListener);

          gridView.setCacheColorHint(Color.TRANSPARENT);
          gridView.setSelector(new ColorDrawable(
              android.graphics.Color.TRANSPARENT));
          // Four columns with eight items per page gives at most two rows on each page.
          gridView.setNumColumns(4);
          gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
          gridView.setVerticalSpacing(getResources().getDimensionPixelSize(
              R.dimen.msg_more_gv_vertical_spacing_height));
          gridView.setVerticalFadingEdgeEnabled(false);

          pageViews.add(gridView);

          ImageView pointer = new ImageView(getContext());

          int pwidth = getResources().getDimensionPixelSize(
              R.dimen.msg_more_gv_pointer_item_w);
          LinearLayout.LayoutParams pparams = null;
          // The first dot starts as selected with no margin; later dots use the unselected image
          // and a left margin. pageChangeListener swaps images by child index, so dots must be
          // added in page order.
          if (page == 0) {
            pparams = new LinearLayout.LayoutParams(pwidth, pwidth);
            pointer.setLayoutParams(pparams);
            pointer.setImageResource(R.drawable.app_im_msg_more_pointers_s_bg);
          } else {
            pparams = new LinearLayout.LayoutParams(pwidth, pwidth);
            pparams.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.msg_more_gv_pointer_item_marginleft);
            pointer.setLayoutParams(pparams);
            pointer.setImageResource(R.drawable.app_im_msg_more_pointers_n_bg);
          }
          pointerLayout.addView(pointer);

        }
      }
    } else {
      for (int page = 0; page < pageCount; page++) {
        int amountInPage = (page + 1) * 8 > iconIds.length ? iconIds.length
            - 8 * page
            : 8;
        ArrayList<IntStringHolder> gridViewItems = new ArrayList<IntStringHolder>();
        for (int icon = 0; icon < amountInPage; icon++) {
          gridItem = new IntStringHolder();
          // Items are taken from the parallel arrays at the same index, so icon and caption stay
          // paired across pages.
          gridItem.firstInt = iconIds[icon + page * 8];
          gridItem.secondInt = labelIds[icon + page * 8];
          if (gridItem.firstInt == R.drawable.btn_im_photo) {
            gridViewItems.add(gridItem);
          } else if (gridItem.firstInt == R.drawable.btn_im_intercom) {
            gridViewItems.add(gridItem);
          } else {
            gridViewItems.add(gridItem);
          }
        }

        GridView gridView = new GridView(getContext());
        IconGridAdapter iconGridAdapter = new IconGridAdapter(getContext(),
            gridViewItems, false);
        gridView.setAdapter(iconGridAdapter);
        gridView.setOnItemClickListener(localItemClickListener);

        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setSelector(new ColorDrawable(
            android.graphics.Color.TRANSPARENT));
        gridView.setNumColumns(4);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(
            R.dimen.msg_more_gv_vertical_spacing_height));
        gridView.setVerticalFadingEdgeEnabled(false);

        pageViews.add(gridView);

        ImageView pointer = new ImageView(getContext());

        int pwidth = getResources().getDimensionPixelSize(
            R.dimen.msg_more_gv_pointer_item_w);
        LinearLayout.LayoutParams pparams = null;
        if (page == 0) {
          pparams = new LinearLayout.LayoutParams(pwidth, pwidth);
          pointer.setLayoutParams(pparams);
          pointer.setImageResource(R.drawable.app_im_msg_more_pointers_s_bg);
        } else {
          pparams = new LinearLayout.LayoutParams(pwidth, pwidth);
          pparams.leftMargin = getResources().getDimensionPixelSize(
              R.dimen.msg_more_gv_pointer_item_marginleft);
          pointer.setLayoutParams(pparams);
          pointer.setImageResource(R.drawable.app_im_msg_more_pointers_n_bg);
        }
        pointerLayout.addView(pointer);

      }
    }

    // Wires the built pages into the pager and starts at page 0, which matches the first dot drawn
    // as selected.
    viewPager.setAdapter(new ViewPagerAdapter(pageViews));
    viewPager.setCurrentItem(0);
    viewPager.setOnPageChangeListener(pageChangeListener);
  }

  public void setMoreBtnBarVisibilityChangeListener(
      MoreBtnBarVisibilityListener listener) {

  }

  /**
   * Handles taps on local-button grids. The row id is compared with drawable resource ids, so the
   * adapter must report each cell's icon id as its item id for any branch to match.
   */
  public AdapterView.OnItemClickListener localItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      int iconId = (int) id;

      if (iconId == R.drawable.btn_im_image) {
        // Clears the shared static selection state before opening the picker, so a previous
        // selection does not carry into this one.
        SelectedImages.selectedUris.clear();
        SelectedImages.selectedPaths.clear();
        SelectedImages.channel = "";
        Intent intent = new Intent(getContext(), FriendCicleSelectImageActivity.class);
        intent.putExtra("channel", "im");
        intent.putExtra("showCamera", false);
        intent.putExtra("canSelectImageAndVideo", true);
        ((Activity) getContext()).startActivityForResult(intent,
            200100);
      } else if (iconId == R.drawable.btn_im_photo) {
        // The camera screen opens only after both CAMERA and RECORD_AUDIO are granted; on denial
        // nothing happens.
        BaseStringUtils.requestPermission(new PermissionCallback() {
          @Override
          public void onPermissionGranted(String[] permissions) {
            Intent intent = new Intent(getContext(), CameraIMActivity.class);
            ((Activity) getContext()).startActivityForResult(intent,
                200102);
          }

          @Override
          public void onDenied(String[] permissions) {
          }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
      } else if (iconId == R.drawable.btn_im_location) {
        Intent intent = new Intent(getContext(), LocInfoActivity.class);
        ((Activity) getContext()).startActivityForResult(intent,
            10086);
      } else if (iconId == R.drawable.btn_im_face) {
        // Swaps this panel for the input bar's face panel, which needs setInputBar to have been
        // called.
        inputBar.faceBar.setVisibility(View.VISIBLE);
        setVisibility(View.GONE);
        inputBar.faceBar.refreshFaces();
      } else if (iconId == R.drawable.btn_im_intercom) {
        // Needs setSIPController to have been called; sipController is not created here.
        sipController.startIntercom(threadName, threadId, threadType);
      } else if (iconId == R.drawable.btn_im_video_conf) {
        sipController.startVideoConf(threadName, threadId);
      } else if (iconId == R.drawable.btn_im_file) {
        Intent intent = new Intent(getContext(), FileSelectActivity.class);
        ((Activity) getContext()).startActivityForResult(intent,
            100200);
      } else if (iconId == R.drawable.btn_im_music) {

      } else if (iconId == R.drawable.btn_im_sip) {
        sipController.startSipCall(threadName, threadId);
      } else if (iconId == R.drawable.btn_im_blog) {
        openSpaceOf(IMMessageMoreBtnBar.this);
      } else if (iconId == R.drawable.btn_im_luckypacket) {
        // Group threads open the group lucky-packet screen and others open the one-to-one screen;
        // both receive the thread id under "data". The result comes back to the host activity's
        // onActivityResult with the given request code.
        if (SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()) {
          Intent intent = new Intent(getContext(), LuckyPacketGroupActivity.class);
          intent.putExtra("data", threadId);
          ((Activity) getContext()).startActivityForResult(intent,
              200200);
        } else {
          Intent intent = new Intent(getContext(), LuckyPacketPersonActivity.class);
          intent.putExtra("data", threadId);
          ((Activity) getContext()).startActivityForResult(intent,
              200300);
        }
      } else if (iconId == R.drawable.btn_im_transfer) {
        // Transfers are offered only outside group threads; in a group the tap does nothing.
        if (SIXmppThreadInfo.Type.GROUP.ordinal() != threadType.ordinal()) {
          Intent intent = new Intent(getContext(), TransferPersonActivity.class);
          intent.putExtra("data", threadId);
          ((Activity) getContext()).startActivityForResult(intent,
              200300);
        }
      }
    }
  };

  /**
   * Opens the group space page for threadId in a WebViewActivity, adding sId=newtopic to its URL.
   * A URL without '?' gets "?sId=newtopic"; one such as "page?a=1" gets "&sId=newtopic". A '?' at
   * index 0 fails the > 0 test and is treated as absent. An empty URL shows a failure toast
   * instead.
   */
  public final void openCicleSpace() {
    String mspaceUrl = ChatManager.getInstance().getGroup(threadId).mspaceUrl;
    if (!BaseStringUtils.isEmpty(mspaceUrl)) {
      Intent it = new Intent(getContext(), WebViewActivity.class);
      it.putExtra("title", getContext().getString(R.string.cicle_space));
      if(mspaceUrl.indexOf("?") >0){
        it.putExtra("url", mspaceUrl + "&sId=newtopic");
      } else {
        it.putExtra("url", mspaceUrl + "?sId=newtopic");
      }
      getContext().startActivity(it);
    } else {
      Toast.makeText(getContext(), R.string.cicle_space_open_fail, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Handles taps on network-button grids. The grid position is local to its page, so it is shifted
   * by the current pager page: position 3 on page 1 maps to funcList index 11.
   */
  public AdapterView.OnItemClickListener netItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      int page = viewPager.getCurrentItem();
      position = position + (page * 8);

      String appId = funcList.get(position).appid;
      // Known app ids map to built-in actions (picker, camera, calls, location, file, intercom,
      // image source, snapshot, lucky packet, space, transfer); one id does nothing; any other id
      // opens as a web app.
      switch (appId) {
        case "yx_appid0729154701": {
          SelectedImages.selectedUris.clear();
          SelectedImages.selectedPaths.clear();
          SelectedImages.channel = "";
          Intent intent = new Intent(getContext(), FriendCicleSelectImageActivity.class);
          intent.putExtra("channel", "im");
          intent.putExtra("showCamera", false);
          intent.putExtra("canSelectImageAndVideo", true);
          ((Activity) getContext()).startActivityForResult(intent,
              200100);
          break;
        }
        case "yx_appid0729154702":
          BaseStringUtils.requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
              Intent intent = new Intent(getContext(), CameraIMActivity.class);
              ((Activity) getContext()).startActivityForResult(intent,
                  200102);
            }

            @Override
            public void onDenied(String[] permissions) {
            }
          }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
          break;
        case "yx_appid0729154703":
          sipController.startVideoConf(threadName, threadId);
          break;
        case "yx_appid2019031216444715002":
          sipController.startSipCall(threadName, threadId);
          break;
        case "yx_appid0729154704": {
          Intent intent = new Intent(getContext(), LocInfoActivity.class);
          ((Activity) getContext()).startActivityForResult(intent,
              10086);
          break;
        }
        case "yx_appid0729154705": {
          Intent intent = new Intent(getContext(), FileSelectActivity.class);
          ((Activity) getContext()).startActivityForResult(intent,
              100200);
          break;
        }
        case "yx_appid0729154706":
          sipController.startIntercom(threadName, threadId, threadType);
          break;
        case "yx_appid0729154707":
          // Uses the ImageSourceDialog created in initView to let the user choose an image source.
          actionHelper.showImageSourceDialog();
          break;
        case "yx_appid0729154708": {
          Intent intentimg = new Intent(getContext(), SnapPicImageActivity.class);
          ((Activity) getContext()).startActivityForResult(intentimg,
              100100);
          break;
        }
        case "yx_appid2019031110062739702":
          if (SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()) {
            Intent intent1 = new Intent(getContext(), LuckyPacketGroupActivity.class);
            intent1.putExtra("data", threadId);
            ((Activity) getContext()).startActivityForResult(intent1,
                200200);
          } else {
            Intent intent1 = new Intent(getContext(), LuckyPacketPersonActivity.class);
            intent1.putExtra("data", threadId);
            ((Activity) getContext()).startActivityForResult(intent1,
                200300);
          }
          break;
        case "yx_appid2019031109554495802":
          openCicleSpace();
          break;
        case "yx_appid2019031110070144502":
          if (SIXmppThreadInfo.Type.GROUP.ordinal() != threadType.ordinal()) {
            Intent intent1 = new Intent(getContext(), TransferPersonActivity.class);
            intent1.putExtra("data", threadId);
            ((Activity) getContext()).startActivityForResult(intent1,
                200300);
          }
          break;
        case "yx_appid2019103014071166202":
          break;
        default:
          openWebApp(funcList.get(position));
          break;
      }
    }
  };

  /**
   * Copies the tapped app's descriptor field by field into a PersonAppData, tags it with the
   * current thread id as groupId, and opens WebAppActivity with it under "app" and its name as
   * "title".
   */
  public final void openWebApp(BizFuncData bizFuncData) {
    Intent intent = new Intent(getContext(), WebAppActivity.class);
    PersonAppData personAppData = new PersonAppData();
    personAppData.app_id = bizFuncData.appid;
    personAppData.app_name = bizFuncData.app_name;
    personAppData.app_type = bizFuncData.app_type;
    personAppData.platform = bizFuncData.platform;
    personAppData.app_install_url = bizFuncData.install_url;
    personAppData.app_load_url = bizFuncData.load_url;
    personAppData.app_transact_key = bizFuncData.transact_key;
    personAppData.app_logo_url = bizFuncData.app_logo;
    personAppData.app_packagename = bizFuncData.packagename;
    personAppData.app_version = bizFuncData.app_version;
    personAppData.groupId = threadId;
    intent.putExtra("title", personAppData.app_name);
    intent.putExtra("app", personAppData);
    getContext().startActivity(intent);
  }

  /**
   * Static entry point that opens the space page of the given bar.
   */
  public static void openSpaceOf(IMMessageMoreBtnBar imMessageMoreBtnBar) {
    imMessageMoreBtnBar.openCicleSpace();
  }

  /**
   * Loads the apps for a group business code. An empty or null result falls back to the six
   * default buttons and clears useNetButtons; otherwise pageCount is derived from the list size.
   */
  private void setNetGroupBtnIfExist(String bizCode) {
    funcList = funcHelper.findAllByBizCode(bizCode);

    if (funcList == null || funcList.size() <= 0) {//如果获取不到值，就获取老的默认框架
      setDefaultButtons();
    } else {
      pageCount = funcList.size() / 8 + (funcList.size() % 8 > 0 ? 1 : 0);
    }
  }

  /**
   * Same lookup for non-group threads, but the fallback builds its own six local buttons
   * (including SIP call) instead of calling setDefaultButtons, then derives pageCount from that
   * array.
   */
  private void setNetP2PBtnIfExist(String bizCode) {
    funcList = funcHelper.findAllByBizCode(bizCode);
    if (funcList == null || funcList.size() <= 0) {//如果获取不到值，就获取老的默认框架
      useNetButtons = false;
      ArrayList<Integer> iconIdList = new ArrayList<Integer>();
      ArrayList<Integer> labelIdList = new ArrayList<Integer>();

      iconIdList.add(R.drawable.btn_im_image);
      labelIdList.add(R.string.im_photo);
      iconIdList.add(R.drawable.btn_im_photo);
      labelIdList.add(R.string.im_camera);
      iconIdList.add(R.drawable.btn_im_sip);
      labelIdList.add(R.string.im_videophone);
      iconIdList.add(R.drawable.btn_im_location);
      labelIdList.add(R.string.location);
      iconIdList.add(R.drawable.btn_im_file);
      labelIdList.add(R.string.file_msg);
      iconIdList.add(R.drawable.btn_im_intercom);
      labelIdList.add(R.string.im_intercom);

      iconIds = new Integer[iconIdList.size()];
      iconIdList.toArray(iconIds);

      labelIds = new Integer[labelIdList.size()];
      labelIdList.toArray(labelIds);

      pageCount = iconIds.length / 8 + (iconIds.length % 8 > 0 ? 1 : 0);
    } else {
      pageCount = funcList.size() / 8 + (funcList.size() % 8 > 0 ? 1 : 0);
    }
  }

  /**
   * Installs the six default local buttons (image, camera, location, file, intercom, video
   * conference), which fit on one page, so pageCount becomes 1.
   */
  public final void setDefaultButtons() {
    useNetButtons = false;
    ArrayList<Integer> iconIdList = new ArrayList<Integer>();
    ArrayList<Integer> labelIdList = new ArrayList<Integer>();

    iconIdList.add(R.drawable.btn_im_image);
    labelIdList.add(R.string.im_photo);
    iconIdList.add(R.drawable.btn_im_photo);
    labelIdList.add(R.string.im_camera);
    iconIdList.add(R.drawable.btn_im_location);
    labelIdList.add(R.string.location);
    iconIdList.add(R.drawable.btn_im_file);
    labelIdList.add(R.string.file_msg);
    iconIdList.add(R.drawable.btn_im_intercom);
    labelIdList.add(R.string.im_intercom);
    iconIdList.add(R.drawable.btn_im_video_conf);
    labelIdList.add(R.string.im_video_conf);

    iconIds = new Integer[iconIdList.size()];
    iconIdList.toArray(iconIds);

    labelIds = new Integer[labelIdList.size()];
    labelIdList.toArray(labelIds);

    pageCount = iconIds.length / 8 + (iconIds.length % 8 > 0 ? 1 : 0);
  }

  /**
   * Runs from every constructor. ImageSourceDialog casts the context to BaseActivity, so the view
   * must be hosted by one, and funcHelper is created for the username of the current account.
   */
  public final void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.app_im_message_morebtnbar, this);
    setBackgroundColor(getResources().getColor(R.color.im_bg_inputbar));

    viewPager = (ViewPager) findViewById(R.id.vPager);
    pointerLayout = (LinearLayout) findViewById(R.id.vPager_pointer);

    progressDialog = new NormalProgressDialog(getContext(), R.style.NormalProgressDialog);
    actionHelper = new ImageSourceDialog(((BaseActivity) getContext()));
    funcHelper = new MsgMoreFuncHelper(AccountData.getInstance()
        .getUsername());
    new MoreAppManager(MyApplication.instance);
    // Centres the grid: with a screen width of 1080 px and a grid width of 960 px, each side gets
    // (1080 - 960) / 2 = 60 px.
    sidePadding = (BaseActivity.screenWidth - getResources().getDimensionPixelSize(
        R.dimen.msg_more_gv_width)) / 2;
    topPadding = getResources().getDimensionPixelSize(
        R.dimen.msg_more_gv_padding_top);
    viewPager.setPadding(sidePadding, topPadding, sidePadding, 0);
  }

  //=================================================
  // MoreBtnBarVisibilityListener接口定义
  //=================================================
  public interface MoreBtnBarVisibilityListener {
  }

  /**
   * Marks the dot at the selected index as current and resets the others. It loops up to
   * pageCount, so pointerLayout needs at least that many ImageView children.
   */
  public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

    @Override
    public void onPageSelected(int position) {
      for (int i = 0; i < pageCount; i++) {
        if (position == i) {
          ((ImageView) pointerLayout.getChildAt(i)).setImageResource(R.drawable.app_im_msg_more_pointers_s_bg);
        } else {
          ((ImageView) pointerLayout.getChildAt(i)).setImageResource(R.drawable.app_im_msg_more_pointers_n_bg);
        }
      }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
  };


  //=================================================
  // MoreBarHandler类
  //=================================================
  public class MoreBarHandler extends Handler {

    /**
     * Message 1000 puts the string in msg.obj into inputView, replacing its text; message 301
     * closes the progress dialog if it is showing. Other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {

      int msgId = msg.what;

      switch (msgId) {
        case 1000:
          String reply = (String) msg.obj;
          inputView.setText(reply);
          break;
        case 301:
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          break;

      }
    }
  }
}
