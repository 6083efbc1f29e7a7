/*
 * Clears the local host id after a successful cancel-host command, turns the member's live mode
 * off and refreshes the member list. A failed command changes nothing.
 */
package unnamed;

/**
 * 撤销主持人后的回调
 */
public class CancelHostCallback implements ConfMemberManager.CommandCallback {
    private final HostMenuClickListener hostMenu;

    public CancelHostCallback(HostMenuClickListener hostMenu) {
        this.hostMenu = hostMenu;
    }

    @Override
    public void onCommandResult(String command, boolean isSuccess) {
        if (isSuccess) {
            hostMenu.confManager.confInfo.hostId = "";
            hostMenu.member.setLiveMode(false);
            hostMenu.confManager.refreshMembers(); //通知主持人变更
        }
    }
}
