package unnamed;

/**
 * One page of the app store's apps of a class (get_all_applist); the result's data is the list of
 * PersonAppData.
 */
public class AppListRequest implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;
    public final String enterCode;
    public final String empId;
    public final String mobile;
    public final String className;
    public final String classLevel;
    public final String sortFields;
    public final int startPage;
    public final int pageCount;

    public AppListRequest(ThirdPartyLoadingTask owner, String enterCode, String empId, String mobile, String className,
            String classLevel, String sortFields, int startPage, int pageCount) {
        this.owner = owner;
        this.enterCode = enterCode;
        this.empId = empId;
        this.mobile = mobile;
        this.className = className;
        this.classLevel = classLevel;
        this.sortFields = sortFields;
        this.startPage = startPage;
        this.pageCount = pageCount;
    }

    @Override
    public ApiResult run() {
        return owner.service.getAllAppList(enterCode, empId, mobile, className, classLevel, sortFields, startPage, pageCount);
    }
}
