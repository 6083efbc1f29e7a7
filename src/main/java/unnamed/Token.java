/*
 * One parsed expression token holding its text and a numeric type; evaluate turns it into a value,
 * resolving paths and named constants through PathEvaluator and parsing numeric literals.
 */
package unnamed;

public class Token {
	
	public int tokenType;
	public String text;

	public Token(String text, int tokenType) {
		this.text = text;
		this.tokenType = tokenType;
	}

	// Token types: 0 = path, 1 = int, 2 = double, 3 = string, 4 = named constant
	public Object evaluate(Object source) {

		if (tokenType == 0) {
			return PathEvaluator.resolve(source, text);
		} else if (tokenType == 3) {
			return text;
		} else if (tokenType == 1) {
			// Text that does not parse yields 0 instead of throwing.
			try {
				return Integer.parseInt(text);
			} catch (Exception e) {
				return 0;
			}
		} else if (tokenType == 2) {
			// The fallback here is the Integer 0, not a Double.
			try {
				return Double.parseDouble(text);
			} catch (Exception e) {
				return 0;
			}
		} else if (tokenType == 4) {
			return PathEvaluator.constants.get(text);
		} else {
			// Any type code outside 0 to 4 is rejected.
			throw new IllegalArgumentException("unhandled token type "
					+ tokenType);
		}
	}

	@Override
	public String toString() {
		// Renders as {text,type}, e.g. {price,0}.
		StringBuilder buf = new StringBuilder();

		buf.append("{");
		buf.append(text);
		buf.append(",");
		buf.append(tokenType);
		buf.append("}");

		return buf.toString();
	}
}
