/*
 * AsyncQueryHandler bound to the given ContentResolver. The SonyHomeBadger argument is not kept,
 * and no query callbacks are overridden.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import me.leolin.shortcutbadger.impl.SonyHomeBadger;

public class SonyBadgeQueryHandler extends AsyncQueryHandler {
	public SonyBadgeQueryHandler(SonyHomeBadger sonyHomeBadger, ContentResolver contentResolver) {
		super(contentResolver);
	}
}
