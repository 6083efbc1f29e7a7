/*
 * Handles image-compression errors from ErrorCallback by building "compressImage:" text from the
 * error for the held activity.
 */
package unnamed;

import com.ralreno.myyule.weex.WeexVeewActivity;

public class CompressErrorHandler implements ErrorCallback{
    public final WeexVeewActivity activity;

    public CompressErrorHandler(WeexVeewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompressError(Throwable error) {
        StringBuildUtils.newBuilder("compressImage:").append(error.toString()).toString();
    }
}
