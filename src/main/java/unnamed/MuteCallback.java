/*
 * Refreshes the conference member list after a successful mute command. A failed command changes
 * nothing.
 */
package unnamed;

/**
 * 禁言指令的回调。禁言不改变视频模式，不用调用CallInfo setLiveMode方法
 */
public class MuteCallback implements ConfMemberManager.CommandCallback {
    private final ConfMemberManager confManager;

    public MuteCallback(ConfMemberManager confManager) {
        this.confManager = confManager;
    }

    @Override
    public void onCommandResult(String command, boolean isSuccess) {
        if (isSuccess) {
            confManager.refreshMembers(); //通知禁言
        }
    }
}
