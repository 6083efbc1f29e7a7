package unnamed;

/**
 * 统计上报数据的类型
 */

public enum ReportType {

	EVENT(0x01), // 统计事件
	EXCEPTION(0x02), // 异常
	ERROR(0x03), //错误信息
	IMPORTANT(0x04), // 重要的信息
	ONLOC(0x05);

	/**
	 * Numeric code of each type, from 1 to 5.
	 */
	public int code;

	ReportType(int value) {
		this.code = value;
	}
}
