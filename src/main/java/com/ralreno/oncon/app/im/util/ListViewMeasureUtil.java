package com.ralreno.oncon.app.im.util;

import unnamed.PushHelper;

/**
 * Sizing a list to all its rows (PushHelper.setListViewHeightBasedOnChildren) under the name the
 * conference member list uses.
 */
public class ListViewMeasureUtil extends PushHelper {
}
