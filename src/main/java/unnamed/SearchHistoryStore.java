package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The words searched in the mall, oldest first, kept in the app's preferences.
 */
public class SearchHistoryStore {
    public SharedPreferences prefs;

    public SearchHistoryStore(Context context) {
        prefs = context.getSharedPreferences("mall_search_history", Context.MODE_PRIVATE);
    }

    public ArrayList<String> getRecords() {
        ArrayList<String> records = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs.getString("records", "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(array.getString(i));
            }
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        return records;
    }

    public void saveRecords(ArrayList<String> records) {
        prefs.edit().putString("records", new JSONArray(records).toString()).commit();
    }
}
