package com.ralreno.oncon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.myyule.application.MyyuleApplication;
import android.content.ContextWrapper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens tell the title's buttons apart by id in their own onClick; that needs the title to hand
 * its clicks to the hosting context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class TitleViewTest {

    static class Screen extends ContextWrapper implements View.OnClickListener {
        final List<Integer> clicked = new ArrayList<Integer>();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onClick(View v) {
            clicked.add(v.getId());
        }
    }

    @Test
    public void buttonClicksReachTheScreenUntilReplaced() {
        Screen screen = new Screen();
        TitleView title = new TitleView(screen, null);
        title.setRightValue("OK");

        title.findViewById(R.id.common_title_TV_left).performClick();
        title.getRightView().performClick();
        assertEquals(R.id.common_title_TV_left, (int) screen.clicked.get(0));
        assertEquals(R.id.common_title_TV_right, (int) screen.clicked.get(1));

        final boolean[] own = {false};
        title.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                own[0] = true;
            }
        });
        title.leftView.performClick();
        assertTrue(own[0]);
        assertEquals(2, screen.clicked.size());
    }

    @Test
    public void valuesShowOnTheBar() {
        TitleView title = new TitleView(RuntimeEnvironment.getApplication(), null);
        title.setTitle("Friends");
        assertEquals("Friends", title.getCenterValue());
        assertEquals(View.GONE, title.getRightView().getVisibility());
        title.setRightValue("Send");
        assertEquals(View.VISIBLE, title.getRightView().getVisibility());
        assertEquals("Send", title.getRightView().getText().toString());
    }
}
