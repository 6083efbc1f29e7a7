/*
 * Runnable that hands the activity's seal bitmap to the electronic seal helper, then hides the
 * activity's progress dialog on the UI thread.
 */
package unnamed;

import com.ralreno.core.util.js.GetElectronicSeal;
import com.ralreno.oncon.activity.ElectronicSealActivity;

public class ElectronicSealReturnTask implements Runnable {

    public final ElectronicSealActivity activity;

    public ElectronicSealReturnTask(ElectronicSealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            GetElectronicSeal.getInstance(activity, null).returnElectronic(activity.sealBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the dialog is hidden even when returning the seal throws, and
            // runOnUiThread keeps the hide on the UI thread whichever thread runs this task.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideProgressDialog();
                }
            });
        }
    }

}
