package unnamed;

import java.util.ArrayList;

/**
 * The MMS templates offered by the template dialog (title and text) and the picture picker (with
 * their pictures); both read the one shared set. The app ships no template set in this tree, so
 * the default set is empty.
 */
public class MmsModelManager {

    public static MmsModelManager instance;

    public ArrayList<MmsModelItem> items = new ArrayList<MmsModelItem>();

    public static synchronized MmsModelManager getInstance() {
        if (instance == null) {
            instance = createDefault();
        }
        return instance;
    }

    public static MmsModelManager createDefault() {
        return instance != null ? instance : new MmsModelManager();
    }

    public MmsModelItem getItem(int position) {
        return items.get(position);
    }
}
