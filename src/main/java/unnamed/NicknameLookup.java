package unnamed;

import com.ralreno.oncon.data.NickNameData;

/**
 * Quick nickname lookup for a member shown in a group or chat: the nickname cached on this device,
 * without a server call. With a callback and nothing cached, the daily nickname lookup is started
 * and reports through the callback.
 */
public class NicknameLookup {

    public static NicknameLookup instance;

    /**
     * @param number   the member's number
     * @param hint     where the member is shown (group id or viewer); the cache is the same for all
     * @param callback may be null
     */
    public String resolve(String number, String hint, NickNameData.LoadNickNameCallback callback) {
        String[] cached = NickNameData.getInstance().loadNickNameFromDB(number);
        String nick = cached == null || cached[0] == null ? "" : cached[0];
        if (nick.length() == 0 && callback != null) {
            return NickNameData.getInstance().loadNickNameEverDay(number, callback);
        }
        return nick;
    }
}
