// Stand-in for the Google maps-utils marker icon generator (the project only creates one).
package com.google.maps.android.ui;

import android.content.Context;

public class IconGenerator {

    private final Context context;

    public IconGenerator(Context context) {
        this.context = context;
    }
}
