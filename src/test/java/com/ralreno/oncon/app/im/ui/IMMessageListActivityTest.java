package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.R;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.Waits;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccUnAttentionActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.XmppTestServer;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.app.im.ui.common.IMMessageMoreBtnBar;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.widget.MsgImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.ServiceManager;

/**
 * The one-to-one chat between two users registered through the app: B opens the chat with A as
 * a page's script does (YXEvent.openChattingView) and sends a text; A, logged in later, finds it
 * in the Messages tab, opens the chat from there and answers; B sees the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class IMMessageListActivityTest {

    private StartDriver driver;
    private AppUsers users;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        users = new AppUsers(driver);
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.disconnect();
        }
        ServiceManager.disconnect();
        driver.stop();
        DatabaseMan.getInstance().close();
    }

    @Test
    public void textBothWays() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");

        FragmentMainActivity main = users.login(b, "pwb111");
        IMMessageListActivity chat = AppUsers.openChat(main, a);
        AppUsers.type(chat, "hello ann");
        AppUsers.waitForSent(chat.messages, "hello ann");
        AppUsers.waitForShownOnce(chat, "hello ann");
        assertMessagesTabShows(main, a, "hello ann");
        users.logout();

        main = users.login(a, "pwa111");
        IMListFragment tab = assertMessagesTabShows(main, b, "hello ann");
        tab.listView.performItemClick(null, tab.listView.getHeaderViewsCount(), 0);
        chat = StartDriver.follow(5000);
        assertEquals(b, chat.onconId);
        AppUsers.waitForShownOnce(chat, "hello ann");
        AppUsers.type(chat, "hi bob");
        AppUsers.waitForSent(chat.messages, "hi bob");
        AppUsers.waitForShownOnce(chat, "hi bob");
        users.logout();

        main = users.login(b, "pwb111");
        assertMessagesTabShows(main, a, "hi bob");
        chat = AppUsers.openChat(main, a);
        AppUsers.waitForShownOnce(chat, "hi bob");
        AppUsers.waitForShownOnce(chat, "hello ann");
    }

    /** Blanks typed into the chat are not sent: the chat says so and stays empty. */
    @Test
    public void blankTextIsNotSent() throws Exception {
        String a = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        FragmentMainActivity main = users.login(a, "pwa111");
        IMMessageListActivity chat = AppUsers.openChat(main, AppUsers.newMobile());
        AppUsers.type(chat, "   ");
        assertEquals("消息不能为空", StartDriver.lastToast());
        Thread.sleep(500);
        StartDriver.idle();
        assertEquals(0, chat.messages.size());
        assertEquals(null, chat.conversation.getLastMessage());
    }

    /** A voice note held on the record button, the finger moving on it, shows no cancel look. */
    @Test
    public void voiceHeldOnTheButtonShowsNoCancel() throws Exception {
        String a = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        shadowOf(StartDriver.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        IMMessageListActivity chat = AppUsers.openChat(users.login(a, "pwa111"), AppUsers.newMobile());
        StartDriver.click(chat, R.id.im_message__change);
        View button = chat.findViewById(R.id.im_message__button_record);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        View window = chat.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 2; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, x, y - i, 0));
        }
        StartDriver.idle();
        assertEquals(View.GONE, chat.findViewById(R.id.cancel_send_mic).getVisibility());
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3, android.view.MotionEvent.ACTION_UP, x, y - 2, 0));
    }

    /**
     * Cards a peer's session sends each reach their row, and the row's tap opens their page: a
     * popup (extend type 51, which also pops up over the main screen), a notice (50), a news
     * (1), a group task (62), a public account's name card (19) and a chat record (63, its title shown decoded).
     */
    @Test
    public void cardsShownAndOpened() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa211", "Ann");
        users.register(b, "pwb211", "Bob");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver.backend.appsApi.publicAccounts.put(new org.json.JSONObject().put("pubaccount_id", "P2111").put("pubaccount_name", "Choir Board"));
        FragmentMainActivity main = users.login(a, "pwa211");
        String url = driver.backend.base() + "/rehearsal.html";
        String ext = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=";
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        send(a, ext + "51|||title=" + b64("Notice") + "|||content=" + b64("Rehearsal at 7") + "|||url=" + b64(url) + "|||urlType=http");
        Waits.until("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> shown = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, "Rehearsal at 7", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        IMMessageListActivity chat = AppUsers.openChat(main, b);
        Intent page = tap(chat, "Rehearsal at 7", R.id.htmltext);
        assertEquals(url, page.getStringExtra("url"));
        send(a, ext + "50|||title=" + b64("Hall") + "|||content=" + b64("Hall B tonight") + "|||url=" + b64(url + "?hall"));
        assertEquals(url + "?hall", tap(chat, "Hall B tonight", R.id.htmltext).getStringExtra("url"));
        send(a, ext + "1|||title=Choir news|||brief=New songs|||url=" + url + "?news|||count=0");
        page = tap(chat, "Choir news", R.id.singleLayout);
        assertEquals(IMNewsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url + "?news", page.getStringExtra("key_news_url"));
        send(a, ext + "62|||subtype=1|||taskTitle=" + b64("Scores") + "|||taskDesc=" + b64("Bring them") + "|||startTime=19:00|||taskUrl=" + b64(url + "?task"));
        assertEquals(url + "?task", tap(chat, chat.getString(R.string.grouptaskName) + " Scores", R.id.GroupTask).getStringExtra("url"));
        send(a, ext + "19|||pubaccount_id=P2111|||pubaccount_name=Choir Board");
        page = tap(chat, "Choir Board", R.id.publicaccount_namecard_LL);
        assertEquals(PublicAccUnAttentionActivity.class.getName(), page.getComponent().getClassName());
        send(a, ext + "63|||title=" + b64("Chat record of Ann and Bob") + "|||desc=Seats|||bizId=R1");
        assertEquals("Chat record of Ann and Bob", tap(chat, "Chat record of Ann and Bob\nSeats", R.id.MessageRecord).getStringExtra("title"));
    }

    /** A peer's html notice (extend type 16) without a link: its tap tells the format is wrong and opens nothing. */
    @Test
    public void htmlNoticeWithoutLinkTapped() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa411", "Ann");
        users.register(b, "pwb411", "Bob");
        FragmentMainActivity main = users.login(a, "pwa411");
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        send(a, "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=16|||key=E1|||mobilehtml=" + b64("Rehearsal moved to 8") + "|||end=1");
        IMMessageListActivity chat = AppUsers.openChat(main, b);
        AppUsers.waitForShownOnce(chat, "Rehearsal moved to 8");
        View tapped = null;
        for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
            View v = chat.messageListView.getChildAt(i).findViewById(R.id.htmltext);
            tapped = v != null ? v : tapped;
        }
        tapped.performClick();
        assertEquals(chat.getString(R.string.msg_format_error), StartDriver.lastToast());
        assertEquals(null, StartDriver.nextStarted(1000));
    }

    /** A peer's html notice (extend type 16) tapped: its link gets the user's sign only when it is on the app's own server. */
    @Test
    public void htmlNoticeSignedOnlyForTheAppsServer() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa511", "Ann");
        users.register(b, "pwb511", "Bob");
        FragmentMainActivity main = users.login(a, "pwa511");
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        String notice = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=16|||key=E1|||mobilehtml=";
        send(a, notice + b64("<a href=\"http://seats.example/plan?s=\">Seat plan</a>") + "|||end=1");
        IMMessageListActivity chat = AppUsers.openChat(main, b);
        assertEquals("http://seats.example/plan?s=", tap(chat, "Seat plan", R.id.htmltext).getStringExtra("url"));
        String own = driver.backend.base() + "/plan?s=";
        send(a, notice + b64("<a href=\"" + own + "\">Hall plan</a>") + "|||end=1");
        String opened = tap(chat, "Hall plan", R.id.htmltext).getStringExtra("url");
        assertTrue(opened, opened.startsWith(own) && opened.length() > own.length());
    }

    /** A sent one-to-one message's row: no sending wheel once sent, and "Read" without an error mark once the peer read it. */
    @Test
    public void sentRowShowsItsReceipts() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa311", "Ann");
        users.register(b, "pwb311", "Bob");
        FragmentMainActivity main = users.login(a, "pwa311");
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        final IMMessageListActivity chat = AppUsers.openChat(main, b);
        AppUsers.type(chat, "Rehearsal moved");
        AppUsers.waitForSent(chat.messages, "Rehearsal moved");
        final SIXmppMessage sent = chat.messages.get(chat.messages.size() - 1);
        Message receipt = new Message(JidCreate.entityBareFrom(a + "@localhost"), Message.Type.chat);
        receipt.setStanzaId(sent.id);
        receipt.addExtension(new com.ralreno.oncon.api.core.im.packet.ArrivedPacket("2"));
        peer.sendStanza(receipt);
        Waits.until("the row read", () -> {
            StartDriver.idle();
            return AppUsers.shown(chat, chat.getString(R.string.msg_sendstatus_readed)) == 1;
        });
        View row = chat.messageListView.getChildAt(chat.messageListView.getChildCount() - 1);
        assertEquals(View.GONE, row.findViewById(R.id.errorstatus).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.loadingstatus).getVisibility());
    }

    /** A peer's saved live ended (extend type 59): its row's "Watch the recording" opens the live's recording. */
    @Test
    public void savedLiveEndOpensTheRecording() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa611", "Ann");
        users.register(b, "pwb611", "Bob");
        FragmentMainActivity main = users.login(a, "pwa611");
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        send(a, "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=59|||liveState=0|||liveCreatorUsername=" + b
                + "|||liveName=Show|||liveSaved=1|||liveId=L1");
        final IMMessageListActivity chat = AppUsers.openChat(main, b);
        Waits.until("the live's end", () -> chat.findViewById(R.id.liveend) != null);
        android.widget.TextView row = (android.widget.TextView) chat.findViewById(R.id.liveend);
        assertTrue(row.getText().toString().endsWith(chat.getString(R.string.msg_live_view_playback)));
        int level = com.ralreno.core.util.Log.level;
        com.ralreno.core.util.Log.level = android.util.Log.DEBUG;
        try {
            ((android.text.Spanned) row.getText()).getSpans(0, row.length(), android.text.style.ClickableSpan.class)[0].onClick(row);
        } finally {
            com.ralreno.core.util.Log.level = level;
        }
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("oncon").toString().contains("playback of live L1"));
    }

    private void send(String to, String body) throws Exception {
        Message m = new Message(JidCreate.entityBareFrom(to + "@localhost"), Message.Type.chat);
        m.setBody(body);
        peer.sendStanza(m);
    }

    /** Once the chat shows the text, the newest view of the id in it tapped: the screen asked for. */
    private static Intent tap(IMMessageListActivity chat, String text, int id) throws Exception {
        AppUsers.waitForShownOnce(chat, text);
        View tapped = null;
        for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
            View v = chat.messageListView.getChildAt(i).findViewById(id);
            tapped = v != null ? v : tapped;
        }
        tapped.performClick();
        Intent next = StartDriver.nextStarted(10000);
        assertNotNull("nothing opened, toast: " + StartDriver.lastToast(), next);
        return next;
    }

    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** The phone's photo store (the system's media provider): one picture of the camera album. */
    public static class PhotoStore extends ContentProvider {
        public SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images_media (_id text, bucket_id text, picasa_id text, _data text, _display_name text,"
                    + " title text, _size integer, bucket_display_name text, date_added text)");
            db.execSQL("create table images_thumbnails (_id text, image_id text, _data text)");
            db.execSQL("create table video_media (_id text, bucket_id text, _data text, _display_name text, title text,"
                    + " _size integer, bucket_display_name text, date_added text, duration integer)");
            db.execSQL("create table video_thumbnails (_id text, video_id text, _data text)");
            return true;
        }

        /** content://media/external/images/media is the table images_media. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2), projection, selection, args,
                    null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2), null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * B picks a photo of the phone's camera album on the chat's album picker and sends it to A;
     * it goes through the file store and prosody, and both chats and Messages tabs show it.
     */
    @Test
    public void pictureFromTheAlbum() throws Exception {
        String a = "1390013" + AppUsers.newMobile().substring(7);
        String b = "1390013" + AppUsers.newMobile().substring(7);
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
        ContentValues row = new ContentValues();
        row.put("_id", "1");
        row.put("bucket_id", "7");
        row.put("_data", photo.getAbsolutePath());
        row.put("_display_name", photo.getName());
        row.put("_size", photo.length());
        row.put("bucket_display_name", "Camera");
        row.put("date_added", "1700000000");
        Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY)
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        FragmentMainActivity main = users.login(b, "pwb111");
        IMMessageListActivity chat = AppUsers.openChat(main, a);
        StartDriver.click(chat, R.id.im_message__more);
        GridView more = (GridView) ((IMMessageMoreBtnBar) chat.findViewById(R.id.im_message__more_layout)).pageViews.get(0);
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, more.getAdapter().getItemId(0));
        Intent pick = StartDriver.nextStarted(5000);
        // the user lets the picker read the photos, as on the system's permission dialog
        shadowOf(StartDriver.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        final FriendCicleSelectImageActivity picker = StartDriver.launch(pick);
        Waits.until("the album's pictures", new Callable<Boolean>() {
            public Boolean call() {
                return picker.gridView.getAdapter() != null && picker.gridView.getAdapter().getCount() == 1;
            }
        });
        picker.gridView.getAdapter().getView(0, null, picker.gridView).findViewById(R.id.isselected).performClick();
        StartDriver.click(picker, R.id.more_image_choose_preview_button);
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        final ArrayList<SIXmppMessage> sent = chat.messages;
        Waits.until("the picture sent", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (sent) {
                    return sent.size() == 1 && sent.get(0).contentType == SIXmppMessage.ContentType.TYPE_IMAGE
                            && sent.get(0).status == SIXmppMessage.SendStatus.STATUS_SENT;
                }
            }
        });
        assertArrayEquals(Files.readAllBytes(photo.toPath()), driver.backend.files.get(sent.get(0).imageFileId.substring("group1/M00/".length())));
        assertPictureShown(chat);
        assertMessagesTabShows(main, a, "[Image]");
        users.logout();

        main = users.login(a, "pwa111");
        IMListFragment tab = assertMessagesTabShows(main, b, "[Image]");
        tab.listView.performItemClick(null, tab.listView.getHeaderViewsCount(), 0);
        chat = StartDriver.follow(5000);
        assertPictureShown(chat);
    }

    /** B sends a file from the chat's more panel; A taps its row: the file screen downloads it, then opens it. */
    @Test
    public void receivedFileOpens() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");
        byte[] content = new byte[100 * 1024];
        new java.util.Random(7).nextBytes(content);
        // the phone has one storage: the app keeps the paths it read in the run's first test
        ShadowEnvironment.setExternalStorageDirectory(new File(SIXmppMessage.FILE_TEMP_DIC).getParentFile().getParentFile().getParentFile().toPath());
        Files.write(new File(FileSelectActivity.rootPath, "plan.pdf").toPath(), content);

        FragmentMainActivity main = users.login(b, "pwb111");
        IMMessageListActivity chat = AppUsers.openChat(main, a);
        Intent pick = tapMore(chat, R.drawable.btn_im_file);
        FileSelectActivity files = StartDriver.launch(pick);
        for (int i = 0; i < files.fileItems.size(); i++) {
            if (((String) files.fileItems.get(i).get("path")).endsWith("/plan.pdf")) {
                files.fileList.performItemClick(null, i, i);
            }
        }
        shadowOf(chat).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        final ArrayList<SIXmppMessage> sent = chat.messages;
        Waits.until("the file sent", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (sent) {
                    return sent.size() == 1 && sent.get(0).status == SIXmppMessage.SendStatus.STATUS_SENT;
                }
            }
        });
        users.logout();

        main = users.login(a, "pwa111");
        final IMMessageListActivity received = AppUsers.openChat(main, b);
        AppUsers.waitForShownOnce(received, "plan.pdf");
        received.messageListView.getChildAt(received.messageListView.getChildCount() - 1).findViewById(R.id.file).performClick();
        final FileShowActivity show = StartDriver.follow(5000);
        final String open = show.getString(R.string.open_file);
        Waits.until("the file downloaded", new Callable<Boolean>() {
            public Boolean call() {
                StartDriver.idle();
                return open.equals(show.downloadBtn.getText().toString());
            }
        });
        assertArrayEquals(content, Files.readAllBytes(new File(show.localPath).toPath()));
        StartDriver.click(show, R.id.fileshow_btn);
        assertEquals(Intent.ACTION_VIEW, StartDriver.nextStarted(5000).getAction());
    }

    /**
     * The camera item of the more panel sends its photo; a long press's "more" shows forward, which
     * sends the checked text to the chat picked on the chat picker and closes the bar.
     */
    @Test
    public void cameraShotAndForward() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");
        FragmentMainActivity main = users.login(b, "pwb111");
        final IMMessageListActivity chat = AppUsers.openChat(main, a);
        AppUsers.type(chat, "see this");
        AppUsers.waitForSent(chat.messages, "see this");

        shadowOf(StartDriver.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        Intent shoot = tapMore(chat, R.drawable.btn_im_photo);
        CameraIMActivity camera = StartDriver.launch(shoot);
        camera.surfaceCreated(camera.preview.getHolder()); // the system's surface for the preview
        camera.shutterButton.performClick();
        shadowOf(chat).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Waits.until("the photo in the chat", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (chat.messages) {
                    return chat.messages.size() == 2 && chat.messages.get(1).contentType == SIXmppMessage.ContentType.TYPE_IMAGE;
                }
            }
        });

        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the panel closes
        AppUsers.waitForShownOnce(chat, "see this");
        for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
            View text = chat.messageListView.getChildAt(i).findViewById(R.id.text);
            if (text != null && text.isShown()) {
                text.performLongClick();
            }
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // copy, delete, more
        StartDriver.idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.txt_forward).getVisibility());
        StartDriver.click(chat, R.id.txt_forward);
        Intent forward = StartDriver.nextStarted(5000);
        ContactMsgCenterActivity picker = StartDriver.launch(forward);
        picker.listView.performItemClick(null, 0, 0);
        StartDriver.click(picker, R.id.common_title_TV_right);
        shadowOf(chat).receiveResult(forward, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.GONE, chat.findViewById(R.id.copymorelayout).getVisibility());
        Waits.until("the forwarded text", new Callable<Boolean>() {
            public Boolean call() {
                return AppUsers.shown(chat, "see this") == 2;
            }
        });
    }

    /** The nickname Bob saved ("Bella") is what Ann's Messages tab, her chat's title and Bob's card show, her contacts readable. */
    @Test
    public void peerNicknameShown() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bella");
        // Ann lets the app read her contacts, as a phone's user does (Bella is not among them)
        shadowOf(StartDriver.app()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        FragmentMainActivity main = users.login(a, "pwa111");
        IMListFragment tab = AppUsers.tab(main, IMListFragment.class);
        // Bob's phone writes to Ann while she is on the Messages tab
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        Message m = new Message(JidCreate.entityBareFrom(driver.backend.users.get(a).getString("imusername") + "@localhost"), Message.Type.chat);
        m.setBody("from bella");
        peer.sendStanza(m);
        assertMessagesTabShows(main, b, "Bella");
        tab.listView.performItemClick(null, tab.listView.getHeaderViewsCount(), 0);
        IMMessageListActivity chat = StartDriver.follow(5000);
        assertEquals("Bella", chat.titleView.getCenterValue());
        AppUsers.waitForShownOnce(chat, "from bella");
        for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
            View head = chat.messageListView.getChildAt(i).findViewById(R.id.lefthead);
            if (head != null && head.isShown()) {
                head.performClick();
            }
        }
        Intent open = StartDriver.nextStarted(5000);
        android.content.pm.ActivityInfo screen = StartDriver.app().getPackageManager().resolveActivity(open, 0).activityInfo;
        android.app.Activity card = StartDriver.launch(open.setClassName(screen.packageName, screen.name));
        AppUsers.waitForShownOnce(card, "Bella");
    }

    /** Bob has set a red head picture (the backend holds it as his upload from the profile leaves it); when his message comes, Ann's Messages tab row shows it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void peerHeadPictureShown() throws Exception {
        String a = AppUsers.newMobile();
        String b = AppUsers.newMobile();
        users.register(a, "pwa111", "Ann");
        users.register(b, "pwb111", "Bob");
        BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = red.getGraphics();
        paint.setColor(java.awt.Color.RED);
        paint.fillRect(0, 0, 40, 40);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        driver.backend.files.put("head/bob.png", png.toByteArray());
        driver.backend.appsApi.photos.put(b, new org.json.JSONObject().put("timestamp", "1").put("file", "head/bob.png"));
        FragmentMainActivity main = users.login(a, "pwa111");
        peer = XmppTestServer.peer(driver.backend.users.get(b));
        Message m = new Message(JidCreate.entityBareFrom(driver.backend.users.get(a).getString("imusername") + "@localhost"), Message.Type.chat);
        m.setBody("from bob");
        peer.sendStanza(m);
        final IMListFragment tab = assertMessagesTabShows(main, b, "from bob");
        StartDriver.waitFor("Bob's picture on his row", () -> {
            android.widget.ImageView head = (android.widget.ImageView) tab.listView.getChildAt(tab.listView.getHeaderViewsCount()).findViewById(R.id.im_thread_listitem_head);
            android.graphics.Bitmap shown = head.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) head.getDrawable()).getBitmap() : null;
            int middle = shown == null ? 0 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return android.graphics.Color.red(middle) > 240 && android.graphics.Color.green(middle) < 16;
        });
    }

    /** Taps the item of the chat's more panel whose icon is the drawable; answers the screen it starts. */
    private static Intent tapMore(IMMessageListActivity chat, int icon) throws Exception {
        StartDriver.click(chat, R.id.im_message__more);
        GridView more = (GridView) ((IMMessageMoreBtnBar) chat.findViewById(R.id.im_message__more_layout)).pageViews.get(0);
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            if (more.getAdapter().getItemId(i) == icon) {
                more.performItemClick(more.getAdapter().getView(i, null, more), i, icon);
            }
        }
        return StartDriver.nextStarted(5000);
    }

    /** The chat shows the picture message's row with the picture, its file on the phone. */
    private static void assertPictureShown(final IMMessageListActivity chat) throws Exception {
        Waits.until("the picture in the chat", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
                    MsgImageView row = (MsgImageView) chat.messageListView.getChildAt(i).findViewById(R.id.image);
                    if (row != null && row.isShown() && new File(row.message.imagePath).length() > 0
                            && row.bubbleImage.getDrawable() instanceof BitmapDrawable) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The Messages tab of the main screen lists the chat with the peer, its last message shown. */
    private static IMListFragment assertMessagesTabShows(FragmentMainActivity main, final String peer, final String text)
            throws Exception {
        final IMListFragment tab = AppUsers.tab(main, IMListFragment.class);
        Waits.until("the chat with " + peer + " in the Messages tab", new Callable<Boolean>() {
            public Boolean call() {
                return tab.threadList.size() > 0 && peer.equals(tab.threadList.get(0).username)
                        && StartDriver.texts(main).contains(text);
            }
        });
        assertTrue(StartDriver.texts(main).toString(), StartDriver.texts(main).contains(text));
        return tab;
    }
}
