package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.db.CurrentHelper;

/**
 * The user's recent contacts: opening a member records it (or moves it to the top) with the
 * current time.
 */
public class CurrentDataStore {

    public final Context context;
    public final CurrentHelper dao;

    public CurrentDataStore(Context context) {
        this.context = context;
        this.dao = new CurrentHelper(AccountData.getInstance().getUsername());
    }

    public CurrentHelper getDao() {
        return dao;
    }

    /** Records the contact as used now. */
    public void save(CurrentData data) {
        data.last_time = String.valueOf(System.currentTimeMillis());
        if (dao.isExist(data)) {
            dao.updateLt(data);
        } else {
            dao.add(data);
        }
    }

    public void setCurrentMember(String enterCode, String empId) {
        CurrentData data = new CurrentData();
        data.enter_code = enterCode;
        data.empid = empId;
        save(data);
    }
}
