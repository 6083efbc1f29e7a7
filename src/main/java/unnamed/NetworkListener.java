package unnamed;

/**
 * Told of each connectivity change: 1 Wi-Fi, 0 mobile, -1 none (PushHelper.getNetworkType).
 */
public interface NetworkListener {

    void onNetworkChanged(int networkType);
}
