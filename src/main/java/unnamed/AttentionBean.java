/*
 * Serializable holder for one contact's profile, with every field kept as a String. Equality
 * compares the mobile number alone, and toString prints a subset of the fields.
 */
package unnamed;

import java.io.Serializable;

public class AttentionBean implements Serializable {
    public String account;
    public String attentionAccount;
    public String nickName;
    public String avatar;
    public String mobile;
    public String email;
    public String company;
    public String department;
    public String position;
    public String remark;
    public String sex;
    public String characterIndex;
    public String pinyin;
    public String sortKey;
    public String isFocused;
    public String enterId;
    public String groupId;
    public String empId;

    /**
     * Two beans are equal when their mobile values match, whatever the other fields hold. The
     * argument's mobile is the receiver of equals, so it must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AttentionBean)
            return ((AttentionBean) o).mobile.equals(mobile);
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Leaves out avatar, company, department, position, remark, sex, pinyin and sortKey. The
        // labels attention_account, enterid, groupid and empid differ from the field names.
        builder.append("AttentionBean [").append("account=").append(account)
                .append(", attention_account=").append(attentionAccount)
                .append(", nickName=").append(nickName).append(", mobile=")
                .append(mobile).append(", email=").append(email)
                .append(", characterIndex=").append(characterIndex)
                .append(", isFocused=").append(isFocused)
                .append(", enterid=").append(enterId).append(", groupid=")
                .append(groupId).append(", empid=").append(empId).append("]");
        return builder.toString();
    }
}
