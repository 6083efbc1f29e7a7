/*
 * Abstract member description that adds parameter and exception type arrays to the modifiers, name
 * and type kept by AbstractMember. The parameterNames argument is accepted but not stored, and
 * both arrays are kept by reference.
 */
package unnamed;

public abstract class MethodSignature extends AbstractMember implements ParameterizedMember, ExceptionDeclaring {
    public Class[] parameterTypes;
    public Class[] exceptionTypes;

    public MethodSignature(int modifiers, String name, Class type, Class[] parameterType, String[]
            parameterNames, Class[] exceptionTypes) {
        super(modifiers, name, type);
        this.parameterTypes = parameterType;
        this.exceptionTypes = exceptionTypes;
    }

}
