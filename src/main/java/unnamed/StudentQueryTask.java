package unnamed;

/**
 * Looks up a student by mobile. The provider's client must be an ApiClient2, or the cast fails.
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
        return ((ApiClient2) studentProvider.client).queryStudentInfo(mobile);
    }

}
