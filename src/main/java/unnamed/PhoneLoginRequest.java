package unnamed;

/**
 * The SMS send behind LoginController.loginWithBoundPhone: the bound phone sends the text to the
 * comma-joined acceptors through SmsApi.sendSms. The account id is taken but not sent.
 */
public class PhoneLoginRequest implements ProgressRequester.RequestAction {

    public final ProgressRequester requester;
    public final String mobile;
    public final String acceptors;
    public final String content;

    public PhoneLoginRequest(ProgressRequester requester, String accountId, String mobile, String acceptors, String content) {
        this.requester = requester;
        this.mobile = mobile;
        this.acceptors = acceptors;
        this.content = content;
    }

    @Override
    public RequestResult run() {
        return requester.api.sendSms(mobile, acceptors, content);
    }
}
