/*
 * Resolves a song ID to its playable path on a background thread and reports the outcome through a
 * HandleAfterGetSongpath callback. Callers set the ID with setSongId and the callback with
 * setHandle before calling getSongpathThread. Both are read only when the worker runs. The worker
 * checks the network, asks NetInterface for the path, and calls showSongpath on status "0" with a
 * non-empty path. Otherwise it calls showFails with an ERRORSTATE, and a request exception reports
 * TIMEOUT. The callbacks run on the worker thread.
 */
package com.ralreno.myyule.controller;

import android.content.Context;

import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.application.MyApplication;

/**
 * 获取歌曲的真实地址
 */
public class GetSongpathController {

    public Thread mThread;
    private Context mContext;
    public HandleAfterGetSongpath mHandle;
    public NetInterface ni;
    public NetworkStatusCheck nsc;

    public void setSongId(String id) {
        this.mSongId = id;
    }

    private String mSongId;
    public static enum ERRORSTATE {
        NONETWORK, ISNULL, FAILS ,TIMEOUT
    }

    /**
     * Created on the first getInstance call with the application context and shared by every
     * caller, so the song ID and handle are shared too.
     */
    public static GetSongpathController instance;

    public static GetSongpathController getInstance() {
        if (instance == null) {
            instance = new GetSongpathController(MyApplication.getInstance());
        }
        return instance;
    }

    public GetSongpathController(Context context) {
        this.mContext = context;
    }

    public void getSongpathThread() {
        // ni still holds the previous run's interface here, because it is reassigned only inside
        // the new thread.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            ni.close();
        }
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                ni = new NetInterface(mContext,
                		new HttpPostNew.ExceptionInterface(){

							@Override
							public void handleException() {
								mHandle.showFails(ERRORSTATE.TIMEOUT,"");	
							}});
                NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
                nsc = new NetworkStatusCheck(mContext);
                if (nsc.checkNetWorkAvliable()) {
                    nsdf = ni.getSongPath(mSongId);

                    if (nsdf != null) {
                        // Status "0" is the success code. Any other status string is passed as the
                        // obj argument of a FAILS report.
                        if ("0".equals(nsdf.getStatus())) {
                            String songpath = (String) nsdf.getObj();
                            if (!StringUtils.isNull(songpath)) {
                                mHandle.showSongpath(songpath);
                            } else {
                                mHandle.showFails(ERRORSTATE.ISNULL, "");
                            }
                        } else {
                            // 失败
                            mHandle.showFails(ERRORSTATE.FAILS,
                                    nsdf.getStatus());

                        }
                    } else {
                        // A null response is reported as ISNULL, the same as an empty path.
                        mHandle.showFails(ERRORSTATE.ISNULL, "");
                    }
                } else {
                    mHandle.showFails(ERRORSTATE.NONETWORK, "");
                }
            }
        });
        mThread.start();
    }

    public void setHandle(HandleAfterGetSongpath mHandle) {
        this.mHandle = mHandle;
    }

    public interface HandleAfterGetSongpath {
        void showFails(ERRORSTATE state, String obj);

        void showSongpath(String songpath);
    }
}
