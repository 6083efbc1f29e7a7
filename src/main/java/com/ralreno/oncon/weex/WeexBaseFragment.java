/*
 * Base for Weex fragments: subclasses supply load, reload and goBack. This class adds itself to
 * NetworkChangeReceiver's shared listener list in onCreate and removes itself in onDestroy, so
 * network-change callbacks arrive only between those two lifecycle calls.
 */
package com.ralreno.oncon.weex;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.app.sip.util.NetworkChangeReceiver;

import unnamed.NetworkHelper;

public abstract class WeexBaseFragment extends BaseFragment implements NetworkChangeReceiver.NetChangeListener {
    public abstract void load(String url);

    public abstract void reload();

    public abstract void goBack();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkChangeReceiver.netChangeListeners.add(this);
    }

    public boolean isNetWorkConnected() {
        return isNetConnect(NetworkHelper.getNetworkTypeCode(getActivity()));
    }

    /**
     * Codes 1 and 0 count as connected and any other value as not; for example, a code of 2 or -1
     * returns false.
     */
    public boolean isNetConnect(int tag) {
        if (tag == 1) {
            return true;
        } else if (tag == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkChangeReceiver.netChangeListeners.remove(this);
    }

    @Override
    public void onNetChange(int code) {
        boolean isConnect = isNetConnect(code);
    }
}
