package com.ralreno.myyule.update;

/**
 * A released version of the app: its name, number parts and the address of its package.
 */
public class AppInfo implements java.io.Serializable {

    private String version;
    private String major_number;
    private String minor_number;
    private String revision_number;
    private String file_url;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getMajor_number() { return major_number; }
    public void setMajor_number(String major_number) { this.major_number = major_number; }
    public String getMinor_number() { return minor_number; }
    public void setMinor_number(String minor_number) { this.minor_number = minor_number; }
    public String getRevision_number() { return revision_number; }
    public void setRevision_number(String revision_number) { this.revision_number = revision_number; }
    public String getFile_url() { return file_url; }
    public void setFile_url(String file_url) { this.file_url = file_url; }
}
