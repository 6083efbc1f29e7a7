package unnamed;

public class ContactListenerHost {
}
