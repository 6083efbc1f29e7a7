/*
 * Normalizes a local part only when ValidationCaches has a default factory, using a lookup cache
 * that is filled on each miss; otherwise the input is kept as is. The value must pass
 * BoundedCharSequence.validate before it is wrapped.
 */
package unnamed;

public class ResolvedName extends BoundedCharSequence {
	public ResolvedName(String localValue) {
		super(localValue);
	}

	public static ResolvedName resolve(String localpart)
			throws InvalidStringException {
		String normalizedValue;
		if (ValidationCaches.defaultFactory == null) {
			normalizedValue = localpart;
		} else {
			ValidationCaches.checkInput(localpart);
			normalizedValue = ValidationCaches.cache.lookup(localpart);
			if (normalizedValue == null) {
				normalizedValue = ((StringNormalizer) ValidationCaches.defaultFactory).normalize(localpart);
				ValidationCaches.cache.put(localpart, normalizedValue);
			}
		}
		BoundedCharSequence.validate(normalizedValue);
		return new ResolvedName(normalizedValue);
	}
}
