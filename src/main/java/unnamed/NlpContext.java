/*
 * Wraps a Context and starts a worker HandlerThread whose ConfigHandler receives message 101 one
 * second after construction. The constructor also stores the context and its TelephonyManager in
 * PacketFactory's static fields. startTracking initializes ConfigManager2 and registers this
 * object's NlpTrackingListener with a TrackingManager it creates if none exists, both through the
 * static instance. stopTracking refreshes a WifiCampManager it creates if none exists.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class NlpContext extends ContextWrapper {
   public static NlpContext instance;
   public Handler workerHandler;
   public List listeners = new ArrayList();
   public int counter = 0;
   public TrackingListener listener = new NlpTrackingListener(NlpContext.this);
   public boolean ready = false;
   public HandlerThread workerThread = new HandlerThread("metoknlp_app");
   public NlpContext(Context context){
       super(context);
       // The thread must be started before getLooper(), which returns null for a thread that is
       // not yet running.
       this.workerThread.start();
       this.workerHandler = new ConfigHandler(this, NlpContext.this.workerThread.getLooper());
      PacketFactory.context = context;
      PacketFactory.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
       this.workerHandler.sendEmptyMessageDelayed(101, 1000L);
   }
    public void stopTracking() {
        if(WifiCampManager.instance == null) {
            WifiCampManager.instance = new WifiCampManager();
        }
        WifiCampManager.instance.refresh();
    }
    public void startTracking() {
        ConfigManager2.init(NlpContext.instance);
        NlpContext current = NlpContext.instance;
        if(TrackingManager.instance == null) {
            TrackingManager.instance = new TrackingManager(current);
        }

        TrackingManager.instance.addListener(listener);
    }
   public static NlpContext getInstance() {
      NlpContext current = instance;
      if(current == null) {
         current = null;
      }

      return current;
   }
}
