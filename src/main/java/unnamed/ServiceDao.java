/*
 * Caches service catalog data from the server in one per-user SQLCipher database, which it gets
 * from DatabaseMan by name. It holds service classes, ads, recommendations, the full service list,
 * recent services, the user's own service list, and the main-page classes with their recommended
 * apps. The save methods for the keyed tables upsert: they count the rows that match the key, then
 * insert or update. The list getters map each cursor row into a data object by column name; they
 * log any failure and return what was read so far. All methods share the database field, and
 * getMainServiceClasses joins its two main_service tables in memory by class code.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.onconference.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The synchronized methods lock on this instance only, so two ServiceDao objects over the same
 * database do not serialize their writes against each other.
 */
public class ServiceDao {

    /**
     * Every query and write goes through this handle; it is set by the constructor and replaced by
     * ensureOpen.
     */
    public SQLiteDatabase database;

    /**
     * Kept so that ensureOpen can ask DatabaseMan for the handle again under the same name.
     */
    public String dbName;

    public ServiceDao(String dbName) {
        this.dbName = dbName;
        // The handle is fetched once here; a later close is only noticed when ensureOpen is called
        // before use.
        this.database = DatabaseMan.getInstance().getDB(dbName);
    }

    /** Opens the user's database again when it was closed (an account change closes it). */
    public void ensureOpen() {
        // A null handle and a closed handle are both replaced; an open handle is left as it is, so
        // repeated calls cost only this check.
        if (database == null || !database.isOpen()) {
            database = DatabaseMan.getInstance().getDB(dbName);
        }
    }

    /** The upd_time of the stored recent (home) services, "" when none is stored. */
    public String getRecentServicesUpdTime() {
        // Also stays "" when the query throws, so callers cannot tell an empty table from a failed
        // read.
        String udpTime = "";
        Cursor cs = null;
        try {
            // The table is not ordered, so with several rows the value comes from whichever row
            // SQLite yields first.
            cs = database.rawQuery("select upd_time from recent_service", null);
            if (cs.moveToFirst()) {
                // Index 0 is safe because the query selects exactly one column.
                udpTime = cs.getString(0);
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return udpTime;
    }

    /**
     * Empties all_service; a failure is only logged, so the caller cannot tell whether the rows
     * are gone.
     */
    public void clearAllService() {
        try {
            database.execSQL("delete from all_service");
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * Same pattern as clearAllService, applied to service_ad.
     */
    public void clearServiceAd() {
        try {
            database.execSQL("delete from service_ad");
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * Same pattern as clearAllService, applied to service_class.
     */
    public void clearServiceClass() {
        try {
            database.execSQL("delete from service_class");
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * Same pattern as clearAllService, applied to services_recommend.
     */
    public void clearServicesRecommend() {
        try {
            database.execSQL("delete from services_recommend");
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * 我的服务 去重
     */
    public void removeDuplicateMyService() {
        try {
            // For location 0, this keeps only the row with the highest _id for each app_id. For
            // example, rows with _id 3, 7 and 9 for app A leave only 9. The trailing "and
            // location=0" is needed because location 1 rows are not in the subquery; without it,
            // they would all be deleted.
            String cmd0 = "delete from myservice where _id not in (select max(_id) from myservice where location=0 group by app_id) and location=0";
            // Same rule for location 1; rows with any other location value are untouched by both
            // statements.
            String cmd1 = "delete from myservice where _id not in (select max(_id) from myservice where location=1 group by app_id) and location=1";
            // Both statements share one try, so if the first throws, the second never runs.
            database.execSQL(cmd0);
            database.execSQL(cmd1);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    ////////////////////////////////////////////////////  service_class //////////////////////////////////////////////////
    public String getServiceClassUpdTime() {
        String udpTime = "";
        Cursor cs = null;
        try {
            String sql = "select upd_time from service_class";
            cs = database.rawQuery(sql, null);
            if (cs != null) {
                boolean hasNext = cs.moveToFirst();
                if (hasNext) {
                    udpTime = cs.getString(cs.getColumnIndex("upd_time"));
                }
                // Returning from inside the try still runs the finally block, so the cursor is
                // closed on this path too.
                return udpTime;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return udpTime;
    }

    /**
     * Upserts one class keyed by code; synchronized so that the count and the write are not
     * interleaved with another synchronized call on this instance. It has no try, so SQL errors
     * reach the caller.
     */
    public synchronized void saveServiceClass(AppClassData classData) {
        boolean needAdd = true;
        // sqlEscapeString turns the code into a quoted SQL literal; a null code becomes the text
        // "null" through String.valueOf.
        String sqlSearch = "SELECT * FROM service_class WHERE code="
                + DatabaseUtils.sqlEscapeString(String.valueOf(classData.code));
        Cursor searchCs = database.rawQuery(sqlSearch, null);
        // Only the row count matters here, so the cursor is closed at once.
        int count = searchCs.getCount();
        searchCs.close();
        if (count != 0) {
            needAdd = false;
        }

        if (needAdd) {
            database.execSQL("insert into service_class ("
                            + "code, level, name, priority,logourl,upd_time)"
                            + " values (?,?,?,?,?,?)",
                    new Object[]{classData.code, classData.level, classData.name, classData.priority, classData.logourl, classData.upd_time});
        } else {
            // code is left out of the values because it is the match key; every row with that code
            // gets the same new fields.
            ContentValues values = new ContentValues();
            values.put("level", classData.level);
            values.put("name", classData.name);
            values.put("priority", classData.priority);
            values.put("logourl", classData.logourl);
            values.put("upd_time", classData.upd_time);
            database.update("service_class", values, "code=?", new String[]{classData.code});
        }
    }

    /**
     * Returns one AppClassData per service_class row, in SQLite's default order. upd_time is not
     * selected, so it stays unset on the results.
     */
    public ArrayList<AppClassData> getServiceClasses() {
        ArrayList<AppClassData> classList = new ArrayList<AppClassData>();
        Cursor cs = null;
        try {
            String sql = "select code, level, name, priority,logourl from service_class";
            cs = database.rawQuery(sql, null);
            if (cs == null) {
                // Null is returned only when rawQuery yields no cursor; an exception instead
                // yields the list built so far.
                return null;
            }
            boolean hasNext = cs.moveToFirst();
            if (hasNext) {
                do {
                    AppClassData classData = new AppClassData();
                    classData.code = cs.getString(cs.getColumnIndex("code"));
                    classData.level = cs.getString(cs.getColumnIndex("level"));
                    classData.name = cs.getString(cs.getColumnIndex("name"));
                    classData.priority = cs.getString(cs.getColumnIndex("priority"));
                    classData.logourl = cs.getString(cs.getColumnIndex("logourl"));

                    classList.add(classData);
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                try {
                    // A failure while closing is ignored so that the list already built is still
                    // returned.
                    cs.close();
                } catch (Exception e) {

                }
            }
        }

        return classList;
    }

    ////////////////////////////////////////////////////  service_ad //////////////////////////////////////////////////

    public String getServiceAdUpdTime() {
        String udpTime = "";
        Cursor cs = null;
        try {
            String sql = "select upd_time from service_ad";
            cs = database.rawQuery(sql, null);
            if (cs != null) {
                if (cs.moveToFirst()) {
                    udpTime = cs.getString(cs.getColumnIndex("upd_time"));
                }
                return udpTime;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return udpTime;
    }

    /**
     * Upserts one ad keyed by appad_id, following the same count-then-insert-or-update steps as
     * saveServiceClass.
     */
    public synchronized void saveServiceAd(AppAdData adData) {
        boolean needAdd = true;
        String sqlSearch = "SELECT * FROM service_ad WHERE appad_id="
                + DatabaseUtils.sqlEscapeString(String.valueOf(adData.appad_id));
        Cursor searchCs = database.rawQuery(sqlSearch, null);
        int count = searchCs.getCount();
        searchCs.close();
        if (count != 0) {
            needAdd = false;
        }

        if (needAdd) {
            String insertSql = "insert into service_ad (appad_id, url, messageurl, upd_time)"
                    + " values (?,?,?,?)";

            database.execSQL(insertSql,
                    new Object[]{adData.appad_id, adData.url, adData.messageurl, adData.upd_time});
        } else {
            ContentValues values = new ContentValues();
            values.put("url", adData.url);
            values.put("messageurl", adData.messageurl);
            values.put("upd_time", adData.upd_time);
            // appad_id is not rewritten; the remaining three columns are overwritten on every
            // matching row.
            database.update("service_ad", values, "appad_id=?", new String[]{adData.appad_id});
        }
    }

    /**
     * Reads the four columns of each service_ad row by name, so extra columns in the table are
     * ignored.
     */
    public ArrayList<AppAdData> getServiceAds() {
        ArrayList<AppAdData> classList = new ArrayList<AppAdData>();
        Cursor cs = null;
        try {
            String sql = "select * from service_ad";
            cs = database.rawQuery(sql, null);
            if (cs == null) {
                return null;
            }
            boolean hasNext = cs.moveToFirst();
            if (hasNext) {
                do {
                    AppAdData appAdData = new AppAdData();
                    appAdData.appad_id = cs.getString(cs.getColumnIndex("appad_id"));
                    appAdData.url = cs.getString(cs.getColumnIndex("url"));
                    appAdData.messageurl = cs.getString(cs.getColumnIndex("messageurl"));
                    appAdData.upd_time = cs.getString(cs.getColumnIndex("upd_time"));
                    classList.add(appAdData);
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {

                }
            }
        }

        return classList;
    }

    ////////////////////////////////////////////////////  services_recommend //////////////////////////////////////////////////
    public String getServicesRecommendUpdTime() {
        String udpTime = "";
        Cursor cs = null;
        try {
            String sql = "select udp_time from services_recommend";
            cs = database.rawQuery(sql, null);
            if (cs != null) {
                if (cs.moveToFirst()) {
                    udpTime = cs.getString(cs.getColumnIndex("udp_time"));
                }
                return udpTime;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return udpTime;
    }

    /**
     * Upserts one recommendation keyed by recommend_id; the object's upd_time field is stored in
     * the udp_time column.
     */
    public synchronized void saveServicesRecommend(AppsRecommendData recommendData) {

        boolean needAdd = true;
        String sqlSearch = "SELECT * FROM services_recommend WHERE recommend_id="
                + DatabaseUtils.sqlEscapeString(String.valueOf(recommendData.recommend_id));
        Cursor searchCs = database.rawQuery(sqlSearch, null);
        int count = searchCs.getCount();
        searchCs.close();
        if (count != 0) {
            needAdd = false;
        }

        if (needAdd) {
            // Six columns with six placeholders; the Object array must keep this same order.
            String insertSql = "insert into services_recommend (recommend_id, name, logourl,remark,webpageurl, udp_time)"
                    + " values (?,?,?,?,?,?)";

            database.execSQL(insertSql,
                    new Object[]{recommendData.recommend_id, recommendData.name, recommendData.logourl, recommendData.remark,
                            recommendData.webpageurl, recommendData.upd_time});
        } else {
            ContentValues values = new ContentValues();
            values.put("name", recommendData.name);
            values.put("logourl", recommendData.logourl);
            values.put("remark", recommendData.remark);
            values.put("webpageurl", recommendData.webpageurl);
            values.put("udp_time", recommendData.upd_time);
            database.update("services_recommend", values, "recommend_id=?", new String[]{recommendData.recommend_id});
        }
    }

    /**
     * Maps each row back into an AppsRecommendData, reading udp_time into the upd_time field,
     * which mirrors the save.
     */
    public ArrayList<AppsRecommendData> getServicesRecommend() {
        ArrayList<AppsRecommendData> classList = new ArrayList<AppsRecommendData>();
        Cursor cs = null;
        try {
            String sql = "select * from services_recommend";
            cs = database.rawQuery(sql, null);
            if (cs == null) {
                return null;
            }
            boolean hasNext = cs.moveToFirst();
            if (hasNext) {
                do {
                    AppsRecommendData recommendData = new AppsRecommendData();
                    recommendData.recommend_id = cs.getString(cs.getColumnIndex("recommend_id"));
                    recommendData.name = cs.getString(cs.getColumnIndex("name"));
                    recommendData.logourl = cs.getString(cs.getColumnIndex("logourl"));
                    recommendData.remark = cs.getString(cs.getColumnIndex("remark"));
                    recommendData.webpageurl = cs.getString(cs.getColumnIndex("webpageurl"));
                    recommendData.upd_time = cs.getString(cs.getColumnIndex("udp_time"));
                    classList.add(recommendData);
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {

                }
            }
        }

        return classList;
    }

    ////////////////////////////////////////////////////  all_service //////////////////////////////////////////////////

    /**
     * 按 classname 和 app_id 插入或更新 all_service 中的服务
     */
    public synchronized void saveAllService(String classnameCode, String classLevel, String sortFields, PersonAppData appData) {

        boolean needAdd = true;
        // Both key values are escaped as quoted literals so that they can be concatenated into the
        // lookup query.
        String sqlSearch = "SELECT * FROM all_service WHERE classname="
                + DatabaseUtils.sqlEscapeString(String.valueOf(classnameCode)) + " and app_id="
                + DatabaseUtils.sqlEscapeString(String.valueOf(appData.app_id));
        Cursor searchCs = database.rawQuery(sqlSearch, null);
        int count = searchCs.getCount();
        searchCs.close();
        if (count != 0) {
            needAdd = false;
        }

        if (needAdd) {
            // There are 24 columns and 24 placeholders, bound in the order of the Object array
            // below. Some field names differ from the column names: app_logo_url goes to app_logo,
            // app_install_url to install_url, app_load_url to load_url and app_packagename to
            // packagename.
            String insertSql = "insert into all_service (classname, classlevel, sortfields, app_id, app_type, app_name, app_version, app_logo, app_rel_time, app_author, app_remarks, app_desc_url, install_url, load_url, packagename, install_status, app_class1_name, app_class1_priority, app_class1_code, app_class2_name, app_class2_priority, app_class2_code, priority, app_class)"
                    + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            database.execSQL(insertSql,
                    new Object[]{classnameCode, classLevel, sortFields, appData.app_id, appData.app_type, appData.app_name,
                            appData.app_version, appData.app_logo_url, appData.app_rel_time, appData.app_author,
                            appData.app_remarks, appData.app_desc_url, appData.app_install_url, appData.app_load_url,
                            appData.app_packagename, appData.install_status, appData.app_class1_name,
                            appData.app_class1_priority, appData.app_class1_code, appData.app_class2_name,
                            appData.app_class2_priority, appData.app_class2_code, appData.priority, appData.app_class});
        } else {
            // The update writes the same app fields as the insert, but not the key columns or
            // classlevel and sortfields.
            ContentValues values = new ContentValues();
            values.put("app_type", appData.app_type);
            values.put("app_name", appData.app_name);
            values.put("app_version", appData.app_version);
            values.put("app_logo", appData.app_logo_url);
            values.put("app_rel_time", appData.app_rel_time);
            values.put("app_author", appData.app_author);
            values.put("app_remarks", appData.app_remarks);
            values.put("app_desc_url", appData.app_desc_url);
            values.put("install_url", appData.app_install_url);
            values.put("load_url", appData.app_load_url);
            values.put("packagename", appData.app_packagename);
            values.put("install_status", appData.install_status);
            values.put("app_class1_name", appData.app_class1_name);
            values.put("app_class1_priority", appData.app_class1_priority);
            values.put("app_class1_code", appData.app_class1_code);
            values.put("app_class2_name", appData.app_class2_name);
            values.put("app_class2_priority", appData.app_class2_priority);
            values.put("app_class2_code", appData.app_class2_code);
            values.put("priority", appData.priority);
            values.put("app_class", appData.app_class);
            // The match uses the same classname and app_id pair as the lookup query, but here they
            // are passed as bound arguments.
            database.update("all_service", values, "classname=? and app_id=?", new String[]{classnameCode, appData.app_id});
        }
    }

    /**
     * 获取服务
     */
    public ArrayList<PersonAppData> getAllServices() {
        ArrayList<PersonAppData> serviceList = new ArrayList<PersonAppData>();
        Cursor cs = null;
        try {
            // classname, classlevel and sortfields are not selected, so an app saved under two
            // classes comes back twice with nothing to tell the copies apart.
            String sql = "select app_id, app_type, app_name, app_version, app_logo, app_rel_time, app_author, app_remarks,"
                    + "app_desc_url, install_url, load_url, packagename, install_status, "
                    + "app_class1_name, app_class1_priority, app_class1_code, app_class2_name, app_class2_priority, app_class2_code,"
                    + " priority, app_class from all_service";

            cs = database.rawQuery(sql, null);
            if (cs == null) {
                return null;
            }
            boolean hasNext = cs.moveToFirst();
            if (hasNext) {
                do {
                    PersonAppData appData = new PersonAppData();
                    appData.app_id = cs.getString(cs.getColumnIndex("app_id"));
                    appData.app_type = cs.getString(cs.getColumnIndex("app_type"));
                    appData.app_name = cs.getString(cs.getColumnIndex("app_name"));
                    appData.app_version = cs.getString(cs.getColumnIndex("app_version"));
                    // The column names are mapped back to the field names used when saving, the
                    // reverse of the mapping in saveAllService.
                    appData.app_logo_url = cs.getString(cs.getColumnIndex("app_logo"));
                    appData.app_rel_time = cs.getString(cs.getColumnIndex("app_rel_time"));
                    appData.app_author = cs.getString(cs.getColumnIndex("app_author"));
                    appData.app_remarks = cs.getString(cs.getColumnIndex("app_remarks"));

                    appData.app_desc_url = cs.getString(cs.getColumnIndex("app_desc_url"));
                    appData.app_install_url = cs.getString(cs.getColumnIndex("install_url"));
                    appData.app_load_url = cs.getString(cs.getColumnIndex("load_url"));
                    appData.app_packagename = cs.getString(cs.getColumnIndex("packagename"));
                    appData.install_status = cs.getString(cs.getColumnIndex("install_status"));

                    appData.app_class1_name = cs.getString(cs.getColumnIndex("app_class1_name"));
                    appData.app_class1_priority = cs.getString(cs.getColumnIndex("app_class1_priority"));
                    appData.app_class1_code = cs.getString(cs.getColumnIndex("app_class1_code"));
                    appData.app_class2_name = cs.getString(cs.getColumnIndex("app_class2_name"));
                    appData.app_class2_priority = cs.getString(cs.getColumnIndex("app_class2_priority"));
                    appData.app_class2_code = cs.getString(cs.getColumnIndex("app_class2_code"));

                    appData.priority = cs.getString(cs.getColumnIndex("priority"));
                    appData.app_class = cs.getString(cs.getColumnIndex("app_class"));

                    serviceList.add(appData);
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {

                }
            }
        }

        return serviceList;
    }

    ////////////////////////////////////////////////////  recent_service //////////////////////////////////////////////////
    public synchronized void saveRecentServices(List<PersonAppData> list) {
        try {
            try {
                // The delete has its own try, so a failed delete is logged and the inserts still
                // go ahead.
                database.execSQL("delete from recent_service");
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
            for (PersonAppData data : list) {
                insertRecentService("", "", data);
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * Inserts one row of the 27-column layout that myservice and main_service_recommend also use.
     * categoryId is stored as category_code and categoryName as category_name. SQL errors reach
     * the caller.
     */
    public final void insertRecentService(String enter_code, String empid, PersonAppData data) {
        database.execSQL(
                "insert into recent_service (enter_code, empid, app_id, app_type, app_name, app_version, app_logo_url, app_rel_time, app_author, app_remarks, app_install_url, app_load_url, app_packagename, app_transact_key, param, app_class1_name,app_class1_priority,app_class1_code,app_class2_name,app_class2_priority,app_class2_code,priority,category_code, category_name,upd_time,browser,location) "
                        + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{enter_code, empid, data.app_id, data.app_type, data.app_name, data.app_version, data.app_logo_url,
                        data.app_rel_time, data.app_author, data.app_remarks, data.app_install_url, data.app_load_url,
                        data.app_packagename, data.app_transact_key, data.param, data.app_class1_name, data.app_class1_priority,
                        data.app_class1_code, data.app_class2_name, data.app_class2_priority, data.app_class2_code, data.priority,
                        data.categoryId, data.categoryName, data.upd_time, data.browser, data.location});
    }

    /**
     * Reads every column of each recent_service row through readPersonAppData, so the table must
     * have every column that readPersonAppData asks for.
     */
    public ArrayList<PersonAppData> getRecentServices() {
        ArrayList<PersonAppData> messageList = new ArrayList<PersonAppData>();
        Cursor cs = null;
        try {
            String sql = "select * from recent_service";
            cs = database.rawQuery(sql, null);
            if (cs == null) {
                return null;
            }
            boolean hasNext = cs.moveToFirst();
            if (hasNext) {
                do {
                    PersonAppData data = new PersonAppData();
                    readPersonAppData(cs, data);
                    messageList.add(data);
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {

                }
            }
        }
        return messageList;
    }

    ////////////////////////////////////////////////////  myservice //////////////////////////////////////////////////
    public synchronized void replaceMyServices(List<PersonAppData> list, int location) {
        try {
            // One timestamp is taken before the loop, so every row in this batch gets the same
            // upd_time.
            String updTime = GeneralUtils.getFormattedHourTime("-", ":");
            database.beginTransaction();
            // clearMyServices catches its own errors, so a failed delete is logged and does not
            // stop the inserts or the commit.
            clearMyServices(database, location);
            for (PersonAppData data : list) {
                data.upd_time = updTime;
                insertMyService(database, "", "", data);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs on every path; the changes are committed only when the transaction was marked
            // successful above.
            database.endTransaction();
        }
    }

    /**
     * @param location 删除位置为location的服务，location为0时清空serviceviewcategorylist
     * @param database
     */
    public void clearMyServices(SQLiteDatabase database, int location) {
        try {
            // location is an int, so concatenating it gives a plain number with no quoting needed.
            String cmd = "delete from myservice where location=" + location;
            database.execSQL(cmd);
            if (location == 0) {
                String sql = "delete from serviceviewcategorylist";
                database.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * Writes through database_, not the field, so the caller chooses the handle. It is
     * synchronized like replaceMyServices, and Java monitors are reentrant, so calling it while
     * that lock is held does not block.
     */
    public synchronized void insertMyService(SQLiteDatabase database_, String enter_code, String empid, PersonAppData data) {
        database_.execSQL(
                "insert into myservice (enter_code, empid, app_id, app_type, app_name, app_version, app_logo_url, app_rel_time, app_author, app_remarks, app_install_url, app_load_url, app_packagename, app_transact_key, param, app_class1_name,app_class1_priority,app_class1_code,app_class2_name,app_class2_priority,app_class2_code,priority,category_code, category_name,upd_time,browser,location) "
                        + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{enter_code, empid, data.app_id, data.app_type, data.app_name, data.app_version, data.app_logo_url,
                        data.app_rel_time, data.app_author, data.app_remarks, data.app_install_url, data.app_load_url,
                        data.app_packagename, data.app_transact_key, data.param, data.app_class1_name, data.app_class1_priority,
                        data.app_class1_code, data.app_class2_name, data.app_class2_priority, data.app_class2_code, data.priority,
                        data.categoryId, data.categoryName, data.upd_time, data.browser, data.location});
    }

    ////////////////////////////////////////////////////  main_service //////////////////////////////////////////////////
    public List<AppClassData> getMainServiceClasses(String enter_code, String empid) {
        // Classes are collected in messageList and copied into result only at the end, so a null
        // cursor on either query returns an empty list.
        List<AppClassData> result = new ArrayList<AppClassData>();
        List<AppClassData> messageList = new ArrayList<AppClassData>();
        Cursor cs = null;
        try {
            String sql = "select code, level, name, priority,logourl from main_service_class";
            cs = database.rawQuery(sql, null);
            if (cs == null) {
                return result;
            }
            boolean hasNext = cs.moveToFirst();
            if (hasNext) {
                do {
                    AppClassData classData = new AppClassData();
                    classData.code = cs.getString(cs.getColumnIndex("code"));
                    classData.level = cs.getString(cs.getColumnIndex("level"));
                    classData.name = cs.getString(cs.getColumnIndex("name"));
                    classData.priority = cs.getString(cs.getColumnIndex("priority"));
                    classData.logourl = cs.getString(cs.getColumnIndex("logourl"));

                    messageList.add(classData);
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {

                }
            }
        }

        // This removes duplicate myservice rows even though the reads below use main_service_class
        // and main_service_recommend.
        removeDuplicateMyService();
        ArrayList<PersonAppData> recommendList = new ArrayList<PersonAppData>();
        Cursor cs2 = null;
        try {
            // Rows are sorted by category_code and then app_id, and the matching loop keeps that
            // order within each class's applist.
            String sql = "select * from main_service_recommend where enter_code = ? and empid = ? and location=0 order by category_code, app_id";
            cs2 = database.rawQuery(sql, new String[]{enter_code, empid});
            if (cs2 == null) {
                return result;
            }
            boolean hasNext = cs2.moveToFirst();
            if (hasNext) {
                do {
                    PersonAppData data = new PersonAppData();
                    readPersonAppData(cs2, data);
                    recommendList.add(data);
                } while (cs2.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cs2 != null) {
                try {
                    cs2.close();
                } catch (Exception e) {

                }
            }
        }

        result.addAll(messageList);
        for (AppClassData classData : result) {
            if (TextUtils.isEmpty(classData.code)) {
                continue;
            }

            for (PersonAppData temp : recommendList) {
                if (TextUtils.isEmpty(temp.app_class1_code)) {
                    continue;
                }
                // If several classes share a code, the same PersonAppData object is added to each
                // of them.
                if (classData.code.equalsIgnoreCase(temp.app_class1_code)) {
                    classData.applist.add(temp);
                }
            }
        }

        return result;
    }

    /**
     * A null list leaves both tables untouched; otherwise both tables are emptied and rewritten.
     * There is no transaction, so an error partway through leaves the rows written before it. Apps
     * are stored with the given enter_code and empid, and getMainServiceClasses finds them only
     * for that same pair.
     */
    public synchronized void saveMainServices(String enter_code, String empid, List<AppClassData> list) {
        if (list == null) {
            return;
        }
        database.delete("main_service_class", null, null);
        database.delete("main_service_recommend", null, null);
        for (AppClassData data : list) {
            insertMainServiceClass(data);
            // A class with a null applist is still stored, just without apps.
            if (data.applist == null) {
                continue;
            }
            for (PersonAppData sub : data.applist) {
                // The link back to the class on reading is app_class1_code, not the list the app
                // came from; an app whose class1 code differs from its parent's code is attached
                // elsewhere or dropped.
                insertMainServiceRecommend(enter_code, empid, sub);
            }
        }
    }

    /**
     * A plain insert with no key lookup, so repeated calls without a clear add duplicate rows;
     * saveMainServices empties the table first.
     */
    public final void insertMainServiceClass(AppClassData data) {
        String sql = "insert into main_service_class (code, level, name, priority,logourl,upd_time)"
                + " values (?,?,?,?,?,?)";
        database.execSQL(sql,
                new Object[]{data.code, data.level, data.name, data.priority, data.logourl, data.upd_time});
    }

    /**
     * Uses the same 27-column layout as myservice and recent_service, which is why
     * readPersonAppData can read rows from any of the three tables.
     */
    public final void insertMainServiceRecommend(String enter_code, String empid, PersonAppData data) {
        database.execSQL(
                "insert into main_service_recommend(enter_code, empid, app_id, app_type, app_name, app_version, app_logo_url, app_rel_time, app_author, app_remarks, app_install_url, app_load_url, app_packagename, app_transact_key, param, app_class1_name,app_class1_priority,app_class1_code,app_class2_name,app_class2_priority,app_class2_code,priority,category_code, category_name,upd_time,browser,location) "
                        + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{enter_code, empid, data.app_id, data.app_type, data.app_name, data.app_version, data.app_logo_url,
                        data.app_rel_time, data.app_author, data.app_remarks, data.app_install_url, data.app_load_url,
                        data.app_packagename, data.app_transact_key, data.param, data.app_class1_name, data.app_class1_priority,
                        data.app_class1_code, data.app_class2_name, data.app_class2_priority, data.app_class2_code, data.priority,
                        data.categoryId, data.categoryName, data.upd_time, data.browser, data.location});
    }

    /**
     * Fills the data object from the cursor's current row by column name, so the cursor must
     * already be on a row. Column names are mapped to fields, for example category_code to
     * categoryId and category_name to categoryName. It is used by getRecentServices and
     * getMainServiceClasses.
     */
    public final void readPersonAppData(Cursor cursor, PersonAppData data) {
        data.app_id = cursor.getString(cursor.getColumnIndex("app_id"));
        data.app_type = cursor.getString(cursor.getColumnIndex("app_type"));
        data.app_name = cursor.getString(cursor.getColumnIndex("app_name"));
        data.app_version = cursor.getString(cursor.getColumnIndex("app_version"));
        data.app_logo_url = cursor.getString(cursor.getColumnIndex("app_logo_url"));
        data.app_rel_time = cursor.getString(cursor.getColumnIndex("app_rel_time"));
        data.app_author = cursor.getString(cursor.getColumnIndex("app_author"));
        data.app_remarks = cursor.getString(cursor.getColumnIndex("app_remarks"));
        data.app_install_url = cursor.getString(cursor.getColumnIndex("app_install_url"));
        data.app_load_url = cursor.getString(cursor.getColumnIndex("app_load_url"));
        data.app_packagename = cursor.getString(cursor.getColumnIndex("app_packagename"));
        data.app_transact_key = cursor.getString(cursor.getColumnIndex("app_transact_key"));
        data.enter_code = cursor.getString(cursor.getColumnIndex("enter_code"));
        data.empid = cursor.getString(cursor.getColumnIndex("empid"));
        data.param = cursor.getString(cursor.getColumnIndex("param"));
        data.app_class1_name = cursor.getString(cursor.getColumnIndex("app_class1_name"));
        data.app_class1_priority = cursor.getString(cursor.getColumnIndex("app_class1_priority"));
        data.app_class1_code = cursor.getString(cursor.getColumnIndex("app_class1_code"));
        data.app_class2_name = cursor.getString(cursor.getColumnIndex("app_class2_name"));
        data.app_class2_priority = cursor.getString(cursor.getColumnIndex("app_class2_priority"));
        data.app_class2_code = cursor.getString(cursor.getColumnIndex("app_class2_code"));
        data.priority = cursor.getString(cursor.getColumnIndex("priority"));
        data.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        data.categoryId = cursor.getString(cursor.getColumnIndex("category_code"));
        data.upd_time = cursor.getString(cursor.getColumnIndex("upd_time"));
        data.browser = cursor.getString(cursor.getColumnIndex("browser"));
        // location is the only field read as an int, which matches the int passed to
        // clearMyServices and replaceMyServices.
        data.location = cursor.getInt(cursor.getColumnIndex("location"));
    }
}
