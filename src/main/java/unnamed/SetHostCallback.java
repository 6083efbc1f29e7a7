/*
 * After a successful set-host command, stores the member's number as the local host id, turns the
 * member's live mode on and refreshes the member list.
 */
package unnamed;

/**
 * 设置后回调。 处理设置主持人
 */
public class SetHostCallback implements ConfMemberManager.CommandCallback {
    private final HostMenuClickListener hostMenu;

    public SetHostCallback(HostMenuClickListener hostMenu) {
        this.hostMenu = hostMenu;
    }

    @Override
    public void onCommandResult(String command, boolean isSuccess) {
        if (isSuccess) {
            hostMenu.confManager.confInfo.hostId = hostMenu.member.mobile;
            hostMenu.member.setLiveMode(true);
            hostMenu.confManager.refreshMembers(); //通知主持人变更
        }
    }
}
