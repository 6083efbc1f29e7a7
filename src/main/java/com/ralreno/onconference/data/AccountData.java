package com.ralreno.onconference.data;

import android.content.Context;
import android.text.TextUtils;

/**
 * The account of the phone conference service: user name and password, and the minutes left
 * (balance) and limit the service reports.
 */
public class AccountData {

    public static AccountData instance;

    public Context context;
    public String username = "";
    public String password = "";
    public String balance = "";
    public String limit = "";

    public static synchronized AccountData getInstance(Context context) {
        getInstance().context = context;
        return instance;
    }

    public static synchronized AccountData getInstance() {
        if (instance == null) {
            instance = new AccountData();
        }
        return instance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    /** Enough while the balance is not known yet or some minutes are left. */
    public boolean isBalanceEnough() {
        if (TextUtils.isEmpty(balance)) {
            return true;
        }
        try {
            return Double.parseDouble(balance.trim()) > 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
