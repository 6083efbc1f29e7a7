package unnamed;

/**
 * ApiResult under the name some callers give it (the wallet status and the work-experience delete).
 */
public class ApiResponse extends ApiResult {

    public ApiResponse() {
    }

    /** The same status, description and data as r. */
    public ApiResponse(ApiResult r) {
        setCode(r.status);
        setDesc(r.desc);
        setData(r.getData());
    }
}
