package unnamed;

/**
 * A department of a school, by name.
 */
public class DeptInfo implements java.io.Serializable {

    public String deptName;
}
