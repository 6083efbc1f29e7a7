package unnamed;

/**
 * Looks up a student by mobile. The provider's client must be a PublicAccountApiClient, or the cast fails.
 */
public class StudentQueryTask implements RequestCallbacks.Callback {

    public final StudentProvider studentProvider;
    public final String mobile;

    public StudentQueryTask(StudentProvider studentProvider, String mobile) {
        this.studentProvider = studentProvider;
        this.mobile = mobile;
    }

    @Override
    public ApiResult run() {
        return ((PublicAccountApiClient) studentProvider.client).queryStudentInfo(mobile);
    }

}
