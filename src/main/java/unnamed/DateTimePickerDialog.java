package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.ralreno.oncon.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A time picker shown at once, starting from the given "yyyy-MM-dd HH:mm" time (now when it can't
 * be read). Its date picker stays hidden unless the caller shows it; with datePick set the chosen
 * time is told as "yyyy-MM-dd HH:mm", otherwise as "HH:mm".
 */
public class DateTimePickerDialog {

    public interface TimeChangeListener {
        void onTimeChanged(String time);
    }

    public boolean datePick;
    public DatePicker datePicker;
    public TimePicker timePicker;
    public AlertDialog dialog;
    public TimeChangeListener listener;

    public DateTimePickerDialog(Context context, String time) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time));
        } catch (Exception e) {
            // now
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        datePicker.setVisibility(View.GONE);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        dialog = new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onTimeChanged(getTime());
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null).create();
        dialog.show();
    }

    public void setOnTimeChangeListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    public String getTime() {
        String hm = String.format(Locale.US, "%02d:%02d", timePicker.getHour(), timePicker.getMinute());
        if (!datePick) {
            return hm;
        }
        return String.format(Locale.US, "%04d-%02d-%02d ", datePicker.getYear(), datePicker.getMonth() + 1,
                datePicker.getDayOfMonth()) + hm;
    }
}
