/*
 * TransportConfig subclass that adds only a private static logger named after this class.
 */
package unnamed;

import java.util.logging.Logger;

public class LoggedBase extends TransportConfig {

    private static final Logger LOG = Logger.getLogger(LoggedBase.class.getName());
}
