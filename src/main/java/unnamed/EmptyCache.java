/*
 * A Cache that stores nothing: get always returns null, put discards values.
 */
package unnamed;

public class EmptyCache implements Cache
{
	@Override
	public SourceInfo get(String id)
	{
		return null;
	}

	@Override
	public void put(String id, SourceInfo value)
	{
	}

	@Override
	public void release()
	{
	}
}
