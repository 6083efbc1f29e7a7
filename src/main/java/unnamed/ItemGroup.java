/*
 * Holds a named list of AppEntry items, starting empty.
 */
package unnamed;

import java.util.ArrayList;

public class ItemGroup {
	public String name;
	public ArrayList<AppEntry> items;

	public ItemGroup() {
		items = new ArrayList<>();
	}
}
