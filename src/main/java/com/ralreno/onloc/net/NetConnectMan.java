package com.ralreno.onloc.net;

/**
 * Addresses of the location server: HTTP_ADDRESS is the base of its /dataInterface/httpServer
 * actions, UPLOAD_URL takes the log files. Both come from the server settings
 * (AppHelper.applyServerConfig: HTTP_ADDRESS, UPLOAD_URL_ONLOC); no default host.
 */
public class NetConnectMan {

    public static String HTTP_ADDRESS = "";

    public static String UPLOAD_URL = "";
}
