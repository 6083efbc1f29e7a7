/*
 * Refreshes the conference member list after a successful unmute command. Failures leave local
 * state unchanged.
 */
package unnamed;

/**
 * 取消禁言的回调
 */
public class UnmuteCallback implements ConfMemberManager.CommandCallback {
    private final ConfMemberManager confManager;

    public UnmuteCallback(ConfMemberManager confManager) {
        this.confManager = confManager;
    }

    @Override
    public void onCommandResult(String command, boolean isSuccess) {
        if (isSuccess) {
            confManager.refreshMembers(); //通知取消禁言
        }
    }
}
