/*
 * Text source whose getTextValue always returns null.
 */
package unnamed;

public final class NullTextSource extends AbstractTextSource {

	@Override
	public String getTextValue() {
		return null;
	}

}
