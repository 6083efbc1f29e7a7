/*
 * Keeps, for one host, a list of HostItem entries matched by ssid, and converts them to and from
 * JSON under the keys "host" and "fbs". Every method that touches the list is synchronized on the
 * group. addOrReplace keeps one entry per ssid. findActive returns the entry for the current
 * network's ssid and records it as used. removeExpired drops entries by how long ago they were
 * last seen.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostGroup {

	public String host;

	public final ArrayList<HostItem> items = new ArrayList<>();

	public HostGroup(){}

	/**
	 * An empty or null host is rejected here. The no-argument constructor instead leaves host null
	 * until parseJson sets it.
	 */
	public HostGroup(String host){
		if(TextUtils.isEmpty(host)){
			throw new IllegalArgumentException("the host is empty");
		}
		this.host = host;
	}

	public synchronized HostItem findActive(){
		// The scan runs from the end, so if parseJson loaded two entries with the same ssid, the
		// later one is returned.
		for(int i=items.size()-1; i >=0; i--){
			HostItem item = items.get(i);
			if(TextUtils.equals(item.ssid, NetworkContext.currentSsid())){
				NetworkContext.store().recordUsed(item.toSnapshot());
				return item;
			}
		}
		return null;
	}

	public synchronized void addOrReplace(HostItem item){
		int i = 0;
		for(; i < items.size(); i++){
			if(TextUtils.equals(items.get(i).ssid, item.ssid)){
				break;
			}
		}
		if(i < items.size()){
			items.set(i, item);
		} else {
			items.add(item);
		}
	}

	public synchronized void removeExpired(boolean ignoreLeased){
		// Walking backwards lets items be removed without shifting the indexes still to be
		// visited.
		for(int i = items.size()-1; i >= 0; i--) {
			HostItem item = items.get(i);
			boolean remove;
			if(ignoreLeased) {
				// 864000000 ms is ten days and acts as a floor. An item goes once it has been
				// unseen longer than the larger of its ttl and ten days. A "WIFI-" ssid also goes
				// once unseen longer than its own ttl. For example, with ttl 1 h and 2 h unseen,
				// only a WIFI- entry is removed.
				long delta = item.ttl > 864000000L ? item.ttl : 864000000L;
				long lastOffset = System.currentTimeMillis() - item.lastSeen;
				remove = lastOffset > delta || (lastOffset > item.ttl && item.ssid.startsWith("WIFI-"));
			} else {
				remove = item.isExpired();
			}
			if(remove){
				items.remove(i);
			}
		}
	}

	/**
	 * Entries are appended to the existing list with no clearing or ssid check.
	 */
	public synchronized HostGroup parseJson(JSONObject m) throws JSONException {
		host = m.getString("host");
		JSONArray array = m.getJSONArray("fbs");
		for(int i=0; i < array.length(); i++){
			HostItem item = new HostItem(host);
			item.load(array.getJSONObject(i));
			items.add(item);
		}
		return this;
	}

	public synchronized JSONObject toJson() throws JSONException {
		JSONObject m = new JSONObject();
		m.put("host", host);
		JSONArray array = new JSONArray();
		for(HostItem item: items){
			array.put(item.toJson());
		}
		m.put("fbs", array);
		return m;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(host);
		sb.append("\n");
		for(HostItem item: items){
			sb.append(item);
		}
		return sb.toString();
	}
}
