package unnamed;

/**
 * The contacts picked in the contact chooser: comma-joined numbers and their names, in the same
 * order.
 */
public class PickedContacts {
    public String numbers = "";
    public String names = "";
}
