package unnamed;

import android.app.Activity;

import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;

/**
 * Opens an app of type "plugin" whose load url names a built-in dealer class instead of a plugin
 * apk: attach gives it the activity, handle opens the app for the member.
 */
public interface PluginDealer {

	void attach(Activity activity);

	void handle(PersonAppData app, MemberData member);
}
