package unnamed;

import java.io.Serializable;

/**
 * A tab of a skin worksheet, stored by name in GroupCache.itemMap.
 */
public class Worktab implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
}
