/*
 * Resolves resources by name through reflection on the app's generated R$string and R$raw classes.
 * getStringResource reads the field's id, turns it back into an entry name and looks that name up
 * again in the package of MyApplication.instance, returning an empty string on any failure.
 * getRawResourceId returns the raw field's value, or -1 on any failure. Each reflective step logs
 * its exception before rethrowing it to the outer catch.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.lang.reflect.Field;

/**
 * Looks up string and raw resources by name without importing the R class.
 */
public class ResourceLookup {

    public static String getStringResource(Context context, String name) {
        try {
            Resources resources = context.getResources();
            // get the R class
            Class rs = null;
            try {
                // Built from the context's package name, so the R class must live under that
                // package.
                rs = Class.forName(context.getPackageName()
                        + ".R$string");
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            }
            // read the resource id from the field
            int id = 0;
            try {
                Field field = rs.getField(name);
                // For a static field the argument to get is ignored; parsing its toString turns
                // the boxed int into the id.
                id = Integer.parseInt(field.get(field.getName()).toString());
            } catch (SecurityException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            } catch (NoSuchFieldException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            } catch (NumberFormatException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            } catch (IllegalArgumentException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            } catch (IllegalAccessException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            }

            // Round-trips the id to its entry name so the string is resolved against the package
            // of MyApplication.instance instead of the context's.
            String resName = resources.getResourceEntryName(id);
            // getIdentifier returns 0 when the name is absent; getString(0) then throws
            // NotFoundException, which is caught and falls through to the empty string.
            int vid = context.getResources().getIdentifier(resName,
                    "string", MyApplication.instance.getPackageName());
            try {
                return context.getResources().getString(vid);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }

        // Reached on every failure, including a missing class or field.
        return "";
    }

    /**
     * 获取资源id
     */
    public static int getRawResourceId(String name) {
        // get the R class
        Class rs = null;
        int id = -1;
        try {
            Context context = MyApplication.instance;
            try {
                rs = Class.forName(context.getPackageName() + ".R$raw");
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            }
            // read the resource id from the field
            try {
                Field field = rs.getField(name);
                id = Integer.parseInt(field.get(field.getName()).toString());
            } catch (SecurityException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            } catch (NoSuchFieldException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            } catch (NumberFormatException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            } catch (IllegalArgumentException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            } catch (IllegalAccessException e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
                throw e;
            }

        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            // -1 marks failure for callers, whatever step threw.
            id = -1;
        }
        return id;
    }
}
