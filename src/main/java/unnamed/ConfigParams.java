package unnamed;

/**
 * The push configuration handed to PushHelper.initInProcess, kept in PushServiceContext.configParams.
 */
public class ConfigParams {
}
