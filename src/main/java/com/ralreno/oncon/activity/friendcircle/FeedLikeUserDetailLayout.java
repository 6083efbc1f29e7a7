package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.controller.ContactController;

import java.util.ArrayList;

import unnamed.ContactNameManager;
import unnamed.LikeUserItem;

/**
 * The likers row of a post's detail page: it is handed the whole like list and shows, from the
 * last like to the first, the name of each liker whose number resolves to one, separated by commas.
 */
public class FeedLikeUserDetailLayout extends FeedLikeUserLayout {

    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> mobiles = new ArrayList<String>();

    public FeedLikeUserDetailLayout(Context context) {
        super(context);
    }

    public void setValue(ArrayList<Source_Up> ups, ContactController cController) {
        names.clear();
        mobiles.clear();
        for (int i = ups.size() - 1; i >= 0; i--) {
            String phone = ups.get(i).getPhone();
            if (!TextUtils.isEmpty(phone)) {
                add(cController.findNameByMobile(phone), phone);
            }
        }
        show();
    }

    public void bindLikes(ArrayList<LikeUserItem> likes, ContactNameManager nameResolver) {
        names.clear();
        mobiles.clear();
        for (int i = likes.size() - 1; i >= 0; i--) {
            String mobile = TextUtils.isEmpty(likes.get(i).mobile) ? likes.get(i).phone : likes.get(i).mobile;
            if (!TextUtils.isEmpty(mobile)) {
                add(nameResolver.resolveDisplayName(mobile, true, false), mobile);
            }
        }
        show();
    }

    private void add(String name, String mobile) {
        if (!TextUtils.isEmpty(name)) {
            names.add(name);
            mobiles.add(mobile);
        }
    }

    private void show() {
        clearUsers();
        for (int i = 0; i < names.size(); i++) {
            addUser(names.get(i), mobiles.get(i), i < names.size() - 1);
        }
    }
}
