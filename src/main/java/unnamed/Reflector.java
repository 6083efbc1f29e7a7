package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a static method by class and method name. A missing class or method, or a failing call,
 * is logged and gives null.
 */
public class Reflector {

    public static Object invoke(String className, String methodName, Object[] args) {
        try {
            for (Method m : Class.forName(className).getMethods()) {
                if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers())
                        && m.getParameterTypes().length == args.length) {
                    return m.invoke(null, args);
                }
            }
            AppLog.info("no static method " + className + "." + methodName);
        } catch (Throwable e) {
            AppLog.error(e);
        }
        return null;
    }
}
