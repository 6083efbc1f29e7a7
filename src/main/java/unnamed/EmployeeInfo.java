package unnamed;

import java.io.Serializable;

/**
 * A person of the customer organisation as the customer screens hand it on (extra
 * "employee_key"): name, mobile, e-mail, nickname, sex, department, and type ("M" when the user
 * may edit them).
 */
public class EmployeeInfo implements Serializable {

    public String name;
    public String mobile;
    public String email;
    public String nickname;
    public String sex;
    public String deptId;
    public String type;
}
