/*
 * Gets one shared AccountLiveManager, created only once a bound phone number exists. Creating it
 * builds an ILiveController by reflection and immediately requests an account through it. If the
 * controller cannot be built, the manager still exists, but with a null controller and no request.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 直播account管理类<br>
 * 主要获取直播account
 */
public class AccountLiveManager{
    public static AccountLiveManager instance;
    public static ArrayList<LiveListener> listeners = new ArrayList<LiveListener>();
    public static final Object lock = new Object();

    public ConcurrentHashMap<String,LiveInfo> handlers = new ConcurrentHashMap<String,LiveInfo>();

    public ILiveController liveController;

    /**
     * Double-checked locking on lock: while the bound phone number is empty, this returns null and
     * a later call tries again.
     */
    public static AccountLiveManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    if (!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                        instance = new AccountLiveManager();
                    }
                }
            }
        }
        return instance;
    }

    public AccountLiveManager(){
        try {
            // the live controller is created by reflection
            Class c = Class.forName("com.ralreno.oncon.app.live.LiveController");
            Constructor cs = c.getDeclaredConstructor(Context.class);
            cs.setAccessible(true);
            // MyApplication.instance is passed as the Context. Any Throwable here is only logged
            // and leaves liveController null.
            liveController = (ILiveController) cs.newInstance(MyApplication.instance);
        }catch (Throwable t){
            Log.logException(t);
        }
        registerCallbacks();
    }

    /**
     * 请求account
     */
    public synchronized void registerCallbacks(){
        // A null controller means reflection failed, so there is nothing to ask.
        if (liveController == null) {
            return;
        }
        // The account request passes an empty string, and its callback ignores the reply.
        liveController.requestAccount("", new AccountCallback() {

            @Override
            public void getCallBack(String callback) {
            }
        });
    }

    public interface LiveListener{
    }

}
