package com.ralreno.bluetooth.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.gprinter.service.GpPrintService;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.StartDriver;
import com.ralreno.oncon.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/**
 * Receipt printing from a page: the paired printer is picked from the Bluetooth list, the port
 * opens on OK, and the printer service receives the ESC/POS receipt PrintActivity builds from the
 * "printdata" lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class PrintActivityTest {

    private StartDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new StartDriver();
        driver.backend.files.put("h5/shop.html", "<html><body>shop</body></html>".getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static final String PRINTER = "00:11:22:33:44:55";

    @Test
    public void deviceListOffersThePairedPrinter() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        shadowOf(printer).setName("GP-58");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

        BluetoothDeviceList list = Robolectric.buildActivity(BluetoothDeviceList.class).setup().get();
        assertEquals(1, list.pairedAdapter.getCount());
        assertEquals("GP-58\n" + PRINTER, list.pairedAdapter.getItem(0));

        View row = list.pairedAdapter.getView(0, null, list.pairedDevicesList);
        list.pairedDevicesList.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(PRINTER, shadowOf(list).getResultIntent().getStringExtra("device_address"));
    }

    @Test
    public void printsTheReceiptBytes() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GpPrintService service = Robolectric.setupService(GpPrintService.class);
        GpPrintService.ports[0] = new GpPrintService.Port();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GpPrintService.class), service.onBind(null));

        // a shop page asks the app to print its receipt lines
        WebViewActivity page = StartDriver.launch(new Intent(app, WebViewActivity.class)
                .putExtra("url", driver.backend.base() + "/dfs/h5/shop.html").putExtra("app_id", "shop"));
        String lines = "[{\"type\":\"1\",\"text\":\"Receipt\",\"bold\":true},{\"text\":\"合计 12.00\"},{\"type\":\"2\",\"text\":\"x\"}]";
        page.webView.webView.getJsapi().deal("{\"func\":\"bluetoothPrint\",\"params\":{\"list\":" + JSONObject.quote(lines)
                + "},\"__msg_type\":\"call\",\"__callback_id\":\"1\"}");
        PrintActivity print = StartDriver.follow(30000);
        Intent pick = shadowOf(print).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothDeviceList.class.getName(), pick.getComponent().getClassName());
        shadowOf(print).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("device_address", PRINTER));
        shadowOf(Looper.getMainLooper()).idle();

        print.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PRINTER, GpPrintService.ports[0].address);
        ByteArrayOutputStream receipt = new ByteArrayOutputStream();
        receipt.write(new byte[]{27, 100, 3});
        receipt.write(new byte[]{27, 97, 0, 27, 33, 8});
        receipt.write("Receipt".getBytes("GBK"));
        receipt.write(new byte[]{27, 97, 0, 27, 33, 0});
        receipt.write("合计 12.00".getBytes("GBK"));
        receipt.write(new byte[]{10});
        byte[] sent = new byte[GpPrintService.ports[0].sent.size()];
        for (int i = 0; i < sent.length; i++) {
            sent[i] = GpPrintService.ports[0].sent.get(i);
        }
        assertArrayEquals(receipt.toByteArray(), sent);
        assertTrue(print.isFinishing());

        // the closed screen leaves no receiver registered and the print service unbound
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(print);
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("action.connect.status")).contains(print.statusReceiver));
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)).contains(print.aclReceiver));
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(print.serviceConnection));
    }

    @Test
    public void bluetoothDisconnectBeforeThePrintServiceBindsKeepsTheScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        WebViewActivity page = StartDriver.launch(new Intent(app, WebViewActivity.class)
                .putExtra("url", driver.backend.base() + "/dfs/h5/shop.html").putExtra("app_id", "shop"));
        page.webView.webView.getJsapi().deal("{\"func\":\"bluetoothPrint\",\"params\":{\"list\":"
                + JSONObject.quote("[{\"text\":\"Receipt\"}]") + "},\"__msg_type\":\"call\",\"__callback_id\":\"1\"}");
        PrintActivity print = StartDriver.follow(30000);

        // a paired headset drops while no print service is bound
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(print.isFinishing());
    }
}
