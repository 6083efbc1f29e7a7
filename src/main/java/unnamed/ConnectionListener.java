package unnamed;

/**
 * Told by ListenerDispatcher when a connection starts and stops, with the same three strings.
 */
public interface ConnectionListener {
	void onStart(String str1, String str2, String str3);

	void onStop(String str1, String str2, String str3);
}
