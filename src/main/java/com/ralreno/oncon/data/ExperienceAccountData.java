package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 体验账号: a demo account offered on the login page, with the password to log in with.
 */
public class ExperienceAccountData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String accountName;
    public String accountPassword;
    public String title;
}
