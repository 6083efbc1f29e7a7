package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;

/**
 * A person's name or picture on a post: opens that person's space (domain_mobile, domain_name,
 * domain_avatar).
 */
public class UserClickListener implements View.OnClickListener {
    public final Context context;
    public final String name;
    public final String mobile;
    public String headUrl;

    public UserClickListener(Context context, String name, String mobile) {
        this.context = context;
        this.name = name;
        this.mobile = mobile;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, UI_MyDomainActivity.class);
        intent.putExtra("domain_mobile", mobile);
        intent.putExtra("domain_name", name);
        intent.putExtra("domain_avatar", headUrl == null ? "" : headUrl);
        context.startActivity(intent);
    }
}
