package unnamed;

/**
 * Fetches the user's organisations (get_company_list); the result's data is the list of
 * CompanyData.
 */
public class CompanyLoadTask implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;
    public final String mobile;

    public CompanyLoadTask(ThirdPartyLoadingTask owner, String mobile) {
        this.owner = owner;
        this.mobile = mobile;
    }

    @Override
    public ApiResult run() {
        return owner.service.getCompanyList(mobile);
    }
}
