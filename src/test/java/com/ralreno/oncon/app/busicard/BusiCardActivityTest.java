package com.ralreno.oncon.app.busicard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BusiCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BusiCardController;

/**
 * The business card list: the cards kept on the phone are listed, and a tapped card opens
 * read-only (mode "2") on the card screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class BusiCardActivityTest {

    @Test
    public void keptCardsAreListedAndOpen() throws Exception {
        AccountData.getInstance().setUsername("13900000095");
        BusiCard card = new BusiCard();
        card.name = "Bo Li";
        card.mobile = "13900000096";
        card.enterName = "Acme";
        new BusiCardController(StartDriver.app()).saveCard(card, new BusiCardController.SaveCallback() {
            @Override
            public void onSaved(boolean isSuccess) {
            }
        });

        final BusiCardActivity list = StartDriver.launch(new Intent(StartDriver.app(), BusiCardActivity.class));
        long end = System.currentTimeMillis() + 10000;
        while (list.cards.size() != 1 && System.currentTimeMillis() < end) {
            StartDriver.idle();
            Thread.sleep(50);
        }
        assertEquals(1, list.cards.size());
        assertEquals("Bo Li", list.cards.get(0).name);

        RecyclerView rows = list.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = StartDriver.nextStarted(2000);
        assertNotNull(open);
        assertEquals(BusiCardDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("mode"));
        assertEquals("Bo Li", ((BusiCard) open.getSerializableExtra("data")).name);
    }
}
