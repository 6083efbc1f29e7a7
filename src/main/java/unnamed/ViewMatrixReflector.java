/*
 * Calls View methods that are hidden from the public API through reflection. Each is looked up
 * once, cached in a static field and called with the given matrix. When a lookup finds no such
 * method, the flag still records the attempt, so later calls skip both the lookup and the call.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewMatrixReflector extends ViewTransformHelper {
    /**
     * Each method field pairs with a LookedUp flag; a null method with its flag set means the
     * lookup already failed.
     */
    public static Method transformMatrixToGlobalMethod;
    public static boolean transformMatrixToGlobalLookedUp;
    public static Method transformMatrixToLocalMethod;
    public static boolean transformMatrixToLocalLookedUp;
    public static Method setAnimationMatrixMethod;
    public static boolean setAnimationMatrixLookedUp;

    @Override
    public void setAnimationMatrix(@NonNull View view, Matrix matrix) {
        //判断，只查找一次
        if (!setAnimationMatrixLookedUp) {
            try {
                //通过反射获取隐藏api
                setAnimationMatrixMethod = View.class.getDeclaredMethod("setAnimationMatrix", Matrix.class);
                //设置私有方法暴力访问
                setAnimationMatrixMethod.setAccessible(true);
            } catch (NoSuchMethodException ignored) {
            }

            // Set even after NoSuchMethodException, so a missing method is looked up only once.
            setAnimationMatrixLookedUp = true;
        }

        // When the method was not found, the call does nothing.
        if (setAnimationMatrixMethod != null) {
            try {
                setAnimationMatrixMethod.invoke(view, matrix);
            } catch (InvocationTargetException ignored) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    @Override
    public void transformMatrixToGlobal(@NonNull View view, @NonNull Matrix matrix) {
        // Same once-only lookup as setAnimationMatrix, applied to transformMatrixToGlobal.
        if (!transformMatrixToGlobalLookedUp) {
            try {
                transformMatrixToGlobalMethod = View.class.getDeclaredMethod("transformMatrixToGlobal", Matrix.class);
                transformMatrixToGlobalMethod.setAccessible(true);
            } catch (NoSuchMethodException ignored) {
            }

            transformMatrixToGlobalLookedUp = true;
        }

        if (transformMatrixToGlobalMethod != null) {
            try {
                transformMatrixToGlobalMethod.invoke(view, matrix);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException e) {
                // An exception thrown inside the View method is rethrown unchecked, carrying the
                // cause thrown by the view.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    @Override
    public void transformMatrixToLocal(@NonNull View view, @NonNull Matrix matrix) {
        // Same once-only lookup, applied to transformMatrixToLocal.
        if (!transformMatrixToLocalLookedUp) {
            try {
                transformMatrixToLocalMethod = View.class.getDeclaredMethod("transformMatrixToLocal", Matrix.class);
                transformMatrixToLocalMethod.setAccessible(true);
            } catch (NoSuchMethodException ignored) {
            }

            transformMatrixToLocalLookedUp = true;
        }

        if (transformMatrixToLocalMethod != null) {
            try {
                transformMatrixToLocalMethod.invoke(view, matrix);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
