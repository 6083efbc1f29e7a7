/*
 * Method signature that also records a declared type, kept in a public field next to the inherited
 * signature data.
 */
package unnamed;

public class AnnotatedMethod extends MethodSignature implements TypedSignature {

    public Class declaredType;

    public AnnotatedMethod(int modifiers, String name, Class returnType, Class[] parameterTypes, String[] parameterNames, Class[] exceptionTypes, Class declaredType) {
        super(modifiers, name, returnType, parameterTypes, parameterNames, exceptionTypes);
        this.declaredType = declaredType;
    }

}
