/*
 * Picks the Label subtype for a string: UnderscoreName first when it matches, DashedName when a
 * dash sits at an edge, otherwise DefaultTypeRef.
 */
package unnamed;

public abstract class TypeFactory extends Label {
    public TypeFactory(final String s) {
        super(s);
    }
    
    public static Label create(final String s) {
        if (UnderscoreName.isUnderscoreName(s)) {
            return new UnderscoreName(s);
        }
        if (DashedName.hasDashAtEdge(s)) {
            return new DashedName(s);
        }
        return new DefaultTypeRef(s);
    }
}
