package com.ralreno.oncon.activity;

/**
 * The older name of the main screen, still opened by the music screens and AppUtil: the same tabs
 * as FragmentMainActivity.
 */
public class TabMainActivity extends FragmentMainActivity {
}
