/*
 * Adapts a WifiCampManager to ConfigObserver; ConfigManager2 calls its postTask.
 */
package unnamed;

public class ObserverWrapper implements ConfigObserver {

	public final WifiCampManager target;

	public ObserverWrapper(WifiCampManager target, ObservableSource observable) {
		this.target = target;
	}

}
