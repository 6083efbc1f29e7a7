package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公众号/商户菜单，一级菜单下可挂二级菜单(sonMenus)
 */
public class MenuData implements Serializable {

    public String name;
    // view, click, common_view, room_view, app_view, pubaccount
    public String type;
    public String url;
    public String key;
    public String transact_key;
    public ArrayList<MenuData> sonMenus = new ArrayList<MenuData>();

    /**
     * 解析服务端返回的 button 数组，每项的 sub_button 为其二级菜单。
     * An unparsable string gives the menus read before the error.
     */
    public static ArrayList<MenuData> parseMenus(String button) {
        ArrayList<MenuData> menus = new ArrayList<MenuData>();
        try {
            JSONArray array = new JSONArray(button);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                MenuData menu = new MenuData();
                menu.name = json.optString("name", "");
                menu.type = json.optString("type", "");
                menu.url = json.optString("url", "");
                menu.key = json.optString("key", "");
                menu.transact_key = json.optString("transact_key", "");
                if (json.has("sub_button")) {
                    menu.sonMenus.addAll(parseMenus(json.getString("sub_button")));
                }
                menus.add(menu);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return menus;
    }
}
