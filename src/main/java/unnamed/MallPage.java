/*
 * Holds static mall page addresses and a version string. The constructor only passes the context
 * to ApiClient5.
 */
package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.AccountData;

/**
 * 商城页面链接
 */
public class MallPage extends ApiClient5{

    /* 版本号 */
    public String version = "1.0";
    /**
     * Three of these addresses have the bound phone number built in once, when the class
     * initializes, so a number set later is not picked up.
     */
    public static String goodsCodeUrl = "http://mall.shop.example/goods/gcode?mobile="+ AccountData.getInstance().getBindphonenumber()+"&code=";
    public static String goodsIdUrl = "http://mall.shop.example/goods/gid?mobile="+AccountData.getInstance().getBindphonenumber()+"&id=";
    /** The mall server's interfaces: categorylist, goodslistc, goodslistgm. */
    public static String mallUrl = "http://shop.example/cgi-bin/";
    public static String orderListUrl = "http://mall.shop.example/orderlist/my?mobile="+AccountData.getInstance().getBindphonenumber()+"&app_id=";

    public MallPage(Context c) {
        super(c);
    }


}
