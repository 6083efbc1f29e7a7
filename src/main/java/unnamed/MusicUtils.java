/*
 * Wraps a connection to MusicService in static helpers. bind starts the service and binds it
 * through a ServiceConnectionProxy, which stores the binder interface in the shared static service
 * field; bind also records the proxy for its context. unbind removes that record and clears
 * service once no bindings remain. Each playback helper reads that field and does nothing, or
 * returns a default such as null, false or 0, when it is null or the remote call fails, so results
 * only mean something after a connection completes. previous alone works through an Intent and
 * needs no binding.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.myyule.service.MusicService;

import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

public class MusicUtils
{
    /**
     * Shared by all callers, set and cleared only by the proxy callbacks and unbind, and null
     * until the first connection completes.
     */
    public static IMusicService service;

    /**
     * Maps each bound wrapper to its proxy so unbind can find the connection to release; with weak
     * keys an entry can vanish once its wrapper is unreachable, so the BoundService must be kept
     * for as long as the binding is needed.
     */
    public static final WeakHashMap<Context, ServiceConnectionProxy> connections = new WeakHashMap<>();
    /**
     * Stands in for the remote queue when it cannot be read; since the requested ids are never
     * empty, comparing against it fails and playQueue reopens the queue.
     */
    public static final long[] emptyQueue = new long[0];

    /**
     * Token returned by bind and handed back to unbind; its wrapper is the key under which the
     * proxy was stored.
     */
    public final static class BoundService
    {
        public ContextWrapper context;

        public BoundService(ContextWrapper context)
        {
            this.context = context;
        }
    }

    /**
     * Passes both callbacks on to the caller's connection, which may be null. On connect the
     * shared field is set first so the caller can use the helpers at once; on disconnect it is
     * cleared only after the caller is told.
     */
    public static final class ServiceConnectionProxy implements ServiceConnection
    {
        public final ServiceConnection connection;

        public ServiceConnectionProxy(ServiceConnection connection, Context context)
        {
            this.connection = connection;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            service = IMusicService.Stub.asInterface(binder);

            if (connection != null)
            {
                connection.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            if (connection != null)
            {
                connection.onServiceDisconnected(name);
            }

            service = null;
        }
    }

    public final static BoundService bind(Context context, ServiceConnection connection)
    {
        // context must be an Activity or this cast throws; for an embedded child activity the
        // parent is used, so the binding belongs to the hosting activity.
        Activity parent = ((Activity)context).getParent();

        if (parent == null)
        {
            parent = (Activity)context;
        }

        ContextWrapper wrapper = new ContextWrapper(parent);

        // Starting the service as well as binding keeps it running after the last unbind, since a
        // service only bound with BIND_AUTO_CREATE stops when all clients unbind.
        wrapper.startService(new Intent(wrapper, MusicService.class));

        ServiceConnectionProxy proxy = new ServiceConnectionProxy(connection, wrapper.getApplicationContext());

        Intent intent = new Intent().setClass(wrapper, MusicService.class);

        // On failure nothing is recorded and null is returned; unbind accepts that null and
        // returns at once.
        if (wrapper.bindService(intent, proxy, Context.BIND_AUTO_CREATE))
        {
            connections.put(wrapper, proxy);
            return new BoundService(wrapper);
        }

        return null;
    }

    public static void unbind(BoundService boundService)
    {
        if (boundService == null)
        {
            return;
        }

        ContextWrapper context = boundService.context;
        ServiceConnection connection = connections.remove(context);

        // A token that was already unbound is ignored, so a second unbind never calls
        // unbindService again.
        if (connection == null)
        {
            return;
        }

        context.unbindService(connection);

        // Other contexts may still be bound to the same service, so the shared field is cleared
        // only when the last entry is removed.
        if (connections.isEmpty())
        {
            service = null;
        }
    }

    /**
     * Loads tracks into the service from position, or only resumes if that exact queue is already
     * there. position must be -1 or a valid index into tracks. Example: ids 5, 7, 9 and position
     * 1, while the service is at queue position 1 on id 7 with queue 5, 7, 9, calls play only; any
     * difference in position, current id or queue order calls open(tracks, 1) instead.
     */
    public static final void playQueue(List<MusicPlaybackTrack> tracks, int position)
    {
        if ((tracks == null) || (tracks.size() == 0) || (service == null))
        {
            return;
        }

        long[] ids = new long[tracks.size()];

        for (int i = 0; i < tracks.size(); i++)
        {
            ids[i] = tracks.get(i).getId();
        }

        long currentId;
        try
        {
            currentId = service.getAudioId();
            int currentQueuePosition = getQueuePosition();

            // Same queue already loaded at this position: just resume playback
            if ((position != -1) && (currentQueuePosition == position) && (currentId == ids[position]))
            {
                long[] playlist;
                try
                {
                    if (service != null)
                    {
                        playlist = service.getQueue();
                    }
                    else
                    {
                        playlist = emptyQueue;
                    }
                }
                catch (RemoteException ex)
                {
                    playlist = emptyQueue;
                }

                if (Arrays.equals(ids, playlist))
                {
                    service.play();

                    return;
                }
            }

            // -1 means no track was chosen, so the fresh queue starts at its first entry.
            if (position < 0)
            {
                position = 0;
            }

            service.open(tracks, position);
        }
        catch (RemoteException ex)
        {
            StringBuildUtils.newBuilder("playQueue RemoteException == ")
                    .append(ex.toString())
                    .toString();
        }
        catch (IllegalStateException ils)
        {
            StringBuildUtils.newBuilder("playQueue IllegalStateException == ")
                    .append(ils.toString())
                    .toString();
            ils.printStackTrace();
        }
    }

    public static final void enqueue(List<MusicPlaybackTrack> tracks)
    {
        if (service == null)
        {
            return;
        }

        try
        {
            service.enqueue(tracks);
        }
        catch (RemoteException rex)
        {
        }
    }

    /**
     * Returns null rather than an empty list when unbound or when the call fails, so callers must
     * check for null.
     */
    public static final List<MusicPlaybackTrack> getQueue()
    {
        try
        {
            if (service != null)
            {
                return service.getPlaylist();
            }
        }
        catch (RemoteException rex)
        {
        }

        return null;
    }

    public static final MusicPlaybackTrack getCurrentTrack()
    {
        if (service != null)
        {
            try
            {
                return service.getCurrentTrack();
            }
            catch (RemoteException rex)
            {
            }
        }

        return null;
    }

    public static final boolean isPlaying()
    {
        if (service != null)
        {
            try
            {
                return service.isPlaying();
            }
            catch (RemoteException rex)
            {
            }
        }

        return false;
    }

    /**
     * Duration and position both give 0 when unbound, when the remote call fails or when the
     * service throws IllegalStateException, so that 0 cannot be told apart from a real zero.
     */
    public static final long getDuration()
    {
        if (service != null)
        {
            try
            {
                return service.duration();
            }
            catch (RemoteException rex)
            {
            }
            catch (IllegalStateException ex)
            {
            }
        }

        return 0;
    }

    public static final long getPosition()
    {
        if (service != null)
        {
            try
            {
                return service.position();
            }
            catch (RemoteException rex)
            {
            }
            catch (IllegalStateException ex)
            {
            }
        }

        return 0;
    }

    /**
     * fixF goes to the service unchanged; false covers being unbound and a failed call as well as
     * a false result from the service.
     */
    public static final boolean seekTo(long position, int fixF)
    {
        if (service != null)
        {
            try
            {
                return service.seekTo(position, fixF);
            }
            catch (RemoteException rex)
            {
            }
        }

        return false;
    }

    /**
     * Falls back to 0, which cannot be told apart from the first queue entry.
     */
    public static final int getQueuePosition()
    {
        if (service != null)
        {
            try
            {
                return service.getQueuePosition();
            }
            catch (RemoteException rex)
            {
            }
        }

        return 0;
    }

    // Cycles 0 -> 2 -> 1 -> 0; mode 1 also turns shuffle on
    public static void cycleRepeatMode()
    {
        if (service == null)
        {
            return;
        }

        try
        {
            // A mode outside 0 to 2 matches no case and leaves repeat and shuffle unchanged.
            int mode = service.getRepeatMode();

            switch (mode)
            {
                case 0:
                {
                    service.setRepeatMode(2);
                    service.setShuffleMode(0);

                    break;
                }

                case 1:
                {
                    service.setRepeatMode(0);
                    service.setShuffleMode(1);

                    break;
                }

                case 2:
                {
                    service.setRepeatMode(1);
                    service.setShuffleMode(0);
                }
            }
        }
        catch (RemoteException rex)
        {
        }
    }

    public static void playOrPause()
    {
        try
        {
            // isInitialized is checked first, so a service with nothing loaded is neither paused
            // nor started; any exception is caught here, not only RemoteException.
            if ((service != null) && (service.isInitialized()))
            {
                if (service.isPlaying())
                {
                    service.pause();
                }
                else
                {
                    service.play();
                }
            }
        }
        catch (Exception ex)
        {
            StringBuildUtils.newBuilder("playOrPause:")
                    .append(ex.toString())
                    .toString();
        }
    }

    public static void next()
    {
        try
        {
            if (service != null)
            {
                service.next();
            }
        }
        catch (RemoteException ex)
        {
        }
    }

    /**
     * Sent as a start Intent rather than through the binder, so it reaches the service even when
     * nothing is bound and starts it if needed; forcePrevious picks which of two actions the
     * service receives.
     */
    public static void previous(Context context, boolean forcePrevious)
    {
        Intent previous = new Intent(context, MusicService.class);

        if (forcePrevious)
        {
            previous.setAction("com.android.music.service.previous.force");
        }
        else
        {
            previous.setAction("com.android.music.service.previous");
        }

        context.startService(previous);
    }
}
