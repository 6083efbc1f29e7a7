package unnamed;

public final class UnderscoreName extends TypeFactory {
	
	/**
	 * Constructor with the argument that the wrapper should wrap.
	 * @param name the string that is wrapped.
	 */
	public UnderscoreName(String name) {
		super(name);
	}

	/** Returns true if the given string starts with a "_" letter.
	 * 
	 * @return true if the given string starts with a "_" letter.
	 */
	public static boolean isUnderscoreName(String name) {
		return name.charAt(0) == '_' ? true:false;
	}

}
