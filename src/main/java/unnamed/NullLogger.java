/*
 * Both log overloads have empty bodies; the only state is a brand string fixed in the constructor.
 */
package unnamed;

/**
 * Logger that discards every message.
 */
public class NullLogger implements LogSink {

  public String brand;

  public NullLogger() {
    this.brand = "xiaomi";
  }

  @Override
  public void log(String msg) {
  }

  @Override
  public void log(String msg, Throwable e) {
  }
}
