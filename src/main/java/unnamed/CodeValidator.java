/*
 * Checks a code string: isValid needs BaseException.isWellFormed to accept it and
 * hasDashSeparators to find at least four characters, with char 45 at both index 2 and index 3.
 */
package unnamed;

public class CodeValidator extends BaseException {
	public CodeValidator(String data) {
		super(data);
	}

	public static boolean isValid(String code) {
		if (!BaseException.isWellFormed(code)) {
			return false;
		}
		return hasDashSeparators(code);
	}

	public static boolean hasDashSeparators(String code) {
		if (code.length() < 4) {
			return false;
		}
		if ((code.charAt(2) == 45) && (code.charAt(3) == 45)) {
			return true;
		}
		return false;
	}
}
