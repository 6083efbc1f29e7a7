package unnamed;

import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseLoginActivity;

/**
 * Binds the buttons of a login page to the page: each one the layout has reports its clicks to
 * the activity's onClick, which tells them apart by id.
 */
public class LoginPageBinder {

    public static final int[] CLICK_IDS = {R.id.login_TV_Btn_login, R.id.login_Btn_register,
            R.id.login_TV_Btn_findpwd, R.id.coutryTV, R.id.login_ET_password_del, R.id.login_workName_del,
            R.id.sinaIV, R.id.qqIV, R.id.wechatIV, R.id.myyule_login_title_finish};

    public final BaseLoginActivity activity;
    public final BaseLoginActivity.LoginHandler handler;

    public LoginPageBinder(BaseLoginActivity activity, BaseLoginActivity.LoginHandler handler) {
        this.activity = activity;
        this.handler = handler;
        for (int id : CLICK_IDS) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setOnClickListener(activity);
            }
        }
    }
}
