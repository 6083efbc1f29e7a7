/*
 * Resources subclass built with a null argument, whose isEnabled always returns false.
 */
package unnamed;

import android.content.res.Resources;

public class NullResources extends Resources {

	public static boolean isEnabled() {
		return false;
	}

	protected NullResources() {
		super(null);
	}
}
