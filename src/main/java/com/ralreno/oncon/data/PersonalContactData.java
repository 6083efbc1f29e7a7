package com.ralreno.oncon.data;

/**
 * 个人通讯录联系人
 */
public class PersonalContactData {

    public String company;
    public String contactId;
    public String department;
    public String email1;
    public String email2;
    public String email3;
    public String faddress;
    public String fax;
    public String homepage;
    public String hphone;
    public String mphone1;
    public String mphone2;
    public String mphone3;
    public String name;
    public String ofphone;
    public String onconaccount;
    public String op;
    public String photo;
    public String title;
    public String uuid;
    public String waddress;

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail1() {
        return email1;
    }

    public String getEmail2() {
        return email2;
    }

    public String getEmail3() {
        return email3;
    }

    public String getFaddress() {
        return faddress;
    }

    public String getFax() {
        return fax;
    }

    public String getHomepage() {
        return homepage;
    }

    public String getHphone() {
        return hphone;
    }

    public String getMphone1() {
        return mphone1;
    }

    public String getMphone2() {
        return mphone2;
    }

    public String getMphone3() {
        return mphone3;
    }

    public String getName() {
        return name;
    }

    public String getOfphone() {
        return ofphone;
    }

    public String getOnconaccount() {
        return onconaccount;
    }

    public String getOp() {
        return op;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWaddress() {
        return waddress;
    }
}
