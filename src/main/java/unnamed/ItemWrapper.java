package unnamed;

/**
 * A raw header as an Item.
 */
public class ItemWrapper implements Item {

    public final RawItem raw;

    public ItemWrapper(RawItem raw) {
        this.raw = raw;
    }
}
