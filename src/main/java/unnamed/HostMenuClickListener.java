/*
 * Handles clicks on the set/cancel-host item. On each click it checks whether the member is host
 * now and sends role "0" to cancel or "1" to set, with the matching callback, through
 * ConfMemberManager.setHostState. It then dismisses the manager's member menu.
 */
package unnamed;

import android.view.View;

/**
 * 设置主持人菜单的点击事件监听器。 根据成员是否是主持人来进行设置/撤销操作
 */
public class HostMenuClickListener implements View.OnClickListener {
    final CallInfo member;
    final ConfMemberManager confManager;

    public HostMenuClickListener(ConfMemberManager confManager, CallInfo member) {
        this.confManager = confManager;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (confManager.confInfo.isHostMember(member.mobile)) {
            ConfMemberManager.setHostState(confManager, member, "0", new CancelHostCallback(this));
        } else {
            ConfMemberManager.setHostState(confManager, member, "1", new SetHostCallback(this));
        }

        confManager.memberMenu.dismiss();
    }
}
