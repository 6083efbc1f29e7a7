/*
 * Subclass of Glide's RequestBuilder whose overrides call the parent and cast the result to
 * GlideRequestBuilder. Each override shown delegates unchanged, so the loading behaviour is
 * Glide's. Only apply also declares GlideRequestBuilder as its return type; the other overrides
 * still declare RequestBuilder. getDownloadOnlyRequest builds a new builder for File from this one
 * and applies Glide's download-only options.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {
    /**
     * Creates a builder for resourceClass that takes on the settings of other.
     * getDownloadOnlyRequest uses it to derive a File builder from this one.
     */
    public GlideRequestBuilder(@NonNull Class resourceClass,     @NonNull RequestBuilder other) {
        super(resourceClass, other);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder addListener(@Nullable RequestListener listener) {
        // Each cast throws ClassCastException if the parent returns a builder of another class.
        return (GlideRequestBuilder) super.addListener(listener);
    }

    @Override
    @CheckResult
    public RequestBuilder clone() {
        // super.clone ends in Object.clone, which keeps the runtime class, so the copy is a
        // GlideRequestBuilder and the cast holds.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    @NonNull
    public RequestBuilder error(@Nullable RequestBuilder requestBuilder) {
        return (GlideRequestBuilder) super.error(requestBuilder);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder getDownloadOnlyRequest() {
        // The new builder starts from this builder's state but produces a File, and the
        // download-only options are applied on top.
        return new GlideRequestBuilder<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder listener(@Nullable RequestListener requestListener) {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder thumbnail(@Nullable RequestBuilder requestBuilder) {
        return (GlideRequestBuilder) super.thumbnail(requestBuilder);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    /**
     * Root constructor that ties the builder to a Glide instance, a request manager and a context,
     * producing resources of resourceClass.
     */
    public GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class resourceClass, @NonNull Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // This is the one override declared to return GlideRequestBuilder<TranscodeType>, so
        // chained calls after apply keep this type without a cast.
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final RequestBuilder thumbnail(@Nullable RequestBuilder... requestBuilderArr) {
        // Java permits @SafeVarargs on an instance method only if it cannot be overridden, which
        // is why this overload is final.
        return (GlideRequestBuilder) super.thumbnail(requestBuilderArr);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder thumbnail(float f) {
        // Glide loads the same model as a thumbnail at this fraction of the target size; for
        // example, 0.25f gives a quarter.
        return (GlideRequestBuilder) super.thumbnail(f);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    /**
     * The annotations mark the Integer as an Android drawable or raw resource id.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer num) {
        return (GlideRequestBuilder) super.load(num);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder load(@Nullable URL url) {
        // Marked deprecated like the parent overload it replaces.
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable byte[] bArr) {
        return (GlideRequestBuilder) super.load(bArr);
    }
}
