/*
 * Creates loading-animation drawables by type number. A static table maps 0 to 15 onto drawable
 * classes, and createRenderer instantiates the chosen class through reflection, passing a single
 * Context.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import com.ralreno.oncon.widget.loadingdrawable.render.scenery.ElectricFanLoadingRenderer;

import java.lang.reflect.Constructor;

public final class LoadingRendererFactory {

    /**
     * The table is keyed by int type. A second put for the same key would replace the earlier
     * class.
     */
    public static final SparseArray<Class<? extends AbstractDrawable>> rendererClasses
            = new SparseArray<>();

    static {
        rendererClasses.put(0, TypeZeroLoadingDrawable.class);
        rendererClasses.put(1, TypeOneLoadingDrawable.class);
        rendererClasses.put(2, TypeTwoLoadingDrawable.class);
        rendererClasses.put(3, LoadingSpinnerDrawable.class);
        rendererClasses.put(4, LoadingDotsDrawable.class);
        rendererClasses.put(5,TypeFiveLoadingDrawable.class);
        rendererClasses.put(6,TypeSixLoadingDrawable.class);
        rendererClasses.put(7,TypeSevenLoadingDrawable.class);
        rendererClasses.put(8,CircleLoadingDrawable.class);
        rendererClasses.put(9, ElectricFanLoadingRenderer.class);
        rendererClasses.put(10,TypeTenLoadingDrawable.class);
        rendererClasses.put(11, TypeElevenLoadingDrawable.class);
        rendererClasses.put(12,TypeTwelveLoadingDrawable.class);
        rendererClasses.put(13,TypeThirteenLoadingDrawable.class);
        rendererClasses.put(14,OvalPathDrawable.class);
        rendererClasses.put(15,TypeFifteenLoadingDrawable.class);
    }

    public static AbstractDrawable createRenderer(Context context, int type) throws Exception {
        // A type outside 0 to 15 yields null here, and the next line then throws
        // NullPointerException.
        Class<? extends AbstractDrawable> clazz = rendererClasses.get(type);
        Constructor<?>[] constructors =  clazz.getDeclaredConstructors();
        for(Constructor<?> constructor:constructors){
            Class<?>[] argsClass = constructor.getParameterTypes();
            // Only a constructor with exactly one Context parameter qualifies; for example, a
            // (Context, AttributeSet) constructor is skipped. setAccessible lets a non-public
            // constructor be used.
            if(argsClass != null && argsClass.length == 1
                    && argsClass[0].equals(Context.class)){
                constructor.setAccessible(true);
                return (AbstractDrawable) constructor.newInstance(context);
            }
        }
        // Reached when the class declares no Context-only constructor.
        throw new InstantiationException();
    }
}
