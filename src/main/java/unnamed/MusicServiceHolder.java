/*
 * Keeps one process-wide holder, created lazily from the application context, along with a
 * MusicService reference. The only code that sets musicService is a ServiceConnection callback,
 * which keeps the first service it receives from a MusicBinder and ignores later ones.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.music.MusicService;

public class MusicServiceHolder {

	public MusicService musicService;
	public static MusicServiceHolder instance;
	public MusicServiceHolder(Context context) {
		new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder binder) {
				if (null == musicService) {
					musicService = ((MusicService.MusicBinder)binder).getService();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0) {

			}
		};
	}

	/**
	 * The first call builds the holder from MyApplication.instance, which must already be set;
	 * later calls return the same holder.
	 */
	public static MusicServiceHolder getInstance() {
		if (null == instance) {
			instance = new MusicServiceHolder(MyApplication.instance);
		}

		return instance;
	}

	public void bind() {
	}

	public void unbind() {
	}
}
