package unnamed;

/**
 * One bound bank card of a card-list reply.
 */
public class BankCard {

    public String bankNo;
    public String moneyType;
    public String mainFlag;
    public String clientId;
    public String branchNo;
    public String bankAccount;
    public String bankCardToken;
    public String bkaccountStatus;
    public String holderName;
    public String idKind;
    public String idNo;
    public String openDate;
    public String bankType;
    public String tiedCardType;
    public String useType;
    public String mobileTel;
    public String offlinePay;
    public String cardType;
    public String salaryFlag;
}
