/*
 * Shows one selected member's location track for a chosen day on a map, and lets the user change
 * the day, the member or the member list. initViews builds locInfos from mobile numbers cached per
 * bound phone, looks each up in LocQryActivity.org, restores the last chosen member, then waits
 * for the map. onMapReady creates the cluster helper and runs positionLogQuery, which sends the
 * request on a worker thread and posts the result to UIHandler. On the main thread, UIHandler
 * fills positionLog, adds cluster markers, fits the zoom and hands the points to the map view for
 * playback. isLoading is shared by that worker thread and the UI listeners so that queries never
 * overlap, and isMapReady holds every query back until the map exists.
 */
package com.ralreno.onloc.locqry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.telnorio.calendarview.widget.CalendarView;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.locqry.data.MemberData;
import com.ralreno.onloc.locqry.data.Orgnization;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ClusterClickForwarder;
import unnamed.ClusterEvent;
import unnamed.ClusterItemClickForwarder;
import unnamed.ContactSelectionHolder;
import unnamed.GuideSequence;
import unnamed.HighlightStyle;
import unnamed.ImageUtils;
import unnamed.LocalPrefs;
import unnamed.MapClusterHelper;
import unnamed.SequenceOptions;
import unnamed.BannerStyle;
import unnamed.BaseStringUtils;

/**
 * @Description 轨迹查询
 */

public class TraceQryActivity extends BaseActivity implements CustomMapView
    .OnMapReadyListener {
  public static final int REQ = 30000;
  /**
   * Result code passed to setResult when the screen is left through the title's left button or the
   * back key.
   */
  public static final int RES = 30001;
  /**
   * Duration in milliseconds of both the calendar slide and the arrow rotation, used when opening
   * and when closing.
   */
  public static final int TIME_INTERVAL = 500;
  /**
   * 查询失败
   */
  public static final int MESSAGE_QRY_FAIL = 2;
  /**
   * 查询无数据
   */
  public static final int MESSAGE_QRY_NO_DATA = 3;
  /**
   * 查询日志跟新地图
   */
  public static final int MESSAGE_QRY_LOG = 5;
  public static final double DISTANCE = 0.00002;
  /**
   * 正在加载动画停止
   */
  public static final int MESSAGE_END_LOADING_ANIM = 1;
  /**
   * Static, so it is shared by every instance, and initViews clears it each time the screen is
   * built; the local list named contacts in onActivityResult is a different variable.
   */
  public static List<MemberData> contacts = new ArrayList<>();
  public CustomMapView mMapView;
  public AnimationDrawable animationDrawable;
  /**
   * A Handler built with no looper argument binds to the thread that constructs the activity, the
   * main thread, so the messages posted by the query thread run their view work there.
   */
  public UIHandler mUIHandler = new UIHandler(this);
  // 正在查询
  public boolean isLoading = false;
  public LocInfoMenu locMenu;
  public TitleView titleView;
  /**
   * Position in locInfos of the member now shown; it goes with every locMenu.setLocInfo call so
   * the menu can mark that entry.
   */
  public int selectedInfoIdx = 0;
  /**
   * One entry per chosen mobile, holding only id, name and mobile; built in initViews and rebuilt
   * in onActivityResult.
   */
  public List<LocInfo> locInfos = new ArrayList<>();
  /**
   * Mobile numbers of the chosen members, read from the cacheKey entry for the bound phone.
   */
  public List<String> toMobiles = new ArrayList<>();
  /**
   * Points from the last query, replaced on each MESSAGE_QRY_LOG; TraceListActivity's returned
   * index points into this list.
   */
  public List<LocInfo> positionLog = new ArrayList<>();
  public MapClusterHelper<LocInfo> mClusterManager;
  /**
   * Member whose track is queried; while it is null, positionLogQuery returns at once.
   */
  public LocInfo toLocInfo;
  public TextView selectDay;
  public TextView lastDay;
  public TextView nextDay;
  public View calendarId;
  public CalendarView calendarView;
  public LinearLayout timeLL;
  /**
   * Set only in onMapReady after initMap, so mClusterManager exists whenever a query gets past its
   * first guard.
   */
  public boolean isMapReady = false;
  public ArrayList<String> keys;

  /**
   * Slides the calendar up by its own height while turning the arrow from 180 back to 0 degrees.
   * GONE is set only when the slide ends, so the slide is visible, and setFillAfter keeps the
   * arrow at its final angle.
   */
  private void closeCalendarView() {
    TranslateAnimation translateAnimation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, -1f);
    translateAnimation.setDuration(TIME_INTERVAL);
    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        calendarView.setVisibility(View.GONE);

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setFillAfter(true);
    rotateAnimation.setDuration(TIME_INTERVAL);
    calendarId.startAnimation(rotateAnimation);
    calendarView.startAnimation(translateAnimation);
  }

  /**
   * Fits the zoom to the given points, then reruns clustering for the new view.
   */
  private void includeAll(List<LocInfo> mLocations) {
    MapUtil.fitZoom(mMapView, mLocations);
    mClusterManager.clusterManager.cluster();
  }

  @Override
  public void initAbility() {

  }

  @Override
  public void initContentView() {
    // The map SDK is set up before the layout that contains the map view is inflated.
    AppHelper.initMapSdk(getApplicationContext());
    setContentView(R.layout.w_locqry_traceqry_activity);
  }

  private void initCalendarView() {
    calendarId = findViewById(R.id.calendar_id);
    selectDay = findViewById(R.id.select_day);
    lastDay = findViewById(R.id.last_day);
    nextDay = findViewById(R.id.next_day);
    calendarView = findViewById(R.id.calendar_view);
    calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
    calendarView.setIsOverflowDateVisible(true);
    calendarView.setCurrentDay(new Date(System.currentTimeMillis()));
    calendarView.setBackButtonColor(R.color.colorAccent);
    calendarView.setNextButtonColor(R.color.colorAccent);
    calendarView.showMonth(Calendar.getInstance(Locale.getDefault()));
    // The chosen date is written into selectDay as yyyy-MM-dd. That text is the only record of the
    // query day, so it must be set before positionLogQuery reads it.
    calendarView.setOnDateClickListener(new CalendarView.OnDateClickListener() {
      @Override
      public void onDateClick(@NonNull Date Date) {
        SimpleDateFormat sdf =
            new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        selectDay.setText(sdf.format(Date));
        positionLogQuery();
        closeCalendarView();
      }
    });
    // Steps one day back from the shown date; Calendar.add rolls over, so the first day of a month
    // becomes the last day of the previous month.
    lastDay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          if (calendarView.getVisibility() == View.VISIBLE) {
            closeCalendarView();
          }
          SimpleDateFormat sdf =
              new SimpleDateFormat("yyyy-MM-dd",
                  Locale.getDefault());
          Calendar calendar = Calendar.getInstance();
          // Throws ParseException if selectDay does not hold a yyyy-MM-dd date; the exception is
          // then printed and no query runs.
          Date parse = sdf.parse(selectDay.getText().toString());
          calendar.setTime(parse);
          calendar.add(Calendar.DATE, -1);
          selectDay.setText(sdf.format(calendar.getTime()));
          positionLogQuery();
        } catch (ParseException e) {
          e.printStackTrace();
        }

      }
    });
    // Same as the previous-day button, but one day forward; the last day of a month rolls to the
    // first of the next.
    nextDay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          if (calendarView.getVisibility() == View.VISIBLE) {
            closeCalendarView();
          }
          SimpleDateFormat sdf =
              new SimpleDateFormat("yyyy-MM-dd",
                  Locale.getDefault());
          Calendar calendar = Calendar.getInstance();
          Date parse = sdf.parse(selectDay.getText().toString());
          calendar.setTime(parse);
          calendar.add(Calendar.DATE, 1);
          selectDay.setText(sdf.format(calendar.getTime()));
          positionLogQuery();
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    });
    // selectDay gets today's date only when the calendar finds a day view for today; otherwise the
    // text stays as the layout sets it.
    if (calendarView.findDayView(new Date(System.currentTimeMillis())) != null) {
      SimpleDateFormat sdf =
          new SimpleDateFormat("yyyy-MM-dd",
              Locale.getDefault());
      selectDay.setText(
          sdf.format(Calendar.getInstance().getTime()));
    }
  }

  /**
   * The guide shows once per bound phone, because the flag key includes
   * LocalPrefs.getBindPhoneKey() and is set to true from the last guide step's click.
   */
  private void initGuide() {
    final SharedPreferences prefs = MyApplication.instance.prefHelper.prefs;
    boolean hasShow = prefs.getBoolean(LocalPrefs.getBindPhoneKey() + ":traceQryGuide", false);
    if (hasShow) {
      return;
    }
    runOverlayListener_ContinueMethod();
  }

  private void initMap() {
    // Runs from onMapReady, so the helper is made on a map that is ready.
    mClusterManager = new MapClusterHelper<>(this, mMapView);
    mClusterManager.clusterManager
        .setOnClusterClickListener(new ClusterClickForwarder(mClusterManager,
            new MapClusterHelper.ClusterClickListener<LocInfo>() {
              @Override
              public boolean onClusterClick(final ClusterEvent<LocInfo> event) {
                // A cluster tap shows the helper's selected item in the menu, then zooms so that
                // every point in the tapped cluster fits on screen.
                LocInfo locInfo = mClusterManager.getSelectedItem();
                locMenu.setLocInfo(locInfo, selectedInfoIdx);
                List<LocInfo> mLocations = new ArrayList<>();
                Cluster<LocInfo> cluster = event.cluster;
                Collection<LocInfo> items = cluster != null ? cluster.getItems() : null;
                for (LocInfo locInfo1 : items) {
                  mLocations.add(locInfo1);
                }
                includeAll(mLocations);
                return false;
              }
            }));
    mClusterManager.clusterManager.setOnClusterItemClickListener(
        new ClusterItemClickForwarder(mClusterManager,
            new MapClusterHelper.ClusterItemClickListener<LocInfo>() {
              @Override
              public boolean onClusterItemClick(LocInfo item) {
                // A single-point tap only updates the menu and leaves the zoom as it is.
                locMenu.setLocInfo(item, selectedInfoIdx);
                return false;
              }
            }));
  }

  @Override
  public void initViews() {
    contacts.clear();
    mMapView = (CustomMapView) findViewById(R.id.bmapView);
    locMenu = (LocInfoMenu) findViewById(R.id.loc_menu);
    locMenu.setType(1);
    titleView = (TitleView) findViewById(R.id.title);
    timeLL = findViewById(R.id.time_ll);
    initCalendarView();
    // Mobile of the member last picked, stored by setToLocInfo under cacheKey2; it is used below
    // to restore the selection.
    String activity_locqry_mobile =
        (String) BaseStringUtils.readObject(
            AccountData.getInstance().getBindphonenumber() + LocQryActivity.cacheKey2, MyApplication.instance);
    // Fills toMobiles from the cache before the loop below reads it.
    readCacheKey();
    if (toMobiles != null) {
      int i = 0;
      for (String s : toMobiles) {
        // Each cached mobile is looked up among all members of LocQryActivity.org, which supplies
        // the id, name and mobile copied into the new entry.
        MemberData member =
            LocQryActivity.org.getMemberFromAllMembers(s);
        LocInfo info = new LocInfo();
        info.empId = member.empid;
        info.empName = member.name;
        info.empMobileNo = member.mobile;
        locInfos.add(info);
        // Only a match with the stored mobile sets the selection; with no match, selectedInfoIdx
        // stays 0 and toLocInfo stays null, so no query runs until the user picks a member.
        if (null != activity_locqry_mobile && activity_locqry_mobile.equals(member.mobile)) {
          selectedInfoIdx = i;
          toLocInfo = info;
        }
        i++;
      }
    }
    locMenu.setLocInfos(locInfos);
    locMenu.setLocInfo(toLocInfo, selectedInfoIdx);
    // No query starts here; the first one runs in onMapReady.
    mMapView.setOnMapReadyListener(this);
    initGuide();
  }

  /**
   * Assigned only at the end of runOverlayListener_ContinueMethod; the click listeners read it
   * when clicked, not when they are made.
   */
  public GuideSequence mTourGuideHandler;

  /**
   * Builds a two-step guide. Step one highlights the time bar with a banner below it, step two
   * highlights the menu's trace area with a flipped banner above it, and a tap on any highlight or
   * on the mask moves to the next step.
   */
  private void runOverlayListener_ContinueMethod() {
    Drawable bannerDrawable1 = getResources().getDrawable(R.drawable.w_bg_locqry_guide);
    // Flipped copy for step two, whose banner sits above its target.
    Drawable bannerDrawable2 = ImageUtils.flipDrawableVertically(bannerDrawable1);
    int maxBannerWidth = getResources().getDimensionPixelSize(R.dimen.dp200);
    HighlightStyle overlapStyle = new HighlightStyle();
    overlapStyle.color = Color.parseColor("#44000000");
    overlapStyle.shape = HighlightStyle.Shape.ROUNDED_RECTANGLE;
    overlapStyle.radius = 8;
    // Belongs to step two, the last one, so the shown flag is written when the user taps it.
    overlapStyle.clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mTourGuideHandler.showNext();
        final SharedPreferences prefs = MyApplication.instance.prefHelper.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LocalPrefs.getBindPhoneKey() + ":traceQryGuide", true);
        // commit writes synchronously, so the flag is stored before the click returns.
        editor.commit();
      }
    };

    HighlightStyle overlapStyle2 = new HighlightStyle();
    overlapStyle2.color = Color.parseColor("#44000000");
    overlapStyle2.shape = HighlightStyle.Shape.RECTANGLE;
    overlapStyle2.padding = 0;
    // Step one's highlight only moves on and writes no flag.
    overlapStyle2.clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mTourGuideHandler.showNext();
      }
    };

    GuideSequence guide1 = new GuideSequence(this);
    BannerStyle bannerStyle1 = new BannerStyle();
    bannerStyle1.message = getString(R.string.trace_qry_guide_1);
    bannerStyle1.gravity = Gravity.BOTTOM;
    //字体颜色
    bannerStyle1.textColor = Color.BLACK;
    if (maxBannerWidth >= 0) {
      bannerStyle1.width = maxBannerWidth;
    }
    bannerStyle1.icon = bannerDrawable1;
    guide1.banner = bannerStyle1;
    guide1.highlight = overlapStyle2;
    guide1.targetView = timeLL;

    GuideSequence guide2 = new GuideSequence(this);
    BannerStyle bannerStyle2 = new BannerStyle();
    bannerStyle2.message = getString(R.string.trace_qry_guide_2);
    bannerStyle2.gravity = Gravity.TOP;
    //字体颜色
    bannerStyle2.textColor = Color.BLACK;
    if (maxBannerWidth >= 0) {
      bannerStyle2.width = maxBannerWidth;
    }
    bannerStyle2.icon = bannerDrawable2;
    guide2.banner = bannerStyle2;
    guide2.highlight = overlapStyle;
    guide2.targetView = locMenu.traceLL;

    SequenceOptions.Builder builder = new SequenceOptions.Builder();

    // Steps are shown in array order.
    builder.guides = new GuideSequence[]{guide1, guide2};

    HighlightStyle overlapStyle3 = new HighlightStyle();
    overlapStyle3.shape = HighlightStyle.Shape.RECTANGLE;
    overlapStyle3.color = Color.parseColor("#44000000");
    // Taps on the mask also move on; any error is logged, not thrown.
    overlapStyle3.clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          mTourGuideHandler.showNext();
        } catch (Throwable e) {
          Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
      }
    };
    builder.maskStyle = overlapStyle3;
    builder.mode = SequenceOptions.Mode.OVERLAY_LISTENER;
    SequenceOptions mOptions = builder.build();

    GuideSequence mTourGuideHandler2 = new GuideSequence(this);
    mTourGuideHandler2.attachOptions(mOptions);
    mTourGuideHandler = mTourGuideHandler2;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Matches the startActivityForResult call with 10000 from the editPerson button;
    // ContactListActivity returns the chosen mobiles as contacts.
    if (requestCode == 10000 && resultCode == 10001) {
      if (data != null) {
        // Resets the cluster manager's selection together with this screen's own selection.
        mClusterManager.clusterManager.selectedInfoIdx = 0;
        toMobiles.clear();
        locInfos.clear();
        List<String> contacts =
            (List<String>) data.getSerializableExtra(
                "contacts");
        // Saves the new list under cacheKey, so readCacheKey restores it next time; org is saved
        // too, so the same member lookup is available later.
        BaseStringUtils.writeObject((Serializable) contacts,
            AccountData.getInstance().getBindphonenumber() + LocQryActivity.cacheKey,
            MyApplication.instance);
        BaseStringUtils.writeObject(LocQryActivity.org,
            AccountData.getInstance().getBindphonenumber() + LocQryActivity.contactsCacheKey,
            MyApplication.instance);
        // A null or empty list leaves toLocInfo null, so positionLogQuery below returns before it
        // sends anything.
        if (contacts != null) {
          if (contacts.size() > 0) {
            for (String s : contacts) {
              toMobiles.add(s);
              MemberData member =
                  LocQryActivity.org.getMemberFromAllMembers(s);
              LocInfo info = new LocInfo();
              info.empId = member.empid;
              info.empMobileNo = member.mobile;
              info.empName = member.name;
              locInfos.add(info);
            }
            // The first chosen member becomes the one queried.
            toLocInfo = locInfos.get(0);
          } else {
            toLocInfo = null;
          }
        } else {
          toLocInfo = null;
        }
        selectedInfoIdx = 0;
        locMenu.setLocInfo(toLocInfo, selectedInfoIdx);
        locMenu.setLocInfos(locInfos);
        positionLogQuery();
      }
    }
    // Matches the call with 20000 from go2list. The returned index, 0 if the extra is missing,
    // picks a point in positionLog, and the map zooms to that single point.
    if (requestCode == 20000 && resultCode == 20001) {
      if (data != null) {
        int index = data.getIntExtra("index", 0);
        LocInfo info = positionLog.get(index);
        List<LocInfo> locations = new ArrayList<>();
        locations.add(info);
        includeAll(locations);
      }
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.select_ll) {
      if (calendarView.getVisibility() == View.GONE) {
        // Slides in from one height above its place. VISIBLE is set right away so the view can be
        // seen while it moves.
        TranslateAnimation translateAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0.0f);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(TIME_INTERVAL);
        translateAnimation.setDuration(TIME_INTERVAL);
        calendarId.startAnimation(rotateAnimation);
        calendarView.startAnimation(translateAnimation);
        calendarView.setVisibility(View.VISIBLE);
      } else {
        // Any state other than GONE counts as open and gets closed.
        closeCalendarView();
      }
    } else if (v.getId() == R.id.last_day || v.getId() == R.id.next_day) {

    } else if (v.getId() == R.id.common_title_TV_left) {
      setResult(RES);
      finish();
    } else {
      v.getId();
    }
  }

  @Override
  public void onDestroy() {

    // Errors from tearing down the map are dropped so super.onDestroy still runs.
    try {
      mMapView.destroyMap();
    } catch (Throwable e) {

    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back behaves like the title's left button. Other keys return false without being passed to
    // super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      {
        setResult(RES);
        finish();
        return true;
      }
    }
    return false;
  }

  @Override
  public void setKeyCodeBackAnim() {

  }

  @Override
  public void onMapReady() {
    // initMap must run first so that mClusterManager exists before the flag lets positionLogQuery
    // through.
    initMap();
    isMapReady = true;
    positionLogQuery();
  }

  @Override
  public void onPause() {
    // Map lifecycle follows the activity's: paused before super.onPause, resumed before
    // super.onResume.
    mMapView.pauseMap();
    super.onPause();
  }

  @Override
  public void onResume() {
    mMapView.resumeMap();
    super.onResume();
  }

  @Override
  public void setListeners() {
    locMenu.editPerson.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isLoading) {
          toastToMessage(R.string.loading_wait);
          return;
        }
        Intent mIntent = new Intent(TraceQryActivity.this, ContactListActivity.class);
        readContactsCache();
        ContactSelectionHolder.getInstance().clearSelection();
        startActivityForResult(mIntent, 10000);
      }
    });
    // Picking a member from the menu stores its mobile via setToLocInfo and queries its track; the
    // click is refused while a query runs.
    locMenu.setLocInfosItemClickListener(new LocInfosAdapter.LocInfosItemClickListener() {
      @Override
      public void onItemClick(View v, int position) {
        if (isLoading) {
          toastToMessage(R.string.loading_wait);
          return;
        }
        selectedInfoIdx = position;
        setToLocInfo(locInfos.get(position));
        locMenu.setLocInfo(toLocInfo, selectedInfoIdx);
        positionLogQuery();
      }
    });
    // Toggles playback: if the map view is tracking, moving stops; otherwise moving is enabled and
    // started.
    locMenu.tracePlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        try {
          if (mMapView.getMoveIdx() >= 0 && mMapView.getMoveIdx() < positionLog.size()) {
            LocInfo item = positionLog.get(mMapView.getMoveIdx());
            if (item.latitude != 0) {
              double longitude = item.longitude;
            }
          }
        } catch (Throwable e) {
          Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        if (mMapView.isTrackingEnabled()) {
          mMapView.setCanMove(false);
        } else {
          mMapView.setCanMove(true);
          mMapView.startMove();
        }
      }
    });
    locMenu.go2list.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a member, the list screen is not opened.
        if (toLocInfo == null) {
          return;
        }
        Intent intent = new Intent(TraceQryActivity.this, TraceListActivity.class);
        intent.putExtra("mobile", toLocInfo.empMobileNo);
        intent.putExtra("name", toLocInfo.empName);
        // The date goes as the yyyy-MM-dd text shown on screen.
        intent.putExtra("time", selectDay.getText().toString());
        TraceQryActivity.this.startActivityForResult(intent, 20000);
      }
    });
    // This replaces the editPerson listener set above, because a View holds a single
    // OnClickListener. This version, which has the same loading check, is the one that runs.
    locMenu.editPerson.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isLoading) {
          toastToMessage(R.string.loading_wait);
          return;
        }
        Intent mIntent = new Intent(TraceQryActivity.this, ContactListActivity.class);
        // Reloads org from the cache before ContactListActivity opens and clears any earlier
        // selection.
        readContactsCache();
        ContactSelectionHolder.getInstance().clearSelection();
        startActivityForResult(mIntent, 10000);
      }
    });
  }

  /**
   * The guards run in this order: map ready, member chosen, no query running. Only the first and
   * third show a wait message; a missing member returns silently.
   */
  private void positionLogQuery() {
    if (!isMapReady) {
      toastToMessage(R.string.loading_wait);
      return;
    }

    if (toLocInfo == null) {
      return;
    }

    if (isLoading) {
      toastToMessage(R.string.loading_wait);
      return;
    }

    // The flag is set on the main thread before the worker starts, so a second tap in between is
    // refused.
    isLoading = true;
    startLoadingAnim();
    // Old markers and overlays are cleared before the request, so the previous track is gone while
    // loading.
    resetMap();

    new Thread() {
      @Override
      public void run() {
        try {
          NetInterface netInterface = new NetInterface(
              TraceQryActivity.this);
          // Runs on the worker thread and reads toLocInfo and selectDay there. The dashes are
          // stripped, so yyyy-MM-dd becomes yyyyMMdd.
          NetInterfaceStatusDataStruct request = netInterface
              .positionLogQuery(AccountData.getInstance().getBindphonenumber(),
                  MyApplication.instance.prefHelper.getEnterCode(),
                  toLocInfo.empMobileNo,
                  selectDay.getText().toString().replaceAll("-", ""));
          if ("1".equals(request.getStatus())) {
            List<LocInfo> log = new ArrayList<>();
            List<LocInfo> list = (List<LocInfo>) request.getObj();
            // An empty or null result is still sent as MESSAGE_QRY_LOG with an empty list, so the
            // menu still shows the member with no points.
            if (list != null && list.size() > 0) {
              for (LocInfo info : list) {
                log.add(info);
              }
              mUIHandler.obtainMessage(MESSAGE_QRY_LOG, log).sendToTarget();
            } else {
              mUIHandler.obtainMessage(MESSAGE_QRY_LOG, log).sendToTarget();
            }
          } else {
            mUIHandler.sendEmptyMessage(MESSAGE_QRY_FAIL);
          }
        } catch (Throwable e) {
          Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
          // In finally, the flag is cleared and the animation stopped even after an exception. The
          // flag is cleared on this thread, so it can be false before UIHandler handles the log
          // message.
          isLoading = false;
          mUIHandler.sendEmptyMessage(MESSAGE_END_LOADING_ANIM);
        }
      }
    }.start();
  }

  /**
   * toMobiles is always cleared first, so a missing cache entry leaves it empty.
   */
  private void readCacheKey() {
    List<String> strings = (List<String>) BaseStringUtils
        .readObject(AccountData.getInstance().getBindphonenumber() + LocQryActivity.cacheKey,
            MyApplication.instance);
    toMobiles.clear();
    if (strings != null) {
      toMobiles.addAll(strings);
    }
  }

  /**
   * With no cached org, a new empty one is made that carries only the current enter code.
   */
  private void readContactsCache() {
    LocQryActivity.org =
        (Orgnization) BaseStringUtils.readObject(
            AccountData.getInstance().getBindphonenumber() + LocQryActivity.contactsCacheKey,
            MyApplication.instance);
    if (LocQryActivity.org == null) {
      LocQryActivity.org = new Orgnization();
      LocQryActivity.org.enter_code = MyApplication.instance.prefHelper.getEnterCode();
    }
  }

  private void resetMap() {
    // Before the map is ready there is no cluster helper, so only the map overlays are cleared.
    if (mClusterManager != null) {
      mClusterManager.clearAll();
    }
    mMapView.clearOverlays();
  }

  /**
   * Expects the loading image's drawable to be an AnimationDrawable; any other drawable fails the
   * cast.
   */
  public void endLoadingAnim() {
    titleView.loadingImage.setVisibility(View.INVISIBLE);
    animationDrawable = (AnimationDrawable) titleView.loadingImage.getDrawable();
    animationDrawable.stop();
  }

  @Override
  public void setValues() {

  }

  /**
   * Besides setting the field, saves the member's mobile under cacheKey2, which initViews reads to
   * restore the selection; of the MemberData built here, only the mobile is written.
   */
  private void setToLocInfo(LocInfo toLocInfo) {
    this.toLocInfo = toLocInfo;
    MemberData data = new MemberData();
    data.empid = this.toLocInfo.empId;
    data.mobile = this.toLocInfo.empMobileNo;
    data.name = this.toLocInfo.empName;
    BaseStringUtils.writeObject((Serializable) data.mobile,
        AccountData.getInstance().getBindphonenumber() + LocQryActivity.cacheKey2,
        MyApplication.instance);

  }

  public void startLoadingAnim() {
    animationDrawable = (AnimationDrawable) titleView.loadingImage.getDrawable();
    animationDrawable.start();
    titleView.loadingImage.setVisibility(View.VISIBLE);
  }

  /**
   * Static, with a weak reference, so queued messages do not keep a closed activity from being
   * collected.
   */
  public static class UIHandler extends Handler {

    public WeakReference<TraceQryActivity> mActivity;

    public UIHandler(TraceQryActivity a) {
      mActivity = new WeakReference<>(a);
    }

    @Override
    public void handleMessage(Message msg) {

      TraceQryActivity activity = mActivity.get();
      switch (msg.what) {
        // end of loading
        case MESSAGE_END_LOADING_ANIM:
          activity.endLoadingAnim();
          break;
        case MESSAGE_QRY_NO_DATA:
          activity.locMenu.setLocInfo(null, activity.selectedInfoIdx);
          break;
        case MESSAGE_QRY_LOG:
          // The previous track is replaced wholesale, not merged.
          activity.positionLog.clear();
          if (msg.obj != null) {
            activity.positionLog.addAll((List<LocInfo>) msg.obj);
          }
          if (activity.positionLog.size() > 0) {
            activity.mClusterManager.clusterManager.needAnchor = false;
          }
          for (int i = 0; i < activity.positionLog.size(); i++) {
            LocInfo loc = activity.positionLog.get(i);
            // A point with a zero latitude or longitude gets no marker, but it stays in
            // positionLog and still reaches includeAll and setLocations.
            if (loc.latitude == 0 || loc.longitude == 0) {

            } else {
              activity.mClusterManager.clusterManager.addItem(loc);
            }
          }
          LocInfo out;
          if (activity.positionLog.size() > 0) {
            // The last entry is taken as the latest position and shown in the menu.
            out = activity.positionLog.get(activity.positionLog.size() - 1);
            activity.includeAll(activity.positionLog);
            activity.mMapView.setLocations(activity.positionLog, activity.toLocInfo);
          } else {
            // With no points, the menu gets an entry holding only the member's id, name and
            // mobile, with no coordinates.
            out = new LocInfo();
            out.empId = activity.toLocInfo.empId;
            out.empName = activity.toLocInfo.empName;
            out.empMobileNo = activity.toLocInfo.empMobileNo;
          }
          activity.locMenu.setLocInfo(out, activity.selectedInfoIdx);
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  }
}
