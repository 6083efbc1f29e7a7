/*
 * A logger instance stays silent until enabled is set true and a message's level reaches level
 * (INFO by default). It then formats a header and body through LogRecord and passes the joined
 * text, plus the raw level, tag and message, to the shared static chain.
 */
package unnamed;

import android.util.Log;

public class Logger2 {
	public static ChainHandler chain = new DefaultChainHandler();
	
	public String tag;
	public int level = Log.INFO;
	public boolean enabled = false;

	public void log(int logLevel, String tag, String message) {
		if (isLoggable(logLevel)) {
			LogRecord line = new LogRecord(7, this.tag, logLevel, tag);
			line.body.append((Object) message);
			StringBuilder head = new StringBuilder();
			line.appendHeader(head);
			String hs = head.toString();
			StringBuilder buffer = new StringBuilder();
			line.appendBody(buffer);
			// The header comes first in the final string, followed by the formatted body.
			hs += buffer.toString();
			
			chain.handle(hs, logLevel, tag, message);
		}
	}

	public boolean isLoggable(int logLevel) {
		return enabled && (logLevel >= level);
	}

	public Logger2() {

	}

	
}
