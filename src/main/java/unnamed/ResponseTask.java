package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.ResponseMessage;

/**
 * Runs handleTlvCommands for a broadcast off the receiving thread. Failures are logged.
 */
public class ResponseTask implements Runnable {

		public final ChatManager manager;
		public final ResponseMessage tlvCommands;

		public ResponseTask(ChatManager manager, ResponseMessage tlvCommands) {
			this.manager = manager;
			this.tlvCommands = tlvCommands;
		}

		@Override
		public void run() {
			try {
				manager.handleTlvCommands(tlvCommands);
			} catch (Exception e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
		}
	}
