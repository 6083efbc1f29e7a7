package unnamed;

/**
 * The MMS send behind LoginController.loginWithLastBoundPhone: subject, text and the Base64 image
 * ("" for none) go from the last bound phone to the comma-joined acceptors through SmsApi.sendMms.
 */
public class AccountLoginRequest implements ProgressRequester.RequestAction {

    public final ProgressRequester requester;
    public final String enterCode;
    public final String mobile;
    public final String acceptors;
    public final String subject;
    public final String content;
    public final String image;

    public AccountLoginRequest(ProgressRequester requester, String enterCode, String mobile, String acceptors,
                               String subject, String content, String image) {
        this.requester = requester;
        this.enterCode = enterCode;
        this.mobile = mobile;
        this.acceptors = acceptors;
        this.subject = subject;
        this.content = content;
        this.image = image;
    }

    @Override
    public RequestResult run() {
        return requester.api.sendMms(enterCode, mobile, acceptors, subject, content, image);
    }
}
