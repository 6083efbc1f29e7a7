package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Queues the account pages' public-account requests (one account, following) and department
 * lookups through execute. Each callback casts client to PublicAccountApiClient, so the assignment in the
 * constructor must stay.
 */
public class StudentProvider extends RequestCallbacks implements DialogInterface.OnCancelListener {

    public StudentProvider(Context context, Config config) {
        super(context, config);
        client = new PublicAccountApiClient(context);
    }

    /**
     * One public account (public_account_query); its pages and PublicAccountManager ask it.
     *
     * @param mobile the account's id
     */
    public void queryStudent(String mobile) {
        execute(new StudentQueryTask(this, mobile));
    }

    /**
     * Follows (entercode "1") or stops following ("0") the public account whose id is schoolName.
     */
    public void querySchools(String entercode, String schoolName) {
        execute(new Callback() {
            @Override
            public ApiResult run() {
                return ((PublicAccountApiClient) client).querySchoolList(entercode, schoolName);
            }
        });
    }

    /**
     * 查询学校部门列表
     */
    public void queryDepartments(String entercode, String parent) {
        execute(new Callback() {
            @Override
            public ApiResult run() {
                return ((PublicAccountApiClient) client).queryDeptList(entercode, parent);
            }
        });
    }

}
