/*
 * Singleton Butter Knife Unbinder whose unbind does nothing; the private constructor keeps
 * INSTANCE as the only object.
 */
package unnamed;

import butterknife.Unbinder;

public final class NoOpUnbinder implements Unbinder {
  public static final NoOpUnbinder INSTANCE = new NoOpUnbinder();

  private NoOpUnbinder() {
  }

  @Override
  public void unbind() {
  }
}
