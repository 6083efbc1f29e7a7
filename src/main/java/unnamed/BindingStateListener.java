package unnamed;

// Starts the timeout task while binding and cancels it on any other state.
public class BindingStateListener implements PushConnection.ConnectionCallbacks.StatusListener {
	public final PushConnection.ConnectionCallbacks owner;

	public BindingStateListener(PushConnection.ConnectionCallbacks owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChanged(PushConnection.ConnectionState oldState,
			PushConnection.ConnectionState newState, int errorCode) {
		// 60000 ms is 60 s; leaving binding earlier cancels the task, so the timeout only fires if
		// binding lasts that long.
		if (newState == PushConnection.ConnectionState.binding) {
			owner.scheduler.schedule(owner.timeoutTask, 60000L);
		} else {
			owner.scheduler.cancel(owner.timeoutTask);
		}
	}
}
