package unnamed;

/**
 * Asks whether the user's current enterprise has its business opened (m1_busi_open): audit, flag
 * and isadmin in the result's data.
 */
public class BusiOpenRequester implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;
    public final String mobile;

    public BusiOpenRequester(ThirdPartyLoadingTask owner, String mobile) {
        this.owner = owner;
        this.mobile = mobile;
    }

    @Override
    public ApiResult run() {
        return owner.service.openBusiness(mobile);
    }
}
