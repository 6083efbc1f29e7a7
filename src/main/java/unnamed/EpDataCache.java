package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

/**
 * The last enterprise ads and topics one user saw, kept as JSON in that user's preferences so
 * the home tab shows them before (or instead of) a fetch.
 */
public class EpDataCache {
    public SharedPreferences prefs;
    public Gson gson = new Gson();

    public EpDataCache(String username) {
        prefs = MyApplication.instance.getSharedPreferences("ep_data_" + username, Context.MODE_PRIVATE);
    }

    public void saveAds(ArrayList<EpAdM> ads) {
        prefs.edit().putString("ads", gson.toJson(ads)).commit();
    }

    public ArrayList<EpAdM> getAds() {
        ArrayList<EpAdM> ads = gson.fromJson(prefs.getString("ads", "[]"), new TypeToken<ArrayList<EpAdM>>() {
        }.getType());
        return ads == null ? new ArrayList<EpAdM>() : ads;
    }

    public void saveTopics(ArrayList<EpTopicM> topics) {
        prefs.edit().putString("topics", gson.toJson(topics)).commit();
    }

    public ArrayList<EpTopicM> getTopics() {
        ArrayList<EpTopicM> topics = gson.fromJson(prefs.getString("topics", "[]"), new TypeToken<ArrayList<EpTopicM>>() {
        }.getType());
        return topics == null ? new ArrayList<EpTopicM>() : topics;
    }
}
