package unnamed;

/**
 * The build's language setting: the user may pick the app's language, or it is always English.
 * languageMode and mode are the same setting; Mode names the same constants as LanguageMode.
 */
public class LanguageConfig {

    public enum LanguageMode {
        LANGUAGE_MODIFIABLE, ENGLISH_ONLY
    }

    public interface Mode {
        LanguageMode LANGUAGE_MODIFIABLE = LanguageMode.LANGUAGE_MODIFIABLE;
        LanguageMode ENGLISH_ONLY = LanguageMode.ENGLISH_ONLY;
    }

    public static final LanguageMode languageMode = LanguageMode.LANGUAGE_MODIFIABLE;
    public static final LanguageMode mode = languageMode;
}
