package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A time picker for an "HH:mm" time, shown at once, starting from the given time (now's hour
 * when it can't be read); tells its listener the chosen time as "HH:mm".
 */
public class TimeSelectDialog implements TimePickerDialog.OnTimeSetListener {

    public interface TimeChangeListener {
        void onTimeSet(String time);
    }

    public TimePickerDialog dialog;
    public TimeChangeListener listener;

    public TimeSelectDialog(Context context, String time) {
        int hour = 0;
        int minute = 0;
        try {
            String[] parts = time.split(":");
            hour = Integer.parseInt(parts[0].trim());
            minute = Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        }
        dialog = new TimePickerDialog(context, this, hour, minute, true);
        dialog.show();
    }

    public void setTimeChangeListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            listener.onTimeSet(String.format(java.util.Locale.US, "%02d:%02d", hourOfDay, minute));
        }
    }
}
