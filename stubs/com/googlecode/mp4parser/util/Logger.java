// Stand-in for the isoparser logger: a java.util.logging logger named after the class.
package com.googlecode.mp4parser.util;

public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public static Logger getLogger(Class<?> clz) {
        return new Logger(java.util.logging.Logger.getLogger(clz.getName()));
    }
}
