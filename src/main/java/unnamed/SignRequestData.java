package unnamed;

/**
 * One attendance sign-in or sign-out sent by OnconApiClient.signIn. type is "1" for sign-in and
 * "2" for sign-out; time is epoch milliseconds; sign authenticates time + enterCode + mobile
 * (or + enterId for enterCode "10000").
 */
public class SignRequestData {
    public String enterCode;
    public String enterId;
    public String mobile;
    public String time;
    public String type;
    public String longitude;
    public String latitude;
    public String ip;
    public String deviceId;
    public String sign;
}
