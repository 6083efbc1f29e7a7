package unnamed;

/**
 * Where AppLog writes its messages.
 */
public interface Logger3 {

  void log(String msg);

  void log(String msg, Throwable e);
}
