package com.ralreno.oncon.weex.adapter;

/**
 * The http adapter handed to the Weex engine at start; the engine fetches bundles and page
 * requests through it, the app's code calls none of its members.
 */
public class WeexHttpAdapter {
}
