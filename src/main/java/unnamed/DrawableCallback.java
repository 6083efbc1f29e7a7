/*
 * Callback for drawable loading: onLoaded gets the result, onFailed a placeholder.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public interface DrawableCallback
{
	public void onLoaded(@NonNull Drawable drawable);
	
	public void onFailed(@NonNull Drawable placeholder);
}
