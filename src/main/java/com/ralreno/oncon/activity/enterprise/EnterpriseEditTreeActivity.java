/*
 * Lets a user with authority edit an enterprise's department tree. It resolves the enterprise code
 * from the intent or saved preferences and fetches the user's enterprise list to find that
 * enterprise. If the enterprise's authority is "1", it downloads every department and employee,
 * replaces the local database tables with them and shows the tree as an expandable list. Network
 * work runs on AsyncTasks or a plain thread that report back only through numbered messages to
 * messageHandler, which hides the progress dialog and then shows an error, refreshes the list or
 * reloads. The delete, modify, add-employee and import buttons store a code in pendingAction and
 * open a picker of all stored departments, and handleAction then acts on the picked one. Every
 * successful edit re-runs setValues, which repeats the whole fetch and sync.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.EditContacts;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Enterprise;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.db.RegDeptHelper;
import com.ralreno.oncon.data.db.RegEmployeeHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.BranchListAdapter;
import unnamed.BranchPickerDialog;
import unnamed.CompanyApi;
import unnamed.ContactSelectionHolder;
import unnamed.EnterpriseBranchAdapter;
import unnamed.NetworkHelper;
import unnamed.PermissionCallback;
import unnamed.ServerUrls;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class EnterpriseEditTreeActivity extends BaseActivity {
    /**
     * Static flag raised after a successful delete; onNewIntent reloads only while it is true, and
     * setValues clears it at the end of every call.
     */
    public static boolean needsRefresh = false;
    /**
     * Enterprise whose enter_code matched enterCode in the last list fetch; static, so it outlives
     * an instance and is cleared in onCreate and onDestroy. The 2002 handler case and
     * syncEnterpriseTree both depend on it being non-null.
     */
    public static Enterprise currentEnterprise;
    public static DisplayMode displayMode = DisplayMode.MAIN;

    public Button addBranchButton;
    public Button delBranchButton;
    public Button modifyBranchButton;
    public Button addEmployeeButton;
    public Button importContactsButton;
    public ListView treeList;
    public TitleView titleView;
    public EnterpriseBranchAdapter adapter = null;
    /**
     * Rows currently shown in treeList, in display order; expanding inserts children after a row
     * and collapsing removes them. The shown code changes it only on the UI thread, and the
     * adapter is notified after each change.
     */
    public ArrayList<EnterpriseBranch> treeBranches = new ArrayList<EnterpriseBranch>();
    /**
     * Department the next action applies to: set from the picker, by the addBranch button, or to
     * the stored root after a sync.
     */
    public EnterpriseBranch selectedBranch;
    /**
     * Enterprise-level node with id "0", rebuilt on each sync; its employee count is the total
     * over all employees.
     */
    public EnterpriseBranch rootBranch;
    /**
     * Single error dialog whose message is replaced before each show; closing it through the
     * confirm button also finishes the activity.
     */
    public AlertDialog errorDialog;
    /**
     * Enterprise code the fetch and sync work on, taken in setValues from the enterNum extra or
     * the stored preference.
     */
    public String enterCode;
    /**
     * Action chosen before the picker opens: 2 delete, 3 modify, 4 add employee, 5 import from
     * contacts; 0 until a button is pressed, and handleAction ignores any other value.
     */
    public int pendingAction = 0;

    public NetworkHelper networkChecker;
    public CompanyApi enterpriseService;
    public RegEmployeeHelper employeeHelper;
    public RegDeptHelper deptHelper;
    /**
     * Written by the delete thread and read on the UI thread when message 1002 arrives.
     */
    public String resultStatus, resultDesc;
    /**
     * Number of employee entries counted during the current sync; it becomes the root's empNumber.
     */
    public int employeeCount;
    /**
     * Start of the current sync, used only for the elapsed-time debug log.
     */
    public long loadStartTime;

    /**
     * Builds the two database helpers with the account's username, the API client and the network
     * checker; this must run before setValues, which uses networkChecker.
     */
    public void initController() {
        deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());
        employeeHelper = new RegEmployeeHelper(AccountData.getInstance().getUsername());
        enterpriseService = new CompanyApi(this);
        networkChecker = new NetworkHelper(this);
    }

    public void initContentView() {
        setContentView(R.layout.enter_tree);
    }

    /**
     * Binds the views and attaches the adapter to treeBranches up front, so later code can notify
     * it directly; only the 1000 message case checks it for null.
     */
    public void initViews() {
        addBranchButton = (Button) findViewById(R.id.addBranch);
        delBranchButton = (Button) findViewById(R.id.delBranch);
        modifyBranchButton = (Button) findViewById(R.id.modifyBranch);
        addEmployeeButton = (Button) findViewById(R.id.addEmployee);
        importContactsButton = (Button) findViewById(R.id.importFromContacts);
        treeList = (ListView) findViewById(R.id.treeList);
        titleView = (TitleView) findViewById(R.id.edit_title);
        adapter = new EnterpriseBranchAdapter(this, R.layout.enter_edit_item, treeBranches);
        treeList.setAdapter(adapter);
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.memo).setPositiveButton(
                        R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // cancel rather than dismiss, so the cancel listener below runs
                                // and finishes the activity; every error shown here therefore
                                // closes the screen once confirmed.
                                dialog.cancel();
                            }
                        }
                ).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).create();
    }

    /**
     * Created on the first showBranchPopup call and reused afterwards.
     */
    public BranchPickerDialog branchPopup;
    /**
     * Picker rows in depth-first order from the root, so when non-empty position 0 is always the
     * root department.
     */
    public ArrayList<EnterpriseBranch> popupBranches = new ArrayList<EnterpriseBranch>();
    /**
     * Departments parsed in the current sync, root first, written to the database in one batch.
     */
    public ArrayList<EnterpriseBranch> deptBranches = new ArrayList<EnterpriseBranch>();
    /**
     * Employees parsed in the current sync, written to the database after the departments.
     */
    public ArrayList<EnterpriseEmployee> employees = new ArrayList<EnterpriseEmployee>();

    /**
     * Runs fetchEnterprises off the UI thread; results go only through messageHandler, so
     * onPostExecute has nothing to do. If listCompany itself throws, the exception is only logged
     * and no message is sent, so the progress dialog stays up.
     */
    public class LoadEnterprisesTask extends AsyncTask<String, Integer, String> {
        public String doInBackground(String... param) {
            try {
                fetchEnterprises();
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        
        protected void onPostExecute(String result) {
        }

        /**
         * Status "0" means success: the list is scanned for the first entry whose enter_code
         * equals enterCode, and 2002 is sent whether or not one matched. Any other status, or any
         * JSON error such as getString on a missing key, sends 2001; a null response sends 2003.
         */
        public final void fetchEnterprises() {
            JSONObject ret = enterpriseService.listCompany(AccountData.getInstance().getBindphonenumber());
            if (ret != null) {
                try {
                    String status = ret.getString("status");
                    if ("0".equals(status)) {
                        if (ret.has("data")) {
                            JSONArray data = ret.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject enter = data.getJSONObject(i);
                                Enterprise e = new Enterprise(enter.getString("enter_name"), enter.getString("enter_code"), enter.getString("review_status"));
                                e.contact_email = enter.getString("contact_email");
                                e.contact_fax = enter.getString("contact_fax");
                                e.contact_mobile = enter.getString("contact_mobile");
                                e.contact_name = enter.getString("contact_name");
                                e.create_time = enter.getString("create_time");
                                e.creator = enter.getString("creator");
                                e.enter_address = enter.getString("enter_address");
                                // Only the exact string "1" marks the enterprise as primary.
                                e.primary = "1".equals(enter.getString("is_primary"));
                                e.remark = enter.getString("remark");
                                e.validateStatus = enter.getString("review_status");
                                e.authority = enter.getString("authority");
                                // pic and postCode are not read from the entry and start empty.
                                e.pic = "";
                                e.postCode = "";

                                // currentEnterprise is only ever set here, never cleared, so an
                                // earlier match stays in place if this fetch finds none.
                                if (e.enter_code.equals(enterCode)) {
                                    currentEnterprise = e;
                                    break;
                                }
                            }
                        }
                        messageHandler.sendEmptyMessage(2002);
                    } else {
                        messageHandler.sendEmptyMessage(2001);
                    }
                } catch (Exception e) {
                    messageHandler.sendEmptyMessage(2001);
                }
            } else {
                messageHandler.sendEmptyMessage(2003);
            }
        }
    }

    /**
     * Built on the UI thread, so its messages run there; this is the only place background results
     * touch views. Codes 2001–2003 come from the enterprise fetch, 1000 and 1003 from the tree
     * sync, and 1001 and 1002 from a delete.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2002:
                    hideProgressDialog();
                    // A matching enterprise with authority "1" starts the tree sync; no match or
                    // any other authority shows an error that closes the screen on confirm.
                    if (currentEnterprise == null) {
                        // The isShowing check keeps a second error from replacing a message
                        // already on screen.
                        if ((errorDialog != null) && (!errorDialog.isShowing())) {
                            errorDialog.setMessage(getString(R.string.enter_getenter_noone));
                            errorDialog.show();
                        }
                    } else {
                        if ("1".equals(currentEnterprise.authority)) {
                            new LoadTreeTask().execute(new String[0]);
                        } else {
                            if ((errorDialog != null) && (!errorDialog.isShowing())) {
                                errorDialog.setMessage(getString(R.string.enter_no_authority));
                                errorDialog.show();
                            }
                        }
                    }
                    break;
                case 2001:
                    hideProgressDialog();
                    if ((errorDialog != null) && (!errorDialog.isShowing())) {
                        errorDialog.setMessage(getString(R.string.enter_getenter_null));
                        errorDialog.show();
                    }
                    break;
                case 2003:
                    hideProgressDialog();
                    if ((errorDialog != null) && (!errorDialog.isShowing())) {
                        errorDialog.setMessage(getString(R.string.enter_getenter_fail));
                        errorDialog.show();
                    }
                    break;
                // Also sent when the sync fails with an exception, in which case it just shows
                // whatever rows were already added.
                case 1000:
                    hideProgressDialog();
                    if (adapter == null) {
                        adapter = new EnterpriseBranchAdapter(EnterpriseEditTreeActivity.this,
                                R.layout.enter_edit_item, treeBranches);
                        treeList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // A successful delete reloads everything through setValues instead of editing the
                // rows in place.
                case 1001:
                    hideProgressDialog();
                    setValues();
                    break;
                case 1002:
                    hideProgressDialog();
                    // resultDesc holds the server's resp_desc, an empty string after a parse
                    // error, or the no-response text.
                    toastToMessage(getString(R.string.toast_enter_del_branch_fail) + resultDesc);
                    break;
                case 1003:
                    hideProgressDialog();
                    if ((errorDialog != null) && (!errorDialog.isShowing())) {
                        errorDialog.setMessage(getString(R.string.enter_error_servernoresponse));
                        errorDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Depth-first pre-order walk through the database's sub-departments, adding each node before
     * its children. For root R with children A (whose child is A1) and B, the list becomes R, A,
     * A1, B. A null start adds nothing, and recursion depth equals tree depth.
     */
    public void collectBranches(EnterpriseBranch parent) {
        if (parent == null) {
            return;
        }

        popupBranches.add(parent);

        for (EnterpriseBranch subBranch : deptHelper.getAllSub(enterCode, parent.id)) {
            this.collectBranches(subBranch);
        }
    }

    /**
     * Position 0 is the root that showBranchPopup starts from, meaning the enterprise itself.
     * Deleting or modifying it is refused with a toast and the picker stays open, while adding or
     * importing employees there goes ahead.
     */
    public AdapterView.OnItemClickListener popupItemClickListener
            = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                if (pendingAction == 2) {
                    toastToMessage(R.string.enter_error_del_enter);
                    return;
                }
                if (pendingAction == 3) {
                    toastToMessage(R.string.enter_error_modify_enter);
                    return;
                }
                branchPopup.dismiss();
                selectedBranch = popupBranches.get(position);
                handleAction();
                return;
            }

            branchPopup.dismiss();
            selectedBranch = popupBranches.get(position);
            handleAction();
        }
    };

    /**
     * Offline, only a toast is shown. Otherwise a new thread sends the removal for the selected
     * department id, enterCode, the bound phone number and a fixed "1", then posts 1001 on status
     * "0" or 1002 otherwise; selectedBranch must already be set.
     */
    public void deleteBranch() {
        if (networkChecker.isAnyConnected()) {
            showProgressDialog(R.string.toast_enter_deling_branch, false);
            (new Thread(new Runnable() {
                public void run() {
                    JSONObject ret = enterpriseService.removeDepartment(
                            selectedBranch.id, enterCode, AccountData.getInstance().getBindphonenumber(), "1");
                    if (ret != null) {
                        try {
                            resultStatus = ret.getString("status");
                            resultDesc = ret.getString("resp_desc");
                            if ("0".equals(resultStatus)) {
                                // Set before 1001 is posted. It matters only to a later
                                // onNewIntent, because the 1001 reload itself clears it.
                                needsRefresh = true;
                                messageHandler.sendEmptyMessage(1001);
                            } else {
                                messageHandler.sendEmptyMessage(1002);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing status or resp_desc key lands here, and the failure toast
                            // then shows with no detail.
                            resultDesc = "";
                            messageHandler.sendEmptyMessage(1002);
                        }
                    } else {
                        // With no response, the no-response text becomes the detail appended to
                        // the failure toast.
                        resultDesc = getString(R.string.enter_error_servernoresponse);
                        messageHandler.sendEmptyMessage(1002);
                    }
                }
            })).start();
        } else {
            toastToMessage(R.string.im_warning_network_check);
        }
    }

    /**
     * onPreExecute empties the visible rows on the UI thread before the background sync adds the
     * root back, so the list is blank while it loads.
     */
    public class LoadTreeTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            treeBranches.clear();
            adapter.notifyDataSetChanged();
        }

        public String doInBackground(String... param) {
            try {
                syncEnterpriseTree();
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Fetches all departments (data1) and employees (data2) in one get_all_dept_emp call, rebuilds
     * deptBranches and employees, replaces both local tables with them and sends 1000. A status
     * other than "0", or no response, sends 1003. This runs on the LoadTreeTask worker thread and
     * does nothing when currentEnterprise is null.
     */
    public void syncEnterpriseTree() {
        this.loadStartTime = System.currentTimeMillis();
        this.employeeCount = 0;

        if (currentEnterprise != null) {
            String operator = AccountData.getInstance().getBindphonenumber();
            JSONObject request = enterpriseService.buildRequest(enterpriseService.context, "get_all_dept_emp");
            JSONObject resp;
            try {
                request.put("enter_code", enterCode);
                request.put("operator", operator);
                resp = BaseStringUtils.toJsonObject(enterpriseService.post(ServerUrls.enterpriseServer,
                        "get_all_dept_emp", enterpriseService.context, request));
            } catch (JSONException ex) {
                String tag = AppConstants.defaultError;
                // A JSONException while filling the request leaves resp null, which sends 1003
                // below.
                ex.getMessage();
                resp = null;
            }

            if (resp != null) {
                try {
                    String status = resp.getString("status");
                    if ("0".equals(status)) {
                        deptBranches.clear();
                        employees.clear();
                        // Root node: id "0", parent "", level 0, sort 1, named after the
                        // enterprise; the picker and addBranch later look it up in the database by
                        // id "0".
                        rootBranch = new EnterpriseBranch(
                                "0", this.enterCode, currentEnterprise.enter_name, "", 0, false, true, 1);
                        final EnterpriseBranch root = rootBranch;
                        // Posted rather than added here because treeBranches backs the adapter.
                        // The post is queued on the same handler before message 1000, so the root
                        // is already in the list when 1000 refreshes it.
                        messageHandler.post(new Runnable() {
                            public void run() {
                                treeBranches.add(root);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // The root is stored with the departments, so the later lookups by id "0"
                        // find it.
                        deptBranches.add(rootBranch);

                        JSONArray depts = resp.getJSONArray("data1");
                        for (int i = 0; i < depts.length(); i++) {
                            JSONObject dp = depts.getJSONObject(i);
                            String deptName = dp.getString("dept_name");
                            String deptId = dp.getString("dept_id");
                            String level = dp.getString("level");
                            String parentId = dp.getString("dept_pid");
                            String sort = dp.getString("sort_no");
                            int sortNo;
                            try {
                                sortNo = Integer.parseInt(sort);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                sortNo = 0;
                            }
                            // This local String shadows the employeeCount field, which is why the
                            // field is used with this. in the employee loop.
                            String employeeCount = dp.getString("emp_num");

                            // A non-numeric sort_no falls back to 0, but level has no fallback: a
                            // non-numeric level throws to the outer catch, which still sends 1000.
                            EnterpriseBranch branch = new EnterpriseBranch(
                                    deptId, this.enterCode, deptName, parentId,
                                    Integer.parseInt(level), false, true, sortNo);
                            // An empty emp_num is stored as "0".
                            if ("".equals(employeeCount)) {
                                branch.empNumber = "0";
                            } else {
                                branch.empNumber = employeeCount;
                            }

                            deptBranches.add(branch);
                        }

                        JSONArray employees = resp.getJSONArray("data2");
                        for (int i = 0; i < employees.length(); i++) {
                            this.employeeCount += 1;
                            JSONObject empl = employees.getJSONObject(i);
                            String empn = empl.getString("emp_name");
                            String deptId = empl.getString("dept_id");
                            String sex = empl.getString("emp_sex");
                            String level = empl.getString("level");
                            String postion = empl.getString("emp_position");
                            String id = empl.getString("emp_id");
                            String mobile = empl.getString("emp_mobile");
                            String sort = empl.getString("sort_no");
                            String email = empl.getString("emp_email");
                            String inid = empl.getString("enter_id");
                            int sortNo;
                            try {
                                sortNo = Integer.parseInt(sort);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                sortNo = 0;
                            }

                            EnterpriseEmployee employee = new EnterpriseEmployee(
                                    id, this.enterCode, empn, false,
                                    deptId, Integer.parseInt(level), false, mobile, sortNo);
                            // The literal string "null" is treated as no value and stored as
                            // empty, for both position and email.
                            if ("null".equals(postion)) {
                                employee.postion = "";
                            } else {
                                employee.postion = postion;
                            }
                            if ("null".equals(email)) {
                                employee.email = "";
                            } else {
                                employee.email = email;
                            }
                            employee.enterid = inid;
                            employee.sex = sex;
                            this.employees.add(employee);
                        }

                        // Total over all entries in data2; for example, 12 entries give "12",
                        // whatever their departments.
                        rootBranch.empNumber = "" + this.employeeCount;

                        // Both tables are cleared and refilled in one transaction each. This runs
                        // only after all parsing succeeded, since a parse error jumps to the catch
                        // first and leaves the old rows in place.
                        deptHelper.delAll();
                        employeeHelper.delAll();
                        deptHelper.insertEBTransaction(deptBranches);
                        employeeHelper.insertEETransaction(this.employees);
                        // Reloads the root as stored in the database rather than reusing
                        // rootBranch.
                        selectedBranch = deptHelper.getEnterpriseBranchById(this.enterCode, "0");

                        this.messageHandler.sendEmptyMessage(1000);
                        Log.debug("devlog", " 入库时间毫秒："
                                + (System.currentTimeMillis() - loadStartTime));
                    } else {
                        this.messageHandler.sendEmptyMessage(1003);
                    }
                } catch (Exception ex) {
                    this.messageHandler.sendEmptyMessage(1000);
                }
            } else {
                this.messageHandler.sendEmptyMessage(1003);
            }
        }
    }

    /**
     * Carries out pendingAction on selectedBranch. 2 asks for confirmation before deleteBranch, 3
     * and 4 open the department edit and employee add screens, and 5 opens the import screen once
     * READ_CONTACTS is granted. All child screens use request code 100, and their results return
     * through onActivityResult.
     */
    public void handleAction() {
        if (pendingAction == 2) {
            // The confirm text gets the branch name wrapped in double quotes.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.memo))
                    .setMessage(
                            String.format(getString(R.string.enter_deldept_confirm),
                                    StringBuildUtils.concat(
                                            StringBuildUtils.copy("\""), selectedBranch.name, "\"")))
                    .setPositiveButton(
                            getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                    deleteBranch();
                                }
                            }
                    )
                    .setNegativeButton(
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            }
                    )
                    .show();
            return;
        }
        if (pendingAction == 3) {
            Intent intent = new Intent(this, EnterpriseDeptEditActivity.class);
            intent.putExtra("key_dept", selectedBranch);
            startActivityForResult(intent, 100);
            return;
        }
        if (pendingAction == 4) {
            Intent intent = new Intent(this, EmployeeAddActivity.class);
            intent.putExtra("key_dept", selectedBranch);
            startActivityForResult(intent, 100);
            return;
        }
        if (pendingAction == 5) {
            // The shared selection is cleared before the permission request, even if permission is
            // then denied, and a denial does nothing further.
            ContactSelectionHolder.getInstance().clear();
            BaseStringUtils.requestPermission(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String[] permission) {
                    Intent intent = new Intent(EnterpriseEditTreeActivity.this,
                            EnterpriseImportContactActivity.class);
                    intent.putExtra("key_dept", selectedBranch);
                    startActivityForResult(intent, 100);
                }

                @Override
                public void onDenied(String[] permission) {
                }
            }, "android.permission.READ_CONTACTS");
            return;
        }
    }

    
    /**
     * Only result code 1 (Activity.RESULT_FIRST_USER) reloads, whatever the request code, so
     * RESULT_OK (-1) or a cancel (0) leaves the tree as is.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            setValues();
        }
    }

    
    /**
     * addBranch skips the picker and always targets the stored root (id "0"), showing a toast if
     * it is not stored yet; the other buttons record their action code and open the picker.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addBranch:
                selectedBranch = deptHelper.getEnterpriseBranchById(enterCode, "0");
                if (selectedBranch != null) {
                    Intent intent = new Intent(this, EnterpriseDeptAddActivity.class);
                    intent.putExtra("key_dept", selectedBranch);
                    startActivityForResult(intent, 100);
                } else {
                    toastToMessage(R.string.no_branch_4_choose);
                }
                break;
            case R.id.delBranch:
                pendingAction = 2;
                showBranchPopup();
                break;
            case R.id.modifyBranch:
                pendingAction = 3;
                showBranchPopup();
                break;
            case R.id.addEmployee:
                pendingAction = 4;
                showBranchPopup();
                break;
            case R.id.importFromContacts:
                pendingAction = 5;
                showBranchPopup();
                break;
        }
    }

    
    /**
     * Clears the static enterprise left by an earlier instance before setValues starts a fresh
     * fetch. The init calls must keep this order: setValues needs networkChecker and errorDialog,
     * and setListeners needs the views.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentEnterprise = null;
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    
    public void onDestroy() {
        super.onDestroy();
        currentEnterprise = null;
    }

    
    /**
     * Reloads only if a delete set needsRefresh since the last setValues. The new intent is not
     * passed to setIntent, so setValues still reads the extras of the intent that started the
     * activity.
     */
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (needsRefresh) {
            setValues();
        }
    }

    /**
     * Rebuilds the picker rows from the database on every call, starting at root id "0", and shows
     * a toast instead if no root is stored. An existing picker gets the new list through its
     * adapter; the first call creates the picker with the same popupBranches list.
     */
    public void showBranchPopup() {
        popupBranches.clear();

        collectBranches(deptHelper.getEnterpriseBranchById(enterCode, "0"));

        if (popupBranches.size() > 0) {
            if (branchPopup != null) {
                BranchListAdapter listAdapter = branchPopup.adapter;
                if (listAdapter != null) {
                    listAdapter.branches = popupBranches;
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                branchPopup = new BranchPickerDialog(
                        this, popupBranches, popupItemClickListener);
            }

            branchPopup.show();
        } else {
            toastToMessage(R.string.no_branch_4_choose);
        }
    }

    /**
     * Read from the dealCode extra in setValues, true when the extra is absent.
     */
    public boolean dealCodeFlag = true;
    /**
     * Enterprise code from the enterNum extra; when blank, the code stored in preferences is used.
     */
    public String enterNum = "";

    public void setListeners() {
        addBranchButton.setOnClickListener(this);
        delBranchButton.setOnClickListener(this);
        modifyBranchButton.setOnClickListener(this);
        addEmployeeButton.setOnClickListener(this);
        importContactsButton.setOnClickListener(this);

        titleView.setLeftImageOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Toggles the clicked row: collapsing removes the rows that follow it with a greater
        // level, and expanding inserts the row's employees and then its sub-departments right
        // after it.
        treeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EnterpriseBranch branch = treeBranches.get(position);
                int insertIndex = 1;
                // 折叠
                if (branch.expanded) {
                    branch.expanded = false;
                    EnterpriseBranch branch1 = treeBranches.get(position);
                    ArrayList<EnterpriseBranch> removeBranches = new ArrayList<EnterpriseBranch>();
                    // Stops at the first row no deeper than the clicked one. With rows root(0),
                    // A(1), A1(2), B(1), clicking an expanded A removes only A1; rows from deeper
                    // expansions go too, since their levels are higher still.
                    for (int j = position + 1; j < treeBranches.size()
                            && branch1.level < treeBranches
                                    .get(j).level; j++) {
                        removeBranches.add(treeBranches.get(j));
                    }
                    treeBranches.removeAll(removeBranches);
                    adapter.notifyDataSetChanged();
                } else {
                    // 展开
                    branch.expanded = true;
                    ArrayList<EnterpriseBranch> enterpriseBranches = new ArrayList<EnterpriseBranch>();
                    // 从本地库取数据
                    ArrayList<EnterpriseEmployee> enEmployees = employeeHelper
                            .getAllByDeptid(enterCode, branch.id);
                    // EnterpriseEmployee is a subtype of EnterpriseBranch, so employees become
                    // rows of the same kind, listed before the sub-departments.
                    enterpriseBranches.addAll(enEmployees);
                    ArrayList<EnterpriseBranch> sub = deptHelper
                            .getAllSub(enterCode, branch.id);
                    enterpriseBranches.addAll(sub);
                    // 刷新UI
                    for (int i = 0; i < enterpriseBranches.size(); i++) {
                        EnterpriseBranch branch1 = enterpriseBranches.get(i);
                        branch1.expanded = false;
                        treeBranches.add(position + insertIndex, branch1);
                        insertIndex++;
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Re-reads the intent extras and enterCode, then starts the enterprise fetch that leads to the
     * tree sync. It is the single reload path for creation, a finished delete, a child result of 1
     * and onNewIntent. Offline, it shows the error dialog, or a toast and an immediate finish if
     * the dialog is already showing.
     */
    public void setValues() {
        dealCodeFlag = getIntent().hasExtra("dealCode") ? getIntent().getBooleanExtra("dealCode",
               true) : true;
        enterNum = getIntent().hasExtra("enterNum") ? getIntent().getStringExtra("enterNum") : "";
        if (!dealCodeFlag) {
            // Runs on every reload, not only the first.
            EditContacts.getInstance(this, null).returnOpenScan();
        }

        if (BaseStringUtils.isBlank(enterNum)) {
            enterCode = MyApplication.instance.prefHelper.
                    getEnterCode();

        } else {
            enterCode = enterNum;
        }
        // 同步企业到本地库
        if (networkChecker.isAnyConnected()) {
            showProgressDialog(R.string.toast_enter_fresh_enter, false);
            new LoadEnterprisesTask().execute(new String[0]);
        } else {
            if (errorDialog != null && !errorDialog.isShowing()) {
                errorDialog.setMessage(getString(R.string.im_warning_network_check));
                errorDialog.show();
            } else {
                toastToMessage(R.string.im_warning_network_check);
                finish();
            }
        }

        // Cleared even when offline or before the fetch finishes, so onNewIntent does not reload
        // again until the next successful delete.
        needsRefresh = false;
    }

    /**
     * Two modes for the static displayMode field, which starts at MAIN.
     */
    public static enum DisplayMode {
        LISTITEM, MAIN;
    }
}
