package unnamed;

/**
 * The server's answer to a sign-in or sign-out. errorCode is the reply code ("0" on success);
 * locationError "1" marks a sign-in the phone could not locate.
 */
public class SignResult {
    public String signTime;
    public String planTime;
    public String signLoc;
    public String isLocValid;
    public String errorCode;
    public String locationError;
}
