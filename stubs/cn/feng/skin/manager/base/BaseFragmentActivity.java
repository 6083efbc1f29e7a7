// Stand-in for the skin-loader activity base: a plain androidx FragmentActivity (no skin switching).
package cn.feng.skin.manager.base;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
