// Stand-in for the rtpermission request builder: checks the permissions, asks the user for missing ones through a headless fragment and reports granted or denied.
package com.lwkandroid.rtpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.lwkandroid.rtpermission.utils.RTUtils;

import java.util.ArrayList;
import java.util.List;

public class RTPermission {

    public static class Builder {

        private String[] permissions = new String[0];

        public Builder permissions(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions;
            return this;
        }

        public void start(Context context, OnPermissionResultListener listener) {
            String[] missing = missing(context, permissions);
            if (missing.length == 0) {
                listener.onAllGranted(permissions);
            } else if (context instanceof Activity && !((Activity) context).isFinishing()) {
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                fragment.listener = listener;
                ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "RTPermission").commitAllowingStateLoss();
            } else {
                listener.onDeined(missing);
            }
        }
    }

    static String[] missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<String>();
        for (String p : permissions) {
            if (!RTUtils.hasPermission(context, p)) {
                list.add(p);
            }
        }
        return list.toArray(new String[0]);
    }

    public static class RequestFragment extends Fragment {

        String[] permissions;
        OnPermissionResultListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing(getActivity(), permissions), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            String[] denied = missing(getActivity(), permissions);
            if (denied.length == 0) {
                listener.onAllGranted(permissions);
            } else {
                listener.onDeined(denied);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
