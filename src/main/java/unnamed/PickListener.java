package unnamed;

/**
 * Result of a date or time picker: picked is false (and result null) when the picker was
 * cancelled; result is "yyyy-MM-dd" or "HH:mm".
 */
public interface PickListener {

	void onPick(boolean picked, String result);
}
