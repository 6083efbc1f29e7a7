package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Glide loader of message payloads: a TextPayload's text is the picture's http(s) address.
 */
public class MessagePayloadLoader implements ModelLoader<MessagePayload, InputStream> {

    public static final int TIMEOUT_MS = 30 * 1000;

    @Override
    public boolean handles(@NonNull MessagePayload model) {
        return model instanceof TextPayload && ((TextPayload) model).text != null
                && ((TextPayload) model).text.startsWith("http");
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull MessagePayload model, int width, int height,
                                               @NonNull Options options) {
        GlideUrl url = new GlideUrl(((TextPayload) model).text);
        return new LoadData<InputStream>(url, new HttpUrlFetcher(url, TIMEOUT_MS));
    }

    public static class Factory implements ModelLoaderFactory<MessagePayload, InputStream> {

        @NonNull
        @Override
        public ModelLoader<MessagePayload, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new MessagePayloadLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
