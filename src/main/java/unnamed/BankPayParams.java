package unnamed;

/**
 * A payment from a bound bank card: the pay params plus the card's bank, order text and
 * reserved field.
 */
public class BankPayParams extends PayParams {

    public String bankNo;
    public String orderDesc;
    public String resv;
}
