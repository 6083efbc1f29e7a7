package unnamed;

import com.ralreno.oncon.data.PrivateConfigInfo;

public class PrivateConfigLoader implements ThirdPartyLoadingTask.RequestTask {

    /** Task whose service performs the request. */
    public final ThirdPartyLoadingTask owner;

    /** Configuration passed to the service. */
    public final PrivateConfigInfo info;

    /**
     * Creates the private config request.
     *
     * @param owner task whose service performs the request
     * @param info configuration passed to the service
     */
    public PrivateConfigLoader(ThirdPartyLoadingTask owner, PrivateConfigInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public ApiResult run() {
        return owner.service.requestPrivateConfig(info);
    }
}
