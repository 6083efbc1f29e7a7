// Stand-in for the China Mobile music SDK reply base: a result code and message.
package com.cmsc.cmmusic.common.data;

public class Result {

    /** The code this stand-in answers with: the China Mobile music server is not reachable from this build. */
    public static final String NOT_AVAILABLE = "-1";

    public String resCode;
    public String resMsg;

    public static <T extends Result> T notAvailable(T result) {
        result.resCode = NOT_AVAILABLE;
        result.resMsg = "China Mobile music service not available";
        return result;
    }

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
