// Stand-in for the skin-loader fragment base: a plain androidx Fragment (no skin switching).
package cn.feng.skin.manager.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
