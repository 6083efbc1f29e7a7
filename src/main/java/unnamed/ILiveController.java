package unnamed;

/**
 * The live-broadcast module (loaded by class name when the build has it).
 */
public interface ILiveController {

    void requestAccount(String account, AccountCallback callback);

    void openLive(String liveId);
    void openPlayback(String liveId);
    void joinLive(LiveInfo liveInfo, LiveJoinCallback callback);
}
