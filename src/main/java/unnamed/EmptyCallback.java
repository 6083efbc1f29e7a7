package unnamed;

/**
 * A result callback whose finish does nothing with the result.
 */
public class EmptyCallback implements ThirdPartyLoadingTask.ResultCallback
{
	/**
	 * Constructs a new EmptyCallback object.
	 */
	public EmptyCallback()
	{
	}

	public void finish(ApiResult result)
	{
	}
}
