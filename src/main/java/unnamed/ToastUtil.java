package unnamed;

import android.widget.Toast;

import com.ralreno.oncon.application.MyApplication;

/**
 * A short message on screen.
 */
public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
