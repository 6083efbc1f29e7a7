package unnamed;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.CompanyListHelper;

/**
 * Makes an organisation of the user the current one: the server confirms it and gives its primary
 * information (m1_contact_primaryenterinfo); on success its code and name become the user's
 * current organisation here.
 */
public class OrganizationSetTask implements RequestCallbacks.Callback {
    public final RequestCallbacks owner;
    public final String enterCode;

    public OrganizationSetTask(RequestCallbacks owner, String enterCode) {
        this.owner = owner;
        this.enterCode = enterCode;
    }

    @Override
    public ApiResult run() {
        ApiResult result = new PersonalAppApi(owner.context).getPrimaryEnterInfo(enterCode);
        if ("0".equals(result.code)) {
            String name = new CompanyListHelper(AccountData.getInstance().getUsername()).findCompanyName(enterCode);
            MyApplication.instance.prefHelper.setEnterName(name == null ? "" : name);
            MyApplication.instance.prefHelper.setEnterCode(enterCode);
        }
        return result;
    }
}
