/*
 * Glide target that, once a bitmap loads, hands it to the music service, refreshes the
 * notification and broadcasts a metadata change, then clears the service's album art again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralreno.myyule.service.MusicService;

public class AlbumArtTarget extends SimpleTarget<Bitmap> {

    public final MusicService service;

    public AlbumArtTarget(MusicService pm) {
        service = pm;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The art must be set before updateNotification and notifyChange so both read the new
        // bitmap; it is reset to null only after they return.
        MusicService.setAlbumArt(service, resource);
        service.updateNotification();
        int currentapiVersion = Build.VERSION.SDK_INT;
        service.notifyChange("com.android.music.service.meta_changed");
        MusicService.setAlbumArt(service, (Bitmap) null); // clean bitmap
    }
}
