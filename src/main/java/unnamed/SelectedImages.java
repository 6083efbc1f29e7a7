package unnamed;

import com.ralreno.oncon.data.CompanyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The picture selection shared by the album, preview and compose screens. The screens name the
 * current picker selection by several names (selectedList, selectedItems, items, ...); they are
 * one list. selectedImages is the list of the post being written, which the selection is moved
 * into.
 */
public class SelectedImages {

    /** The picker's current selection, in the order picked. */
    public static final ArrayList<ImageItem> selectedList = new ArrayList<ImageItem>();
    public static final ArrayList<ImageItem> selectedItems = selectedList;
    public static final ArrayList<ImageItem> items = selectedList;
    public static final ArrayList<ImageItem> images = selectedList;
    public static final ArrayList<ImageItem> imageList = selectedList;
    public static final ArrayList<ImageItem> selected = selectedList;
    public static final ArrayList<ImageItem> cache = selectedList;
    public static final ArrayList<ImageItem> cachedItems = selectedList;
    public static final ArrayList<ImageItem> tempImages = selectedList;
    public static final ArrayList<ImageItem> tempList = selectedList;

    /** The pictures of the post being written. */
    public static final ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();

    /** Picked file paths. */
    public static final ArrayList<String> paths = new ArrayList<String>();
    public static final ArrayList<String> selectedPaths = paths;
    public static final ArrayList<String> selectedUris = paths;

    /** The companies a post is shown to, by enter code. */
    public static final HashMap<String, CompanyData> selectedCompanies = new HashMap<String, CompanyData>();
    public static final HashMap<String, CompanyData> companyMap = selectedCompanies;

    public static BlogItem currentBlog;
    public static String pendingContent = "";
    public static String selectionKey = "";
    public static String currentKey = "";
    public static String albumTag = "";
    public static String channel = "";
    public static String channelTag = "";
    public static String lastPath = "";

    public static boolean isSelected(ImageItem item) {
        return selectedList.contains(item);
    }

    public static void add(ImageItem item, boolean preview) {
        addItem(item);
    }

    public static void addItem(ImageItem item, boolean preview) {
        addItem(item);
    }

    public static void addItem(ImageItem item) {
        if (!selectedList.contains(item)) {
            item.selected = true;
            selectedList.add(item);
        }
    }

    public static void remove(ImageItem item) {
        item.selected = false;
        selectedList.remove(item);
    }

    public static int getCount() {
        return selectedList.size();
    }

    public static int getSelectedCount() {
        return selectedList.size();
    }

    public static int getPendingCount() {
        return selectedList.size();
    }

    /**
     * Copies the selection to the end of list; the selection stays.
     */
    public static void addSelectedTo(List<ImageItem> list) {
        list.addAll(selectedList);
    }

    /**
     * Moves the selection to the end of list.
     */
    public static void savePending(List<ImageItem> list) {
        list.addAll(selectedList);
        selectedList.clear();
    }

    /**
     * A recorded video is picked as a file (filePath set) rather than an album image.
     */
    public static boolean hasRecordedVideo() {
        for (ImageItem item : selectedList) {
            if (item.hasFilePath()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRecord() {
        return hasRecordedVideo();
    }
}
