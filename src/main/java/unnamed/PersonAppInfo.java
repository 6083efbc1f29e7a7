package unnamed;

/**
 * 个人应用信息对象
 */
public class PersonAppInfo {
	/**
	 * Plain data holder; each field stays null until something assigns it.
	 */
	public String appId;
	public String appName;
	public String appIcon;
	public String appUrl;
	/** A student record (StudentService.getStudentInfo); auth "0" verified, "2" refused. */
	public String schoolName;
	public String deptName;
	public String className;
	public String auth;
}
