package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

/**
 * Runs requests in the background behind a loading dialog: a Callback does the request work
 * and gives its result, the Config is told the result when it is done (on the worker thread).
 * Subclasses set client to the API client their callbacks use.
 */
public class RequestCallbacks implements DialogInterface.OnCancelListener {

    public interface Callback {
        ApiResult run();
    }

    public interface Config {
        void finish(ApiResult result);
    }

    public Context context;
    public Config config;
    public Object client;
    public boolean showLoading = true;
    public NormalProgressDialog loadingDialog;

    public RequestCallbacks(Context context, Config config) {
        this.context = context;
        this.config = config;
        loadingDialog = new NormalProgressDialog(context, R.style.NormalProgressDialog);
        loadingDialog.setMessage(context.getString(R.string.loading));
        loadingDialog.setOnCancelListener(this);
    }

    /**
     * A request that gives no result is reported as status "1".
     */
    public final void execute(final Callback task) {
        if (task == null) {
            return;
        }
        try {
            if (showLoading) {
                loadingDialog.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiResult result = null;
                    try {
                        result = task.run();
                    } finally {
                        if (result == null) {
                            result = new ApiResult();
                            result.status = "1";
                        }
                        if (config != null) {
                            config.finish(result);
                        }
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
