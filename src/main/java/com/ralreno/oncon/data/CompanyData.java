package com.ralreno.oncon.data;

/**
 * 业务组织(companylist 表的一行)
 */
public class CompanyData {

    public long _id;
    public String auditStatus;
    public String eip_role;
    public String enterAlias;
    public String enterCode;
    public String enterEnname;
    public String enterName;
    public boolean isSelect;
    public String isprimary;
    public String role;

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setEnterAlias(String enterAlias) {
        this.enterAlias = enterAlias;
    }

    public void setEnterCode(String enterCode) {
        this.enterCode = enterCode;
    }

    public void setEnterEnname(String enterEnname) {
        this.enterEnname = enterEnname;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    public void setIsprimary(String isprimary) {
        this.isprimary = isprimary;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
