package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ralreno.myyule.service.MusicPlaybackTrack;

import java.util.List;

/**
 * The binder interface of the music playback service: queue, playback, position, repeat and
 * shuffle modes. The service runs in the app's own process, so a bound binder is the service's
 * Stub itself.
 */
public interface IMusicService extends IInterface {

    /** Base of the service's binder. */
    abstract class Stub extends Binder implements IMusicService {

        public static final String DESCRIPTOR = "unnamed.IMusicService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process; null for a null or foreign binder. */
        public static IMusicService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMusicService ? (IMusicService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void open(List<MusicPlaybackTrack> tracks, int position) throws RemoteException;

    void enqueue(List<MusicPlaybackTrack> tracks) throws RemoteException;

    /** Adds tracks; action says where (e.g. 3 = at the end). */
    void enqueue(List<MusicPlaybackTrack> tracks, int action) throws RemoteException;

    void updateTrack(MusicPlaybackTrack track) throws RemoteException;

    void download(MusicPlaybackTrack track) throws RemoteException;

    /** Removes the tracks from first to last (inclusive); returns how many went. */
    int removeTracks(int first, int last) throws RemoteException;

    long[] getQueue() throws RemoteException;

    List<MusicPlaybackTrack> getPlaylist() throws RemoteException;

    MusicPlaybackTrack getCurrentTrack() throws RemoteException;

    long getAudioId() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    void setQueuePosition(int index) throws RemoteException;

    boolean isInitialized() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean hasPlayingDetail() throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void next() throws RemoteException;

    long duration() throws RemoteException;

    long position() throws RemoteException;

    boolean seekTo(long position, int fix) throws RemoteException;

    /** Moves playback to position (ms); returns the position now playing. */
    long seek(long position) throws RemoteException;

    int getBufferPercent() throws RemoteException;

    int getRepeatMode() throws RemoteException;

    void setRepeatMode(int mode) throws RemoteException;

    int getShuffleMode() throws RemoteException;

    void setShuffleMode(int mode) throws RemoteException;

    void setAccount(String account) throws RemoteException;
}
