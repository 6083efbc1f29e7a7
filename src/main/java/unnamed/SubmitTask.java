/*
 * Submits a mobile number, nickname, password and confirmation through the PasswordRequest's
 * client and wraps the returned string as the code of an ApiResult.
 */
package unnamed;

public class SubmitTask implements RequestCallbacks.Callback {
	public final PasswordRequest service;
	public final String mobile;
	public final String nickname;
	public final String password;
	public final String confirm;

	public SubmitTask(final PasswordRequest service, final String mobile, final String nickname, final String password,
	           final String confirm) {
		this.service = service;
		this.mobile = mobile;
		this.nickname = nickname;
		this.password = password;
		this.confirm = confirm;
	}

	@Override
	public ApiResult run() {
		String result = this.service.client.submit(this.mobile, this.nickname, this.password, this.confirm);
		ApiResult apiResult = new ApiResult();
		// An empty reply, as BaseStringUtils.isEmpty judges it, becomes code "1"; any other reply
		// is used as the code unchanged.
		apiResult.setCode(BaseStringUtils.isEmpty(result) ? "1" : result);
		return apiResult;
	}

}
