/*
 * Callback that shows a title and subtitle, shows an error message, or clears the status.
 */
package unnamed;

public interface StatusCallback {
	void show2(String title, String subTitle);

	void clear();

	void showError(String message);
}
