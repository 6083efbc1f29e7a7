package unnamed;

/**
 * A callback that fetches the value for one key through the owning request's client.
 */
public class FetchTask implements RequestCallbacks.Callback
{
	public final PasswordRequest owner;
	public final String key;
	
	/**
	 * Constructs a new FetchTask object.
	 * 
	 * @param owner owning request
	 * @param key key
	 */
	public FetchTask(PasswordRequest owner, String key)
	{
		this.owner = owner;
		this.key = key;
	}
	
	@Override
	public ApiResult run()
	{
		return this.owner.client.request(key);
	}
}
