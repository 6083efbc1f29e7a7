package unnamed;

public class SubmitTask implements RequestCallbacks.Callback {
	public final PasswordRequest service;
	public final String argA;
	public final String argB;
	public final String argC;
	public final String argD;

	public SubmitTask(final PasswordRequest service, final String argA, final String argB, final String argC,
	           final String argD) {
		this.service = service;
		this.argA = argA;
		this.argB = argB;
		this.argC = argC;
		this.argD = argD;
	}

	@Override
	public ApiResult run() {
		String result = this.service.client.submit(this.argA, this.argB, this.argC, this.argD);
		ApiResult apiResult = new ApiResult();
		// An empty reply from submit becomes status "1". Any other reply is used as the status
		// string unchanged.
		apiResult.setCode(BaseStringUtils.isEmpty(result) ? "1" : result);
		return apiResult;
	}

}
