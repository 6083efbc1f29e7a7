package com.ralreno.core.util.js.handler;

import org.json.JSONException;

/**
 * thirdPluginWO: served by a third-party plug-in that this app does not carry, so the page
 * always hears status "0".
 */
public class ThirdPluginWOJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        returnFailRes("plugin not installed");
    }
}
