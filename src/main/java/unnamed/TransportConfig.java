package unnamed;

/**
 * Base class for transport settings.
 */
public abstract class TransportConfig {

	/**
	 * Preferred transport protocol.
	 */
	public static enum Protocol {
		/**
		 * Constants are used exactly as named; renaming them changes name() and valueOf().
		 */
		dontCare, udpTcp, tcp
	}

	public TransportConfig() {
		Protocol protocol = Protocol.dontCare;
	}

}
