package com.ralreno.oncon.data;

/**
 * A language the user can choose: its display name and its code ("Default" follows the system,
 * else language_COUNTRY such as zh_CN).
 */
public class LanguageData {
    public String languageFullName;
    public String languageAbbreviation;
}
