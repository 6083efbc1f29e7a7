// Stand-in for the dynamic-load plugin fragment activity base (a plugin's fragment activities extend it).
package com.ryg.dynamicload;

import androidx.fragment.app.FragmentActivity;

public class DLBasePluginFragmentActivity extends FragmentActivity {
}
