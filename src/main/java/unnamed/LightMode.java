package unnamed;

/**
 * The scanner's torch setting: on, automatic (by the light sensor) or off. The app has no
 * setting screen for it, so it is always OFF.
 */
public enum LightMode {
    ON, AUTO, OFF;

    public static LightMode current() {
        return OFF;
    }
}
