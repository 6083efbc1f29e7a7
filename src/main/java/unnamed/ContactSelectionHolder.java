package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The contacts picked in the contact chooser, shared by the screens that open it: mobile number
 * to display name, in picking order. selected and selectedMembers are the same map.
 */
public class ContactSelectionHolder {

    public static ContactSelectionHolder instance;

    public final HashMap<String, String> selectedMembers = new LinkedHashMap<String, String>();
    public final HashMap<String, String> selected = selectedMembers;

    public static synchronized ContactSelectionHolder getInstance() {
        if (instance == null) {
            instance = new ContactSelectionHolder();
        }
        return instance;
    }

    public static ContactSelectionHolder get() {
        return getInstance();
    }

    /** The holder itself also serves as the chooser's selection source. */
    public ContactSelectionHolder getAdapter() {
        return this;
    }

    public ContactSelectionHolder getSelection() {
        return this;
    }

    public HashMap<String, String> getSelectedMembers() {
        return selectedMembers;
    }

    public HashMap<String, String> getSelectedMobiles() {
        return selectedMembers;
    }

    public Map<String, String> getSelectedMap() {
        return selectedMembers;
    }

    public boolean isSelected(String mobile) {
        return mobile != null && selectedMembers.containsKey(mobile);
    }

    /** The picks as comma-joined numbers and names, in the same order. */
    public PickedContacts getPicked() {
        StringBuilder numbers = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (Map.Entry<String, String> e : selectedMembers.entrySet()) {
            if (numbers.length() > 0) {
                numbers.append(',');
                names.append(',');
            }
            numbers.append(e.getKey());
            names.append(e.getValue() == null ? e.getKey() : e.getValue());
        }
        PickedContacts picked = new PickedContacts();
        picked.numbers = numbers.toString();
        picked.names = names.toString();
        return picked;
    }

    public PickedContacts getPickedContacts() {
        return getPicked();
    }

    public void clear() {
        selectedMembers.clear();
    }

    public void clearAll() {
        clear();
    }

    public void clearPending() {
        clear();
    }

    public void clearSelection() {
        clear();
    }
}
