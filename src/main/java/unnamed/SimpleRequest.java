package unnamed;

import java.util.Map;

/**
 * A request task that opens businesses through the owning task's service, using the given url and
 * parameters.
 */
public class SimpleRequest implements ThirdPartyLoadingTask.RequestTask
{
	public final ThirdPartyLoadingTask client;
	
	public final String url;
	
	public final Map params;
	
	/**
	 * Constructs a new SimpleRequest object.
	 * 
	 * @param client owning task
	 * @param url url
	 * @param params a map of input params
	 */
	public SimpleRequest(ThirdPartyLoadingTask client, String url, Map params)
	{
		this.client = client;
		this.url = url;
		this.params = params;
	}
	
	@Override
	public ApiResult run()
	{
		return this.client.service.openBusinesses(url, params);
	}
}
