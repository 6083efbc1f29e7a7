package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * One way to pay: a bound bank card (bankNo, bankAccount, bankCardToken); mainFlag "1" marks the
 * default one.
 */
public class PaymentData implements Serializable {

    public String bankNo;
    public String bankAccount;
    public String bankCardToken;
    public String mainFlag;
}
