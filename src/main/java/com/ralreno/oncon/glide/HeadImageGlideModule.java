/*
 * Configures Glide for the app. The annotation makes Glide's annotation processor generate the app
 * module that calls this class, and registerComponents lets Glide load five app model types as
 * InputStreams.
 */
package com.ralreno.oncon.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import unnamed.AppIdentity;
import unnamed.AvatarModel;
import unnamed.HeadImageGroupModel;
import unnamed.HeadImageGroupModelLoader;
import unnamed.MediaModelLoader;
import unnamed.MessagePayload;
import unnamed.MessagePayloadLoader;
import unnamed.ObjectStreamLoader;
import unnamed.ProfileModel;
import unnamed.ProfileModelLoader;

@GlideModule
public class HeadImageGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    /**
     * Returning false stops Glide from scanning the manifest for older-style modules, so only the
     * registrations made here join Glide's defaults.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, final Registry registry) {
        // append adds each loader after any loader already registered for the same model and data
        // class, so Glide tries those first.
        registry.append(AvatarModel.class, InputStream.class, new ObjectStreamLoader.InputStreamFactory());
        registry.append(ProfileModel.class, InputStream.class, new ProfileModelLoader.Factory());
        registry.append(HeadImageGroupModel.class, InputStream.class, new HeadImageGroupModelLoader.Factory());
        registry.append(AppIdentity.class, InputStream.class, new MediaModelLoader.Factory2());
        registry.append(MessagePayload.class, InputStream.class, new MessagePayloadLoader.Factory());
    }
}
