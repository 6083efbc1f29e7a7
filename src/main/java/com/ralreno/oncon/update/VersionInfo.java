package com.ralreno.oncon.update;

/**
 * 服务端返回的最新版本信息。
 */
public class VersionInfo {

	private String version;
	private String updateUrl;
	private String versionDate;
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setVersionDate(String versionDate) {
		this.versionDate = versionDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
