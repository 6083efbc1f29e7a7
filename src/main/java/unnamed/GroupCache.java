/*
 * Serializable holder for a group title, its ButtonItem entries keyed and kept in insertion order,
 * and a key-to-Worktab lookup map.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class GroupCache implements Serializable {
    public String title = "";
    public LinkedHashMap<String, ButtonItem> items = new LinkedHashMap<>();

    public HashMap<String, Worktab> itemMap = new HashMap<>();
}
