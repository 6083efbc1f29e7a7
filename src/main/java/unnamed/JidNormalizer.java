/*
 * Normalizes the three parts of an address: domain and localpart are lower-cased with US locale
 * rules, the resource is returned unchanged, and a localpart holding any listed character is
 * rejected.
 */
package unnamed;

import java.util.Locale;

public final class JidNormalizer implements JidPreparer {
    public static final char[] FORBIDDEN_CHARS = {
            '"', '&', '\'', '/', ',', '<', '>', '@', ' '
    };

    public static JidNormalizer instance;

    public String prepareDomain(String domainpart) throws InvalidStringException {
        return domainpart.toLowerCase(Locale.US);
    }

    public String prepareLocalpart(String localpart) throws InvalidStringException {
        String loclowercase = localpart.toLowerCase(Locale.US);
        // Checked after lower-casing, so the exception carries the lower-cased string; e.g.
        // "Bob@x" fails on '@'.
        for (char c : loclowercase.toCharArray()) {
            for (char f : FORBIDDEN_CHARS) {
                if (c == f) {
                    throw new InvalidStringException(loclowercase, "Localpart must not contain '" + f + "'");
                }
            }
        }

        return loclowercase;
    }

    public String prepareResource(String resourcepart) throws InvalidStringException {
        return resourcepart;
    }

}
