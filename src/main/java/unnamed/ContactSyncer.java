package unnamed;

import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.SynEnterContactActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.DepartmentHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Syncs the enterprise contacts of the logged-in user on a thread of its own, one sync at a time:
 * the user's organisations (get_company_list), then the departments and members of each
 * (get_all_dept_emp), put into the org, department and member tables in place of the old rows,
 * with each department's member count taken over its sub-departments. A sync that fails on any
 * request leaves the tables as they were. It tells the "LISTENER_SYNC_ENTER_CONTACTS" listeners
 * how it ended and broadcasts SynEnterContactActivity.SYN_ENTER (sync_result "0" done, "1" not)
 * and ONCON_NOTI_DIALOG, on which the contacts screens reload.
 */
public class ContactSyncer {

    public static final AtomicBoolean syncing = new AtomicBoolean(false);

    public static void syncContacts(final boolean fetchFullData, final boolean refreshHead) {
        if (!syncing.compareAndSet(false, true)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    Log.info("enterprise contact sync (full " + fetchFullData + ", heads " + refreshHead + ")");
                    done = sync();
                } catch (Throwable e) {
                    Log.error(e);
                } finally {
                    syncing.set(false);
                }
                if (done) {
                    MyApplication.instance.prefHelper.setSynContactsLastTime(System.currentTimeMillis());
                }
                notifyListeners(done);
                AppHelper.broadcastIntent(new Intent(SynEnterContactActivity.SYN_ENTER).putExtra("sync_result", done ? "0" : "1"));
                AppHelper.broadcastIntent(new Intent("ONCON_NOTI_DIALOG"));
            }
        }.start();
    }

    /** Fetches all organisations first and writes the tables only when every answer came. */
    public static boolean sync() throws Exception {
        String mobile = AccountData.getInstance().getBindphonenumber();
        ApiResult companies = new OnconApiClient(MyApplication.instance).getCompanyList(mobile);
        if (!"0".equals(companies.status) || companies.getData() == null) {
            return false;
        }
        CompanyApi api = new CompanyApi(MyApplication.instance);
        LinkedHashMap<CompanyData, JSONObject> trees = new LinkedHashMap<CompanyData, JSONObject>();
        for (CompanyData company : (List<CompanyData>) companies.getData()) {
            JSONObject request = api.buildRequest(api.context, "get_all_dept_emp");
            request.put("enter_code", company.enterCode);
            request.put("operator", mobile);
            JSONObject resp = BaseStringUtils.toJsonObject(api.post(ServerUrls.enterpriseServer, "get_all_dept_emp", api.context, request));
            if (resp == null || !"0".equals(resp.optString("status"))) {
                Log.info("enterprise contact sync of " + company.enterCode + " failed: " + resp);
                return false;
            }
            trees.put(company, resp);
        }
        SQLiteDatabase db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        DepartmentHelper departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
        db.beginTransaction();
        try {
            db.execSQL("delete from org");
            departmentHelper.delAll();
            db.execSQL("delete from member");
            int seq = 0;
            for (CompanyData company : trees.keySet()) {
                JSONArray depts = trees.get(company).optJSONArray("data1");
                JSONArray emps = trees.get(company).optJSONArray("data2");
                LinkedHashMap<String, DepartmentData> byId = new LinkedHashMap<String, DepartmentData>();
                for (int i = 0; depts != null && i < depts.length(); i++) {
                    JSONObject dp = depts.getJSONObject(i);
                    DepartmentData d = new DepartmentData();
                    d.deptid = dp.optString("dept_id");
                    d.deptname = dp.optString("dept_name");
                    d.deptab = "";
                    d.enter_code = company.enterCode;
                    d.parentid = dp.optString("dept_pid", "0");
                    d.deptseq = dp.optString("sort_no");
                    departmentHelper.addDep(d);
                    byId.put(d.deptid, d);
                }
                for (int i = 0; emps != null && i < emps.length(); i++) {
                    JSONObject emp = emps.getJSONObject(i);
                    db.execSQL("insert into member (enter_code, empid, deptid, name, pinyin, mobile, office, home, fax, email, position, sex,"
                                    + " visible, enterid, empseq) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{company.enterCode, emp.optString("emp_id"), emp.optString("dept_id"), emp.optString("emp_name"),
                                    PinyinUtils.toPinyin(emp.optString("emp_name")), emp.optString("emp_mobile"), emp.optString("emp_office"),
                                    emp.optString("emp_home"), emp.optString("emp_fax"), emp.optString("emp_email"),
                                    emp.optString("emp_position"), emp.optString("emp_sex"), emp.optString("visible", "0"),
                                    emp.optString("enter_id"), emp.optString("sort_no")});
                    DepartmentData d = byId.get(emp.optString("dept_id"));
                    if (d != null) {
                        d.directMemCount++;
                    }
                }
                // Departments hang under their parents; the tops count their whole branches.
                ArrayList<DepartmentData> tops = new ArrayList<DepartmentData>();
                for (DepartmentData d : byId.values()) {
                    DepartmentData parent = byId.get(d.parentid);
                    if (parent != null && parent != d) {
                        parent.depts.add(d);
                    } else {
                        tops.add(d);
                    }
                }
                for (DepartmentData d : tops) {
                    d.computeMemNumAndUpd(db);
                }
                db.execSQL("insert into org (enter_code, enter_name, mem_num, orgseq) values (?,?,?,?)",
                        new Object[]{company.enterCode, company.enterName, String.valueOf(emps == null ? 0 : emps.length()), String.valueOf(seq++)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public static void notifyListeners(boolean success) {
        List<ContactsSyncListener> listeners = MyApplication.instance.getListeners("LISTENER_SYNC_ENTER_CONTACTS");
        if (listeners == null) {
            return;
        }
        for (ContactsSyncListener l : new ArrayList<ContactsSyncListener>(listeners)) {
            try {
                l.onSynced(success);
            } catch (Throwable e) {
                Log.error(e);
            }
        }
    }
}
