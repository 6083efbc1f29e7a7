package com.ralreno.oncon.api.core.util.network;

/**
 * The string helpers under the name the IM data code uses for them.
 */
public class StringUtils extends com.ralreno.core.util.StringUtils {
}
