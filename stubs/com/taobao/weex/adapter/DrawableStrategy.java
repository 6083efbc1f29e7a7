// Stand-in for the Weex rich-text drawable strategy: the size a drawable is wanted at.
package com.taobao.weex.adapter;

public class DrawableStrategy {

    public int width;
    public int height;
}
