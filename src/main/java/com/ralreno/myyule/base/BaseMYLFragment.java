/*
 * Base fragment that follows network connectivity. Once its activity is created, it registers a
 * NetworkConnectChangedReceiver on the host activity for connectivity broadcasts and unregisters
 * it on destroy. Changes arrive through onNetworkChanged. isNetConnect turns a network type into a
 * connected flag, and isNetWorkConnected applies it to the current type from PushHelper.
 */
package com.ralreno.myyule.base;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralreno.myyule.broadcast.NetworkConnectChangedReceiver;

import unnamed.NetworkChangeListener;
import unnamed.PushHelper;

public abstract class BaseMYLFragment extends Fragment implements NetworkChangeListener {

    public NetworkConnectChangedReceiver networkReceiver;

    @Override
    public void onNetworkChanged(int networkType) {
        // The result is not used here. Subclasses react by overriding onNetworkChanged or
        // isNetConnect.
        isNetConnect(networkType);
    }

    public Activity activity;

    public boolean isNetWorkConnected() {
        int networkType = PushHelper.getNetworkType(activity);
        return isNetConnect(networkType);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is created at most once per fragment instance. onActivityCreated can run
        // again while the instance lives, and this check stops a second registration.
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new NetworkConnectChangedReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Uses the activity stored in onAttach, so this must run after attach. The registration
        // lasts until onDestroy.
        activity.registerReceiver(networkReceiver, filter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            // Any IllegalArgumentException (receiver not registered) or NullPointerException
            // (activity already null) is ignored. The finally block still clears the field, so a
            // later onActivityCreated registers a new receiver.
            try {
                activity.unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
            } catch (NullPointerException e) {
            } finally {
                networkReceiver = null;
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * <p>Description:          检查网络连接状态<p>
     * <p>@param networkType<p>
     */
    public boolean isNetConnect(int networkType) {
        // 判断是否有网络连接
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

}
