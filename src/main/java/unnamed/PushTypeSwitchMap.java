/*
 * Lookup table from AssemblePushType ordinals to case numbers 1 to 3, used when switching on that
 * enum. Each assignment is guarded by NoSuchFieldError, so a constant that is absent leaves its
 * slot at 0 instead of failing class initialisation.
 */
package unnamed;

public class PushTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$AssemblePushType = new int[AssemblePushType.values().length];

    static {
        try {
            $SwitchMap$unnamed$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_HUAWEI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_FCM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_COS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
