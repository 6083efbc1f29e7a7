package com.ralreno.oncon.weex;

public class WeexConstants {

    /**
     * 版本类型：1 线上正式，2 线上测试，3 离线正式，4 离线测试。离线版本（3、4）的 weex 页面不依赖网络。
     */
    public static int MYYULE_VER_TYPE = 1;
}
