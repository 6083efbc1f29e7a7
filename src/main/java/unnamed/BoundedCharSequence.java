package unnamed;

import java.io.Serializable;

/**
 * Wraps a String instance as a CharSequence. The length of a string can be
 * checked with {@link #validate(String)} before it is wrapped.
 */
public abstract class BoundedCharSequence implements CharSequence,Serializable {

	public final String value;

	/** Creates a wrapper around the given argument.
	 * @param argument  the string that should be wrapped
	 */
	public BoundedCharSequence(String argument) {
		this.value = argument;
	}
	

	
	/** Check whether a given string is not empty and does not exceed 1023 characters.
	 * 
	 * @param str the string to check
	 * @throws InvalidStringException if the string is empty or longer than 1023 characters
	 */
	public static void validate(String str) throws InvalidStringException {

		final char[] arg = str.toCharArray();
		if (arg.length > 1023) {
			throw new InvalidStringException(str, "Given string is longer then 1023 bytes");
		}
		if (arg.length == 0) {
			throw new InvalidStringException(str, "Argument can't be the empty string");
		}

	}
	

	@Override
    public final char charAt(int index) {
		return this.value.charAt(index);
	}

	@Override
    public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		final String str = other.toString();
		return this.value.equals(str);
	}

	@Override
    public final int hashCode() {
		return this.value.hashCode();
	}

	@Override
    public final int length() {
		return this.value.length();
	}

	@Override
	public final CharSequence subSequence(int start, int end) {
		return this.value.subSequence(start, end);
	}

	@Override
    public final String toString() {
		return this.value;
	}
	
}
