package unnamed;

/**
 * The handler of another vendor's push channel, made reflectively from PlatformRegistry by
 * PushHelper.instantiatePlatformHandler.
 */
public interface PlatformHandler {
}
