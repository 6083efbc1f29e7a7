package com.ralreno.oncon.app.busicard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.myyule.MusicTests;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.data.db.DatabaseMan;

import unnamed.BusiCardController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The business card holder: a new card written on the card screen and saved with its save button
 * is kept on the phone and listed, and a tapped card opens read-only (mode "2") on the card screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class BusiCardActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        MusicTests.register(driver, "13900080041", "secret1", "Ann");
    }

    @After
    public void tearDown() throws Exception {
        MusicTests.stopServices();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void newCardIsSavedListedAndOpens() throws Exception {
        final BusiCardActivity list = StartDriver.launch(new Intent(StartDriver.app(), BusiCardActivity.class));
        StartDriver.click(list, R.id.new_card);
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("1", asked.getStringExtra("mode"));
        final BusiCardDetailActivity editor = StartDriver.launch(asked);
        StartDriver.type(editor, R.id.name, "Bo Li");
        StartDriver.type(editor, R.id.mobile, "13900000096");
        StartDriver.type(editor, R.id.enterprise, "Acme");
        TextView save = editor.findViewById(R.id.save);
        assertEquals(editor.getString(R.string.busicard_save), save.getText().toString());
        save.performClick();
        StartDriver.waitFor("the card saved", editor::isFinishing);
        shadowOf(list).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        StartDriver.waitFor("the card listed", () -> list.cards.size() == 1);
        assertEquals("Bo Li", list.cards.get(0).name);
        assertEquals("Acme", list.cards.get(0).enterName);

        RecyclerView rows = list.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(BusiCardDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("mode"));
        assertEquals("Bo Li", ((BusiCard) open.getSerializableExtra("data")).name);
    }

    /** Cards carry no pinyin: the holder lists them in the order they were kept. */
    @Test
    public void cardsWithoutPinyinKeepTheirOrder() throws Exception {
        BusiCardController store = new BusiCardController(StartDriver.app());
        for (String name : new String[]{"Ann Chen", "Bo Li", "Cy Wu"}) {
            BusiCard card = new BusiCard();
            card.name = name;
            store.saveCard(card, ok -> { });
        }
        final BusiCardActivity list = StartDriver.launch(new Intent(StartDriver.app(), BusiCardActivity.class));
        StartDriver.waitFor("the cards listed", () -> list.cards.size() == 3);
        assertEquals("Ann Chen", list.cards.get(0).name);
        assertEquals("Bo Li", list.cards.get(1).name);
        assertEquals("Cy Wu", list.cards.get(2).name);
    }
}
