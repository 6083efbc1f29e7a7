// Stand-in for the vivo push action listener interface (0 = done).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
