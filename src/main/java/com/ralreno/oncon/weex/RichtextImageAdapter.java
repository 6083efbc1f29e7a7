/*
 * Loads images for Weex rich text through Glide and hands each result to the DrawableTarget that
 * the caller supplies. setDrawable stores the target and then posts a runnable to the UI thread
 * through ThreadHelper, wrapped by WXThread.secure. The runnable builds request options from the
 * DrawableStrategy and starts a bitmap load into an anonymous Glide Target. That Target forwards
 * failure, success and clearing to the DrawableTarget, and wraps a loaded bitmap in a
 * BitmapDrawable kept in the bitmapDrawable field. The adapter keeps only the latest target and
 * drawable, so each call or success overwrites those fields.
 */
package com.ralreno.oncon.weex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralreno.oncon.R;
import com.taobao.weex.adapter.DrawableStrategy;
import com.taobao.weex.adapter.IDrawableLoader;
import com.taobao.weex.common.WXThread;

import unnamed.ThreadHelper;

public class RichtextImageAdapter implements IDrawableLoader {
public Context mContext;
/**
 * Holds the drawable from the most recent successful load. Each success on any request made
 * through this adapter replaces it.
 */
public BitmapDrawable bitmapDrawable;
/**
 * Holds the last target passed to setDrawable. The Glide callbacks use the final parameter
 * captured by the runnable, not this field, so a later call does not redirect an earlier request.
 */
public DrawableTarget drawableTarget;

public RichtextImageAdapter(Context context) {
    this.mContext = context;
}

@Override
public void setDrawable(final String url, final DrawableTarget drawableTarget, final DrawableStrategy strategy) {
    this.drawableTarget = drawableTarget;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Placeholder and error images come from app resources. DiskCacheStrategy.ALL caches
            // both the source data and the decoded result, and HIGH priority moves these loads
            // ahead of normal-priority Glide requests.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.defaultpic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.delete)
                    .priority(Priority.HIGH);
            // Decoding uses the strategy's width and height, with any value that is not positive
            // replaced by Target.SIZE_ORIGINAL. Because getSize below never reports a size, Glide
            // can start the load only when these are valid override dimensions.
            options = options.override(strategy.width > 0 ? strategy.width : Target.SIZE_ORIGINAL,
                    strategy.height > 0 ? strategy.height : Target.SIZE_ORIGINAL);
            Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new Target<Bitmap>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onStop() {
                        }

                        @Override
                        public void onDestroy() {
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Shows the drawable configured with error() above when the load
                            // fails. All three callbacks pass true as the second argument.
                            drawableTarget.setDrawable(errorDrawable, true);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Wrapping the bitmap with the context's resources gives the drawable
                            // the display's density.
                            bitmapDrawable = new BitmapDrawable(mContext.getResources(), resource);
                            drawableTarget.setDrawable(bitmapDrawable, true);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // When Glide clears the request, the target receives the placeholder
                            // drawable, which may be null.
                            drawableTarget.setDrawable(placeholder, true);
                        }

                        @Override
                        public void getSize(@NonNull SizeReadyCallback cb) {
                        }

                        @Override
                        public void removeCallback(@NonNull SizeReadyCallback cb) {
                        }

                        @Override
                        public void setRequest(@Nullable Request request) {
                        }

                        @Nullable
                        @Override
                        public Request getRequest() {
                            return null;
                        }
                    });
        }
    };
    // A zero delay runs the load on the UI thread as soon as possible, where Glide's into call
    // must be made.
    ThreadHelper.getInstance().uiPoster.postOnUiThread(WXThread.secure(runnable), 0L);

}
}
