package com.ralreno.oncon.barcode.core;

/**
 * 字符串工具，即 com.ralreno.core.util.StringUtils。
 */
public class StringUtils extends com.ralreno.core.util.StringUtils {
}
