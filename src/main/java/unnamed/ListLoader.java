package unnamed;

/**
 * Reads the friend circle notices not yet read from the local table.
 */
public class ListLoader {

    public static ListResult load(MoreAppManager manager) {
        ListResult result = new ListResult();
        result.list.addAll(manager.getMyAppHelper().getAll_NoReadFcNoti().values());
        return result;
    }
}
