package unnamed;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * Binds the third-party account of the login channel (StoragePaths.cacheRoot) to the mobile. A
 * failure never escapes this task and is reported as status "-1".
 */
public class ApiRequestTask implements ThirdPartyLoadingTask.RequestTask {
	public final ThirdPartyLoadingTask service;
	public final String method;
	public final String params;

	public ApiRequestTask(final ThirdPartyLoadingTask service, final String method, String params) {
		this.service = service;
		this.method = method;
		this.params = params;
	}

	@Override
	public ApiResult run() {
		ApiResult result = new ApiResult();
		JSONObject json;
		try{
			json = service.service.request(this.method, StoragePaths.cacheRoot, this.service.getThirdPartyId(StoragePaths.cacheRoot), this.params);
			// A null response or a missing status both map to "-1". fillFrom runs only when a
			// status is present.
			if(json == null || json.isNull("status")){
				result.status = "-1";
			}else{
				result.status = json.getString("status");
				result.fillFrom(json);
			}
		}catch(Exception e){
			Log.error(AppConstants.defaultError,e.getMessage(),e);
			result.status = "-1";
		}
		return result;
	}

}
