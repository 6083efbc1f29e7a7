package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class TimePickedListener implements TimePickerDialog.OnTimeSetListener {
	public final PickListener listener;

	public TimePickedListener(PickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String hourString = hourOfDay < 10 ? StringBuildUtils.leftPad("0", hourOfDay) : String.valueOf(hourOfDay);
		String minuteString = minute < 10 ? StringBuildUtils.leftPad("0", minute) : String.valueOf(minute);
		// Reports success as "HH:mm", the form showTimePicker parses.
		listener.onPick(true, hourString + ":" + minuteString);
	}
}
