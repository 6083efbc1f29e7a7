package unnamed;

/**
 * A department of the customer organisation tree.
 */
public class CustomerDept {

    public String deptId;
    public String deptName;
}
