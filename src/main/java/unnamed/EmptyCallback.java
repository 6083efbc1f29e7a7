package unnamed;

/**
 * A result callback that adds nothing to the interface defaults.
 */
public class EmptyCallback implements ThirdPartyLoadingTask.ResultCallback
{
	/**
	 * Constructs a new EmptyCallback object.
	 */
	public EmptyCallback()
	{
	}
}
