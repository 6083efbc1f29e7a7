/*
 * Checked exception whose two constructors both append a fixed version suffix to the given
 * message.
 */
package unnamed;

@SuppressWarnings("serial")
public class ApiException extends Exception {

  public ApiException(String detailMessage) {
    super(StringBuildUtils.concat(detailMessage, ". Version: 5.0.8"));
  }

  public ApiException(String detailMessage, Throwable cause) {
    super(StringBuildUtils.concat(detailMessage, ". Version: 5.0.8"), cause);
  }

}
