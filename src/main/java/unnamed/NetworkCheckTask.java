/*
 * Checks whether a fixed host or the listed sites answer, then stores 1 for reachable or 2 for
 * unreachable in NetworkState.
 */
package unnamed;

import java.util.List;

/**
 * 网络检测线程实现
 */
public final class NetworkCheckTask implements Runnable {

	public final List urls;
	public final boolean requireAll;

	public NetworkCheckTask(List urls, boolean requireAll) {
		this.urls = urls;
		this.requireAll = requireAll;
	}

	@Override
	public void run() {
		// Once the fixed host answers, no listed site is probed.
		boolean isSiteReachable = NetUtils.isReachable("www.baidu.com:80");
		for (String site : (List<String>) urls) {
			// once a site is reachable, the remaining sites are not checked
			isSiteReachable = isSiteReachable || NetUtils.isReachable(site);
			if (isSiteReachable && !requireAll) {
				break;
			}
		}
		NetworkState.setState(isSiteReachable ? 1 : 2);
	}
}
