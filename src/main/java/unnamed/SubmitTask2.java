/*
 * Wraps the owner's request and callback, as they are when run executes, in a SubmitRequest and
 * runs it on the owner's executor.
 */
package unnamed;

public class SubmitTask2 implements Runnable {

	public final Submitter owner;

	public SubmitTask2(Submitter submitter){
		owner = submitter;
	}

	@Override
	public void run() {
		SubmitRequest submitRequest = new SubmitRequest(owner.request, owner.callback);
		owner.executor.execute(submitRequest);
	}
}
