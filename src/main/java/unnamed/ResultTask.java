/*
 * Wraps a profile lookup as a RequestTask: run calls fetchProfile with the stored key on the
 * source task's service and returns the response.
 */
package unnamed;

public class ResultTask implements ThirdPartyLoadingTask.RequestTask
{
    public final ThirdPartyLoadingTask source;
    public final String key;

    public ResultTask(ThirdPartyLoadingTask source, String key)
    {
        this.source = source;
        this.key = key;
    }

    @Override
    public ApiResponse run()
    {
        return source.service.fetchProfile(key);
    }
}
