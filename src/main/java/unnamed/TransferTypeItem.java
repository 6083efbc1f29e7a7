package unnamed;

/**
 * One choice of the coupon transfer popup: its label (to a person or to a company).
 */
public class TransferTypeItem {
    public String name;

    public TransferTypeItem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
