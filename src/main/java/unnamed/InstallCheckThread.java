package unnamed;

import com.ralreno.oncon.app.fragment.AppDetailFragment;

/**
 * Off the UI thread, checks that the app of the detail page is ready here (its package unpacked or
 * installed), then on the UI thread opens it for the user or, when it is not, refreshes the
 * install button so the user can fetch it.
 */
public class InstallCheckThread extends Thread {
    public final AppDetailFragment fragment;

    public InstallCheckThread(AppDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final boolean ready = fragment.appData.localInstalled || fragment.appActionHelper.isPackageReady(fragment.appData);
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.hideProgressDialog();
                if (ready) {
                    fragment.registerMember();
                } else {
                    fragment.handler.obtainMessage(7).sendToTarget();
                }
            }
        });
    }
}
