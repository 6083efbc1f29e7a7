package unnamed;

/**
 * A customer in the customer organisation tree: the person with the server's client id.
 */
public class CustomerInfo extends EmployeeInfo {

    public String clientId;
}
