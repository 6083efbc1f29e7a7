package unnamed;

/**
 * Removes an installed app of the user from the server's install records (m1_apps_uninstall);
 * the result's status is the server's, "1" when there was no answer.
 */
public class DeleteAppRequest implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask task;
    public final String enterCode;
    public final String empId;
    public final String mobile;
    public final String appId;

    public DeleteAppRequest(ThirdPartyLoadingTask task, String enterCode, String empId, String mobile, String appId) {
        this.task = task;
        this.enterCode = enterCode;
        this.empId = empId;
        this.mobile = mobile;
        this.appId = appId;
    }

    @Override
    public ApiResult run() {
        ApiResult result = new ApiResult();
        String status = task.service.uninstallApp(enterCode, empId, mobile, appId);
        result.status = status == null ? "1" : status;
        return result;
    }
}
