/*
 * Loads and starts a plugin inside a host service. The plugin's package and class come from the
 * intent. The class is built through its no-argument constructor using that plugin's class loader,
 * and the host is told about it before attach and onCreate. Any failure is printed and skipped,
 * including an unknown package (null PluginInfo) or a service that does not implement PluginHost.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ServiceLauncher {

	public Service service;
	
	public ImageResult plugin;

	public ServiceLauncher(Service s) {
		this.service = s;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void startPlugin(Intent intent) {
		// The class loader is set before any extra is read, so extras whose classes come from
		// plugins can be unmarshalled.
		intent.setExtrasClassLoader(PluginRegistry.classLoader);
		String packageName = intent.getStringExtra("extra.package");
		String clazz = intent.getStringExtra("extra.class");
		String msg = "clazz=" + clazz + " packageName=" + packageName;
		PluginManager pluginManager = PluginManager.getInstance(service);
		PluginInfo pluginInfo = pluginManager.plugins.get(packageName);
		try {
			Object instance = pluginInfo.classLoader.loadClass(clazz).getConstructor().newInstance();
			// The loaded class must implement ImageResult; otherwise the cast throws and the
			// plugin never starts.
			plugin = (ImageResult) instance;
			((PluginHost) service).onLoaded(plugin, pluginManager);

			msg = "instance = " + instance;
			plugin.attach(service, pluginInfo);
			Bundle bundle = new Bundle();
			bundle.putInt("extra.from", 1);
			plugin.onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
