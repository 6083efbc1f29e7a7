package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.busicard.BusiCardDetailActivity;
import com.ralreno.oncon.app.busicard.BusiCardScanActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.data.db.DatabaseMan;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's business cards: kept in the user's database (table busicard), listed, searched,
 * added, changed and deleted; and the screens to scan a card picture or edit a card.
 */
public class BusiCardController {

    public interface ListCallback {
        void onLoaded(boolean isSuccess);
    }

    public interface ScanCallback {
        void scanBusiCard(boolean isSuccess, BusiCard card);
    }

    public interface SaveCallback {
        void onSaved(boolean isSuccess);
    }

    public interface UpdateCallback {
        void onUpdated(boolean isSuccess);
    }

    public interface DeleteCallback {
        void onDeleted(boolean isSuccess);
    }

    public static final int REQCODE_DETAIL = 1001;
    public static final int REQCODE_SCAN = 1002;

    public final Context context;
    public ListCallback listCallback;
    /** The cards of the last loadCards, in store order. */
    public List<BusiCard> cards = new ArrayList<BusiCard>();

    public BusiCardController(Context context) {
        this.context = context;
    }

    /** Opens the camera screen; it returns the picture's "path" for request 1002. */
    public static void startScan(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BusiCardScanActivity.class), REQCODE_SCAN);
    }

    public static void scanCard(Activity activity) {
        startScan(activity);
    }

    /** Opens the card screen: mode "1" new, "2" view, "3" edit; it answers request 1001. */
    public static void openCardEditor(Activity activity, BusiCard card, String mode) {
        Intent intent = new Intent(activity, BusiCardDetailActivity.class);
        intent.putExtra("data", card == null ? new BusiCard() : card);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQCODE_DETAIL);
    }

    public static void newCard(Activity activity, BusiCard card, String mode) {
        openCardEditor(activity, card, mode);
    }

    public static void handleBusiCard(Activity activity, BusiCard card, String mode) {
        openCardEditor(activity, card, mode);
    }

    /**
     * Reads a card from its picture. No card-recognition service is available to the app, so
     * the callback always hears that nothing was read.
     */
    public void scanBusiCard(String path, ScanCallback callback) {
        Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT).show();
        callback.scanBusiCard(false, null);
    }

    public void scanCard(String path, ScanCallback callback) {
        scanBusiCard(path, callback);
    }

    SQLiteDatabase db() {
        SQLiteDatabase db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        db.execSQL("create table if not exists busicard (id integer primary key autoincrement, name text,"
                + " mobile text, enter_name text, email text, position_name text, dept_name text, style text)");
        return db;
    }

    /** Reads all cards from the store into cards (every time), then tells listCallback. */
    public void loadCards(boolean refresh) {
        boolean ok = true;
        try {
            cards = queryCards("");
        } catch (Exception e) {
            ok = false;
        }
        if (listCallback != null) {
            listCallback.onLoaded(ok);
        }
    }

    /** Cards whose name, mobile or company contains the text (all for empty text). */
    public List<BusiCard> queryCards(String text) {
        List<BusiCard> result = new ArrayList<BusiCard>();
        Cursor c;
        if (TextUtils.isEmpty(text)) {
            c = db().rawQuery("select * from busicard order by id", null);
        } else {
            String like = "%" + text + "%";
            c = db().rawQuery("select * from busicard where name like ? or mobile like ? or enter_name like ? order by id",
                    new String[]{like, like, like});
        }
        try {
            while (c.moveToNext()) {
                BusiCard card = new BusiCard();
                card.id = c.getString(c.getColumnIndex("id"));
                card.name = c.getString(c.getColumnIndex("name"));
                card.mobile = c.getString(c.getColumnIndex("mobile"));
                card.enterName = c.getString(c.getColumnIndex("enter_name"));
                card.email = c.getString(c.getColumnIndex("email"));
                card.positionName = c.getString(c.getColumnIndex("position_name"));
                card.deptName = c.getString(c.getColumnIndex("dept_name"));
                card.style = c.getString(c.getColumnIndex("style"));
                result.add(card);
            }
        } finally {
            c.close();
        }
        return result;
    }

    static ContentValues values(BusiCard card) {
        ContentValues values = new ContentValues();
        values.put("name", card.name);
        values.put("mobile", card.mobile);
        values.put("enter_name", card.enterName);
        values.put("email", card.email);
        values.put("position_name", card.positionName);
        values.put("dept_name", card.deptName);
        values.put("style", card.style);
        return values;
    }

    /** Adds the card (it gets its id); a card without name and mobile is refused. */
    public void saveCard(BusiCard card, SaveCallback callback) {
        boolean ok = false;
        if (!TextUtils.isEmpty(card.name) || !TextUtils.isEmpty(card.mobile)) {
            long id = db().insert("busicard", null, values(card));
            if (id >= 0) {
                card.id = String.valueOf(id);
                ok = true;
            }
        }
        if (!ok) {
            Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT).show();
        }
        callback.onSaved(ok);
    }

    public void updateCard(BusiCard card, UpdateCallback callback) {
        boolean ok = card.id != null
                && db().update("busicard", values(card), "id = ?", new String[]{card.id}) > 0;
        if (!ok) {
            Toast.makeText(context, R.string.fail, Toast.LENGTH_SHORT).show();
        }
        callback.onUpdated(ok);
    }

    /** Deletes the given cards off the main thread, then hides the waiting dialog. */
    public class DeleteTask extends AsyncTask<BusiCard, Integer, Boolean> {

        public DeleteCallback callback;

        @Override
        protected Boolean doInBackground(BusiCard... params) {
            boolean ok = true;
            for (BusiCard card : params) {
                ok &= card.id != null && db().delete("busicard", "id = ?", new String[]{card.id}) > 0;
            }
            return ok;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            BaseManager.hideProgress(context);
            if (callback != null) {
                callback.onDeleted(ok);
            }
        }
    }
}
