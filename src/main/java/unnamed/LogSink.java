package unnamed;

/**
 * Where AppLog writes its messages.
 */
public interface LogSink {

  void log(String msg);

  void log(String msg, Throwable e);
}
