/*
 * Glide model loader that accepts every AppIdentity and loads it as an InputStream: the model,
 * wrapped in an ObjectKey, is the cache key and ImageStreamFetcher does the fetching. Factory2
 * builds a new loader each time Glide asks and releases nothing.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class MediaModelLoader implements ModelLoader<AppIdentity,InputStream>
{
	@Nullable
	@Override
	public LoadData<InputStream> buildLoadData(@NonNull AppIdentity object, int width, int height, @NonNull Options options)
	{
		// Cache hits rely on AppIdentity's equals and hashCode, since ObjectKey compares the
		// wrapped object.
		return new LoadData(new ObjectKey(object),new ImageStreamFetcher(object));
	}

	@Override
	public boolean handles(@NonNull AppIdentity object)
	{
		return true;
	}
	public static class Factory2 implements ModelLoaderFactory<AppIdentity, InputStream>{

		@NonNull
		@Override
		public ModelLoader<AppIdentity, InputStream> build(@NonNull MultiModelLoaderFactory multi) {
			return new MediaModelLoader();
		}

		@Override
		public void teardown() {

		}
	}
}
