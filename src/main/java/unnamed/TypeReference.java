/*
 * Pairs a name resolved through ResolvedName.resolve with a SimpleLocator built from a code
 * string; building it can throw InvalidStringException. Each as-view method returns this object,
 * isClass reports true, and element, bound and owner are all null. toString builds "name@locator"
 * on first use and keeps it in cachedString.
 */
package unnamed;

public final class TypeReference extends TypeBase implements TypeNode {
    public final CompositeListener locator;
    public final ResolvedName typeRef;
    
    public TypeReference(String typeName, String locatorCode) throws InvalidStringException {
        this.locator = new SimpleLocator(locatorCode);
        this.typeRef = ResolvedName.resolve(typeName);
    }
    
    @Override
    public CompositeListener getLocator() {
        return this.locator;
    }
    
    @Override
    public ResolvedName getTypeRef() {
        return this.typeRef;
    }
    
    @Override
    public String toString() {
        // The text is built only once; both source fields are final, so it matches their values on
        // every later call.
        if (this.cachedString == null) {
            this.cachedString = this.typeRef.name + "@" + this.locator.toString();
        }
        return this.cachedString;
    }
    
    @Override
    public TypeNode asVariable() {
        return this;
    }
    
    @Override
    public TypeDeclared asDeclared() {
        return this;
    }
    
    @Override
    public TypeElement getElement() {
        return null;
    }
    
    @Override
    public boolean isClass() {
        return true;
    }
    
    @Override
    public TypeNode asTypeNode() {
        return this;
    }
    
    @Override
    public TypeWildcard asWildcard() {
        return this;
    }
    
    @Override
    public TypeBound getBound() {
        return null;
    }
    
    @Override
    public TypeOwner getOwner() {
        return null;
    }
}
