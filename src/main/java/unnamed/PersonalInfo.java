package unnamed;

import java.io.Serializable;

/**
 * The school details a new user picks on the register step: school (id, name), department,
 * enrolment year and class. Each picker screen gets it and returns it with its part filled.
 */
public class PersonalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String schoolId;
    public String schoolName;
    public String deptName;
    public String time;
    public String className;
}
