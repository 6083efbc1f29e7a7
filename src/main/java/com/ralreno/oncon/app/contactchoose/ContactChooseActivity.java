/*
 * Lets the user pick contacts from phone friends, organisation members or search results, and
 * returns their mobiles to the caller as a "members" string list extra with RESULT_OK. One page is
 * visible at a time, tracked by currentMode. goBack, the Back key and the left title button step
 * back from EMPLOYEE, NOZSDEMP, MYCOMPANY, SEARCH or PHONECONTACT toward GLOBAL, and GLOBAL
 * finishes. Department browsing keeps a per-level stack in deptLevels and levelDeptIds, keyed by
 * the level number as a string, which loadDepartments fills and goBack reads. Select-all posts its
 * add and remove messages to messageHandler, which applies them to selectedListView on the main
 * thread; the list adapters receive the same handler.
 */
package com.ralreno.oncon.app.contactchoose;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.OrgListAdapter;
import unnamed.DepartmentAdapter;
import unnamed.StringBuildUtils;
import unnamed.FriendSelectAdapter;
import unnamed.AppConstants;
import unnamed.ContactChooseSearchListener;
import unnamed.ContactListAdapter;
import unnamed.DividerItem;
import unnamed.SectionViewProvider;
import unnamed.BaseStringUtils;

/**
 * Acts as the letter-index listener of the friend page and as the item-click listener of both the
 * organisation list and the department list.
 */
public class ContactChooseActivity extends BaseActivity
        implements MyLetterListView.OnTouchingLetterChangedListener,
        AdapterView.OnItemClickListener {

    public TitleView titleView;

    public LinearLayout orgLayout;
    public ListView orgListView;

    public LinearLayout enterpriseLayout;
    public ListView depListView;

    public LinearLayout searchLayout;
    public ListView searchListView;
    public SearchBar searchBar;

    public RelativeLayout phoneContactLayout;
    public PerContactListView friendListView;
    public MyLetterListView letterListView;
    /**
     * Holds the chosen entries keyed by mobile; its OK button ends the activity with
     * getMemberNumber() as the result.
     */
    public ChooserSelectedListView selectedListView;

    public OrgHelper orgHelper;
    /**
     * Synthetic row named "zs" built in loadDepartments that stands for the current department's
     * direct members rather than a real sub-department.
     */
    public DepartmentData currentDept;
    public DepartmentHelper departmentHelper;
    public MemberHelper memberHelper;
    public List<FriendData> friends;

    /**
     * Department whose children are being listed; enterOrg sets it to "0" for an organisation's
     * top level.
     */
    public String currentDeptId;
    /**
     * Mobiles passed in through the "members" extra and pre-selected in initViews;
     * readIntentMembers never leaves it null.
     */
    public ArrayList<String> initialMembers;

    /**
     * Full row list of the current level, including any "zs" row. visibleDepts is the list the
     * department adapter shows, and it drops the "zs" row when that department has no direct
     * members.
     */
    public ArrayList<DepartmentData> rootDepts = new ArrayList<DepartmentData>();
    public ArrayList<DepartmentData> visibleDepts = new ArrayList<DepartmentData>();

    public ArrayList tempList = new ArrayList();
    /**
     * Navigation stack: the key "0", "1", ... is the level, and the value is the row list shown at
     * that level. levelDeptIds maps the same keys to that level's department id.
     */
    public HashMap<String, ArrayList<DepartmentData>> deptLevels = new HashMap<String, ArrayList<DepartmentData>>();
    public HashMap<String, String> levelDeptIds = new HashMap<String, String>();
    /**
     * subDepts holds the children of currentDeptId as last loaded. parentDepts is the findParent2
     * result for a clicked row, and deptList is the row list built for the current level.
     */
    public ArrayList<DepartmentData> subDepts;
    public ArrayList<DepartmentData> parentDepts;
    public ArrayList<DepartmentData> deptList;

    /**
     * deptMemberList holds the direct members used to decide whether a "zs" row exists;
     * deptMembers is the member list last queried for display.
     */
    public ArrayList<MemberData> deptMemberList;
    public ArrayList<MemberData> deptMembers;

    // friend search filter
    public String friendFilter = "";

    public HideOverlayTask hideOverlayTask;
    public TextView overlayText;

    /**
     * Depth in the department tree, 0 at an organisation's top; it is the key into deptLevels and
     * levelDeptIds.
     */
    public int level;
    public DepartmentAdapter deptAdapter;
    public ContactListAdapter memberAdapter;
    public FriendSelectAdapter friendAdapter;

    /**
     * A drill-down clears needFetch after loading subDepts and deptMemberList itself, and
     * loadDepartments sets it back to true after each load.
     */
    public boolean needFetch;// 是否需要抽取数据
    public boolean useDeptTree;// 是否需要形成部门树
    /**
     * When true, the visible list lacks the leading "zs" row, so onItemClick adds one to the click
     * position when indexing deptLevels.
     */
    public boolean skipFirstDept;// 是否需要跳过第一行

    /**
     * Page being shown; while in SEARCH, previousMode remembers the page the search started from.
     */
    public enum ChooseMode {
        GLOBAL, PHONECONTACT, MYCOMPANY, SEARCH, PHONESERACH, EMPLOYEE, NOZSDEMP
    }

    public ChooseMode currentMode, previousMode;
    public ArrayList searchResults;
    public ArrayList<Orgnization> orgs;

    {
        // Starts on the overview page of friends and organisations.
        currentMode = ChooseMode.GLOBAL;
        previousMode = currentMode;
    }

    /**
     * Second step of the two-step refresh in loadDepartments: what 0 gives deptAdapter back
     * visibleDepts after it was briefly given null.
     */
    public Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                deptAdapter.departments = visibleDepts;
                deptAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Applies selection changes and title-text changes on the main thread. Each item is keyed by
     * its mobile, and removals carry the mobile string itself.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String mobile = "";
            switch (msg.what) {
                // Adds with no count limit, against the friend adapter.
                case 3003: {
                    Object obj = msg.obj;
                    if (obj instanceof FriendData) {
                        mobile = ((FriendData) obj).mobile;
                    } else if (obj instanceof MemberData) {
                        mobile = ((MemberData) obj).mobile;
                    }
                    selectedListView.addMember(mobile, obj, friendAdapter);
                    break;
                }
                case 3004: {
                    mobile = (String) msg.obj;
                    selectedListView.removeMember(mobile, friendAdapter);
                    break;
                }
                // Posted by the friend-loading thread once friendAdapter exists, so the adapter is
                // attached and the dialog dismissed on the main thread.
                case 3008: {
                    friendListView.setAdapter(friendAdapter);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                }
                case 3009: {
                    Object obj = msg.obj;
                    if (obj instanceof FriendData) {
                        mobile = ((FriendData) obj).mobile;
                    } else if (obj instanceof MemberData) {
                        mobile = ((MemberData) obj).mobile;
                    }
                    // The limit is checked per message against the current count. During a
                    // select-all, items are added until getMemberCount() reaches 20, and every
                    // later item shows the limit toast instead.
                    if(selectedListView.getMemberCount()<20) {
                        selectedListView.addMember(mobile, obj, memberAdapter);
                    }else{
                        toastToMessage(R.string.message_limit_people);
                    }
                    break;
                }
                case 3010: {
                    mobile = (String) msg.obj;
                    selectedListView.removeMember(mobile, memberAdapter);
                    break;
                }
                // The right text set here is read back in onClick to choose between adding and
                // removing.
                case 3027: {
                    titleView.setRightText(true, getResources().getString(R.string.all_chooser_contact));
                    break;
                }
                case 3028: {
                    titleView.setRightText(true, getResources().getString(R.string.cancal_chooser_contact));
                    break;
                }
                case 9999:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the floating letter overlay; onTouchingLetterChanged posts it with a delay.
     */
    public class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initViews, which pre-selects initialMembers.
        readIntentMembers();

        setContentView(R.layout.app_contact_choose);

        // searchListView shows search results and also department member lists.
        searchListView = (ListView) findViewById(R.id.search_lv);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.searchListener = new ContactChooseSearchListener(this);

        initViews();
        setValues();
        setListeners();

        // Adds the letter overlay window that onDestroy removes.
        addOverlay();
    }

    public void initViews() {

        titleView = (TitleView) findViewById(R.id.contact_title);
        titleView.setRightImgVisible(false);
        orgLayout = (LinearLayout) findViewById(R.id.orgLayout);
        orgListView = (ListView) findViewById(R.id.org_listview);
        orgListView.setCacheColorHint(0);

        // Creates the database helpers used later by the department and member clicks.
        initHelpers();

        enterpriseLayout = (LinearLayout) findViewById(R.id.enterpriseLayout);
        depListView = (ListView) findViewById(R.id.dep_listview);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        phoneContactLayout = (RelativeLayout) findViewById(R.id.phoneContactLayout);

        friendListView = (PerContactListView) findViewById(R.id.friend_LV);// 联系人(电话，即时)
        letterListView = (MyLetterListView) findViewById(R.id.friend_MLLV);
        letterListView.setOnTouchingLetterChangedListener(this);

        selectedListView = (ChooserSelectedListView) findViewById(R.id.im_contactchooser_selectedlist);

        selectedListView.getmOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<String> names = selectedListView
                        .getMemberNumber();

                Intent intent = new Intent();
                intent.putExtra("members", names);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Each pre-selected number gets a MemberData holding only its mobile. friendAdapter has
        // not been created yet at this point, so null is passed.
        if (initialMembers != null && initialMembers.size() > 0) {
            for (String s : initialMembers) {
                MemberData mem = new MemberData();
                mem.mobile = s;
                selectedListView.addMember(s, mem, friendAdapter);
            }
        }
    }

    public void readIntentMembers() {
        if (getIntent().hasExtra("members")) {
            // The extra is cast to a string list without a check.
            initialMembers = (ArrayList<String>) getIntent().getSerializableExtra(
                    "members");
        } else {
            initialMembers = new ArrayList<String>();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Removes the overlay window added in addOverlay so it does not outlive the activity.
        wm.removeView(overlayText);

        // 释放一下，方便下一次加载
        clearState();
    }

    /**
     * 清空上次操作的临时数据
     */
    public void clearState() {
        // Empties the lists in place. subDepts, parentDepts and deptList can refer to the same
        // list through earlier assignments, so clearing one also empties the others.
        if (deptLevels != null) {
            deptLevels.clear();
        }
        if (levelDeptIds != null) {
            levelDeptIds.clear();
        }
        if (subDepts != null) {
            subDepts.clear();
        }
        if (parentDepts != null) {
            parentDepts.clear();
        }
        if (tempList != null) {
            tempList.clear();
        }
        if (deptList != null) {
            deptList.clear();
        }
        if (deptMemberList != null) {
            deptMemberList.clear();
        }
        if (deptMembers != null) {
            deptMembers.clear();
        }
    }

    /**
     * Page transitions: EMPLOYEE returns to the department list, and NOZSDEMP, SEARCH and
     * PHONECONTACT return to the overview. GLOBAL finishes, and MYCOMPANY climbs one department
     * level.
     */
    public void goBack() {
        titleView.setRightImgVisible(false);
        if (currentMode == ChooseMode.EMPLOYEE) {
            // 员工成员页
            searchLayout.setVisibility(View.GONE);
            enterpriseLayout.setVisibility(View.VISIBLE);
            currentMode = ChooseMode.MYCOMPANY;
        } else if (currentMode == ChooseMode.NOZSDEMP) {
            // 无子部门的员工页
            searchLayout.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            orgLayout.setVisibility(View.VISIBLE);
            currentMode = ChooseMode.GLOBAL;
            titleView.setTitle(getString(R.string.chooser_contact_title));
        } else if (currentMode == ChooseMode.SEARCH) {
            if(!StringBuildUtils.isEmpty(searchBar.searchEdit)) {
                searchBar.searchEdit.setText("");
            }

            searchLayout.setVisibility(View.GONE);
            phoneContactLayout.setVisibility(View.GONE);
            resetToGlobal();
        } else if (currentMode == ChooseMode.PHONECONTACT) {
            phoneContactLayout.setVisibility(View.GONE);
            resetToGlobal();
        } else if (currentMode == ChooseMode.GLOBAL) {
            finish();
        } else if (currentMode == ChooseMode.MYCOMPANY) {

            // At level 0, leaves the organisation and drops the navigation stack. Otherwise it
            // steps up one level, for example from 2 to 1, and re-shows deptLevels["1"] with
            // useDeptTree false so nothing is rebuilt.
            if (level == 0) {
                enterpriseLayout.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                resetToGlobal();
                deptLevels.clear();
                levelDeptIds.clear();
            } else {
                level--;
                useDeptTree = false;

                subDepts = deptLevels.get(level + "");
                currentDeptId = levelDeptIds.get(level + "");
                // Only the first row's enter_code is used here. needFetch is true after the
                // previous load, so findDep and findAll run again for the restored currentDeptId.
                loadDepartments(subDepts.get(0).enter_code, "nochange");
            }
        }
    }

    public void resetToGlobal() {
        searchBar.setVisibility(View.VISIBLE);
        orgLayout.setVisibility(View.VISIBLE);
        currentMode = ChooseMode.GLOBAL;
        titleView.setTitle(getString(R.string.chooser_contact_title));
    }

    /**
     * The right title button toggles select-all/cancel-all over the member list. The friend list
     * is used while the phone-contact page is shown, or when the member list is absent or empty.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            goBack();
        } else if (v.getId() == R.id.common_title_TV_right) {
            List memberItems = null;
            // The member list counts only while the phone-contact page is hidden.
            if (memberAdapter != null && phoneContactLayout.getVisibility() != View.VISIBLE) {
                memberItems = memberAdapter.items;
            }
            List<FriendData> friendItems = null;
            if (friendAdapter != null) {
                friendItems = friendAdapter.friends;
            }
            String mobile = "";
            if (memberItems != null && memberItems.size() > 0) {
                for (int a = 0; a < memberItems.size(); a++) {
                    Message msg = Message.obtain();
                    mobile = "";
                    if (memberItems.get(a) instanceof MemberData) {
                        mobile = ((MemberData) memberItems.get(a)).mobile;
                    } else if (memberItems.get(a) instanceof FriendData) {
                        mobile = ((FriendData) memberItems.get(a)).mobile;
                    } else if (memberItems.get(a) instanceof PublicAccountData) {
                        mobile = ((PublicAccountData) memberItems.get(a)).id;
                    }
                    // The direction is read from the right title text. While it shows the
                    // select-all string, each item is added as itself (3009). Otherwise each item
                    // is removed by its mobile, or by its id for a public account (3010).
                    if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                        msg.what = 3009;
                        msg.obj = memberItems.get(a);
                    } else {
                        msg.what = 3010;
                        msg.obj = mobile;
                    }
                    messageHandler.sendMessage(msg);
                }
                // The text flip is queued after the item messages, so it is handled after them.
                if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                    messageHandler.sendEmptyMessage(3028);
                } else {
                    messageHandler.sendEmptyMessage(3027);
                }


                memberAdapter.notifyDataSetChanged();
            } else if (friendItems != null && friendItems.size() > 0) {
                for (int a = 0; a < friendItems.size(); a++) {
                    Message msg = Message.obtain();
                    mobile = "";
                    if (friendItems.get(a) instanceof FriendData) {
                        mobile = friendItems.get(a).mobile;
                    }
                    if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                        msg.what = 3003;
                        msg.obj = friendItems.get(a);
                    } else {
                        msg.what = 3004;
                        msg.obj = mobile;
                    }
                    messageHandler.sendMessage(msg);
                }
                if (getResources().getString(R.string.all_chooser_contact).equals(titleView.getRightView().getText().toString())) {
                    messageHandler.sendEmptyMessage(3028);
                } else {
                    messageHandler.sendEmptyMessage(3027);
                }

                friendAdapter.notifyDataSetChanged();
            }

        } else if (v.getId() == R.id.search_button) {
            // Searching again from the results page searches the page the first search started
            // from.
            if (ChooseMode.SEARCH == currentMode) {
                currentMode = previousMode;
            }
            doSearch();
        }
    }

    /**
     * Only GLOBAL and PHONECONTACT search. Every call, even with an empty keyword or no hits, ends
     * in SEARCH with previousMode set to the mode searched from.
     */
    public final void doSearch() {
        String keyword = searchBar.searchEdit.getText().toString();

        keyword = BaseStringUtils.trim(keyword);
        switch (currentMode) {
            case GLOBAL:
                if (!BaseStringUtils.isEmpty(keyword)) {
                    // Merges organisation members from MemberHelper with matching phone friends,
                    // and shows them through a new ContactListAdapter.
                    searchResults = new MemberHelper(
                            AccountData.getInstance().getUsername())
                            .search(keyword);
                    List list = searchFriends(keyword);
                    if (searchResults == null) {
                        searchResults = new ArrayList();
                    }
                    if (list != null && list.size() > 0) {
                        searchResults.addAll(list);
                    }
                    if (searchResults != null && searchResults.size() > 0) {
                        memberAdapter = new ContactListAdapter(
                                getApplicationContext(), searchResults, messageHandler);

                        memberAdapter.selectedMembers = selectedListView.getMembers();

                        searchListView.setAdapter(memberAdapter);
                        AppConstants.selectMode = 1;
                        titleView.setRightImgVisible(true);
                        searchLayout.setVisibility(View.VISIBLE);
                        orgLayout.setVisibility(View.GONE);
                    } else {
                        toastToMessage(R.string.no_search_data);
                    }
                } else {
                    toastToMessage(R.string.no_search_word);
                }
            break;
            case PHONECONTACT:
                // The friend list is refiltered in place, without the empty-keyword check that
                // GLOBAL uses.
                friendAdapter.friends = searchFriends(keyword);

                friendAdapter.notifyDataSetChanged();
            break;
        }
        previousMode = currentMode;
        currentMode = ChooseMode.SEARCH;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by goBack; any other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.org_listview:
                if (orgAdapter.getItem(position) instanceof DividerItem) {// 如果是分割线,直接return
                    return;
                }

                if (orgAdapter.getItem(position) instanceof Orgnization) {// 如果是企业,查询该企业下的部门列表
                    orgLayout.setVisibility(View.GONE);
                    searchBar.setVisibility(View.GONE);
                    Orgnization org = (Orgnization) orgAdapter.getItem(position);
                    // loadDepartments returns false only after switching to NOZSDEMP for a top
                    // level with no sub-departments, so MYCOMPANY is set only on true.
                    boolean flag = enterOrg(org.enter_code, org.enter_name);
                    if (flag) {
                        currentMode = ChooseMode.MYCOMPANY;
                    }
                }
                // These rows are built in setValues as a label and a count.
                if (orgAdapter.getItem(position) instanceof String[]) {// 联系人(电话,好友),显示好友列表
                    String[] array = (String[]) orgAdapter.getItem(position);
                    String firstString = array[0];
                    if (getString(R.string.friend).equals(firstString)) {
                        titleView.setTitle(firstString);
                        searchLayout.setVisibility(View.GONE);
                        orgLayout.setVisibility(View.GONE);

                        phoneContactLayout.setVisibility(View.VISIBLE);
                        titleView.setRightImgVisible(true);

                        currentMode = ChooseMode.PHONECONTACT;
                        if (progressDialog != null
                                && !progressDialog.isShowing()) {
                            progressDialog.messageView.setText(getString(R.string.loading));
                            progressDialog.show();
                        }
                        // Friends and their adapter are prepared off the main thread; 3008 then
                        // attaches the adapter on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                friends = searchFriends(friendFilter);
                                friendAdapter = new FriendSelectAdapter(
                                        ContactChooseActivity.this,
                                        friends, messageHandler);

                                friendAdapter.selectedMembers = selectedListView
                                        .getMembers();

                                messageHandler.sendEmptyMessage(3008);
                            }
                        }).start();
                    }
                }
                break;
            case R.id.dep_listview: {

                DepartmentData dep = new DepartmentData();
                // Example: with the "zs" row hidden, tapping position 0 opens
                // deptLevels[level].get(1), the first real sub-department.
                if (skipFirstDept) {
                    dep = deptLevels.get("" + level).get(position + 1);// 直属员工项未显示时，列表位置需跳过第一项
                } else {
                    dep = deptLevels.get("" + level).get(position);
                }
                String enterCode = dep.enter_code;
                String pid = dep.deptid;

                // The "zs" row's deptid is the current department's own id, so findAll lists its
                // direct members.
                if ("zs".equals(dep.deptname)) { // 直属员工项
                    deptMembers = memberHelper.findAll(enterCode, dep.deptid);
                    if (deptMembers == null) {
                        toastToMessage(R.string.department_no_directly_person);
                        break;
                    }

                    showMembers(deptMembers);

                } else {
                    // A non-null result is treated as the children of pid, and the view drills
                    // down one level.
                    parentDepts = departmentHelper.findParent2(enterCode, pid);

                    if (parentDepts != null) {
                        // 如果有子部门，跳转部门列表页
                        subDepts = parentDepts;
                        currentDeptId = pid;

                        // The clicked department's direct members are kept only when non-null, so
                        // that loadDepartments, running with needFetch false, decides on the "zs"
                        // row without a second query.
                        deptMembers = memberHelper.findAll(enterCode, currentDeptId);
                        if (deptMembers != null) {
                            deptMemberList = deptMembers;
                        }
                        // Incremented before loadDepartments so the new rows are stored under the
                        // next key.
                        level++;

                        needFetch = false;
                        useDeptTree = true;
                        loadDepartments(enterCode, "nochange");
                    } else {
                        // 否则跳员工页
                        deptMembers = memberHelper.findAll(enterCode, dep.deptid);
                        if (deptMembers == null) {
                            toastToMessage(R.string.department_no_person);
                            break;
                        }
                        showMembers(deptMembers);
                    }
                }
            }
                break;
        }
    }

    /**
     * Reuses the existing member adapter by swapping its items; selectedMembers is set only when
     * the adapter is created. Any caller ends up in EMPLOYEE.
     */
    public void showMembers(ArrayList list) {
        if(memberAdapter == null) {
            memberAdapter = new ContactListAdapter(
                    getApplicationContext(),list,messageHandler);

            memberAdapter.selectedMembers = selectedListView.getMembers();
            searchListView.setAdapter(memberAdapter);
        } else {
            memberAdapter.items = list;
            memberAdapter.notifyDataSetChanged();
        }
        // Sets the shared select mode to 1 and shows the select-all button, as doSearch does.
        AppConstants.selectMode = 1;
        titleView.setRightImgVisible(true);
        searchLayout.setVisibility(View.VISIBLE);

        currentMode = ChooseMode.EMPLOYEE;
    }

    /**
     * indexPositions maps a letter to a list position. A letter with no entry leaves the scroll
     * position unchanged but still shows the overlay.
     */
    @Override
    public void onTouchingLetterChanged(String letters) {
        if(friendAdapter.indexPositions.get(letters) != null){
            int sectionIndex = friendAdapter.indexPositions.get(letters);

            friendListView.setSelection(sectionIndex);
        }
        overlayText.setText(letters);
        overlayText.setVisibility(View.VISIBLE);

        // Reposting restarts the timer, so the overlay hides 1500 ms after the last letter change.
        messageHandler.removeCallbacks(hideOverlayTask);
        messageHandler.postDelayed(hideOverlayTask, 1500);
    }

    public void addOverlay() {
        hideOverlayTask = new HideOverlayTask();
        overlayText = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // The overlay is neither touchable nor focusable, so touches pass through to the list
        // beneath; it starts INVISIBLE.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.addView(overlayText, lp);
    }

    /**
     * Sectioned adapter for the overview list. setValues adds its sections, and onItemClick tells
     * rows apart by item type.
     */
    public SectionViewProvider orgAdapter = new SectionViewProvider() {
        @Override
        public View getHeaderView(String title, int position, View convertView, ViewGroup parent) {
            // Header views are reused through a holder stored in the view's tag.
            HeaderHolder holder;
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = ContactChooseActivity.this.getLayoutInflater().inflate(R.layout.category_title, null);
                holder.title = (TextView) convertView.findViewById(R.id.bigCategory);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            // 该分组不显示标题
            if (title.equals("recommend_notitle")) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(title);
            }
            return convertView;
        }

        public class HeaderHolder {
            public TextView title;
        }
    };

    /**
     * The helpers are bound to the logged-in username and created once.
     */
    public void initHelpers() {

        if (orgHelper == null) {
            orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        }
        if (departmentHelper == null) {
            departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
        }
        if (memberHelper == null) {
            memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        }
    }

    /**
     * Builds the overview: a personal section with one friend row when phone friends exist, then
     * an organisation section. A section with no rows is omitted.
     */
    public void setValues() {

        if (orgHelper == null) {
            orgHelper = new OrgHelper(
                    AccountData.getInstance().getUsername());
        }
        orgs = orgHelper.findAll();

        ArrayList<Object> personalList = new ArrayList<Object>();
        ArrayList<Object> orgList = new ArrayList<Object>();

        List listFriend = searchFriends(friendFilter);
        int count = listFriend == null ? 0 : listFriend.size();
        if (count > 0) {
            personalList.add(new String[]{getString(R.string.friend),
                    StringBuildUtils.concat(count, "")});
        }

        if(personalList.size() > 0) {
            orgAdapter.addSection(getResources().getString(R.string.personal_title), new OrgListAdapter(
                    this,personalList));
        }

        // Keeps only organisations whose count parses to a positive number; counts that fail to
        // parse are skipped. For example, counts "12", "0" and "x" keep only the first.
        if (orgs != null) {
            for (int a = 0; a < orgs.size(); a++) {
                try {
                    int enterPerson = Integer
                            .parseInt(orgs.get(a).count);
                    if (enterPerson > 0) {
                        orgList.add(orgs.get(a));
                    }
                } catch (Exception e) {

                }
            }
            if(orgList.size() > 0) {
                orgAdapter.addSection(getResources().getString(R.string.category_title), new OrgListAdapter(
                        this,orgList));
            }
        }
        orgListView.setAdapter(orgAdapter);
    }

    public void setListeners() {
        depListView.setOnItemClickListener(this);// 部门列表
        orgListView.setOnItemClickListener(this);// 联系人,企业列表
    }

    /**
     * Callers treat a null result as no friends.
     */
    public final ArrayList<FriendData> searchFriends(String filter) {
        ContactManager cm = ContactManager.instance(this);
        return cm.search(filter);
    }

    /**
     * Resets navigation to the organisation's top level, with needFetch and useDeptTree set so
     * that loadDepartments queries the data and stores level "0".
     */
    public boolean enterOrg(String enterCode, String enterName) {
        currentDeptId = "0";
        level = 0;

        clearState();
        currentDept = null;

        needFetch = true;
        useDeptTree = true;
        // This is only a starting value; loadDepartments recomputes it when it reaches the load
        // step.
        skipFirstDept = true;
        enterpriseLayout.setVisibility(View.VISIBLE);
        return loadDepartments(enterCode, enterName);
    }

    /**
     * @param enterCode 企业代码
     * @param enterName 企业名称 为"nochange",表示不变更标题
     * @return true 显示部门列表; false 没有子部门,直接显示员工
     */
    public boolean loadDepartments(String enterCode, String enterName) {
        if (!"nochange".equals(enterName)) {
            this.titleView.setTitle(enterName);
        }

        /**
         * 一次性获取必要数据
         */
        if (needFetch) {
            subDepts = departmentHelper.findDep(enterCode, currentDeptId);
            deptMemberList = memberHelper.findAll(enterCode, currentDeptId);
        }

        /**
         * 生成部门池
         */
        if (useDeptTree) {
            // A department with direct members gets a leading "zs" row whose deptid and parentid
            // are the department's own id and whose count is the member total.
            if (deptMemberList != null) {
                levelDeptIds.put(level + "", currentDeptId);

                currentDept = new DepartmentData();

                currentDept.deptid = levelDeptIds.get(level + "");
                currentDept.deptname = "zs";
                currentDept.enter_code = enterCode;
                currentDept.parentid = currentDeptId;
                currentDept.count = deptMemberList.size()+"";

                deptList = new ArrayList<DepartmentData>();
                deptList.add(currentDept);
                if (subDepts != null) {
                    deptList.addAll(subDepts); // 将直属员工项与部门列表合并到一块
                }else {
                    enterpriseLayout.setVisibility(View.GONE);
                    memberAdapter = new ContactListAdapter(getApplicationContext(),
                            deptMemberList,messageHandler);
                    memberAdapter.selectedMembers = selectedListView.getMembers();
                    searchListView.setAdapter(memberAdapter);
                    titleView.setRightImgVisible(true);
                    searchLayout.setVisibility(View.VISIBLE);
                    currentMode = ChooseMode.NOZSDEMP;
                    return false;
                }
            } else if (subDepts != null) {
                deptList = subDepts;
                levelDeptIds.put(level + "", currentDeptId);
            }
            if (deptList != null)
                deptLevels.put(level + "", deptList);
        }

        /**
         * 加载数据
         */
        if (deptLevels != null && deptLevels.size() > 0) {
            // Restored so the next load queries again unless a caller clears it first.
            needFetch = true;

            if (rootDepts != null && rootDepts.size() > 0) {
                rootDepts.clear();
            }
            if (visibleDepts != null && visibleDepts.size() > 0) {
                visibleDepts.clear();
            }

            rootDepts.addAll(deptLevels.get(new StringBuilder().append(level).toString()));

            DepartmentData dep = new DepartmentData();
            if (rootDepts != null && rootDepts.size() > 0) {
                dep = rootDepts.get(0);
            }

            // The "zs" row stays visible only if its members are found again. Example: rows [zs,
            // A, B] with no members become [A, B] with skipFirstDept true, so tapping position 1
            // opens B.
            if("zs".equals(dep.deptname)) {
                deptMembers = memberHelper.findAll(enterCode,dep.deptid);
                if (deptMembers == null) {
                    for (int a = 1; a < rootDepts.size(); a++) {
                        visibleDepts.add(rootDepts.get(a));
                        skipFirstDept = true;
                    }
                } else {
                    visibleDepts.addAll(rootDepts);
                    skipFirstDept = false;
                }
            }else {
                visibleDepts.addAll(rootDepts);
                skipFirstDept = false;
            }

            for (int b = 0; b < visibleDepts.size(); b++) {
                if (visibleDepts.get(b) == null) {
                    visibleDepts.remove(b);
                }
            }

            // The first load attaches an adapter over visibleDepts. Later loads give the adapter
            // null and notify it, then 50 ms later refreshHandler's what 0 puts the refilled
            // visibleDepts back.
            if (deptAdapter == null) {
               deptAdapter = new DepartmentAdapter(
                        this, visibleDepts);

                depListView.setAdapter(deptAdapter);
            } else {
                deptAdapter.departments = null;
                deptAdapter.notifyDataSetChanged();
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshHandler.sendEmptyMessage(0);
                    }
                }, 50);
            }
        }
        // Also returns true when the level had neither members nor sub-departments.
        return true;
    }

}
