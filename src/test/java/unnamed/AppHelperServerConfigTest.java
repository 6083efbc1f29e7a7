package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.oncon.net.NetInterface;
import com.ralreno.onloc.net.NetConnectMan;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The one setting: every server address the app names points at this machine after
 * AppHelper.loadServerConfig.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class AppHelperServerConfigTest {

    @Test
    public void everyAddressPointsAtThisMachine() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AppHelper.loadServerConfig(context, "http://127.0.0.1:18080");

        assertEquals("http://127.0.0.1:18080/apis", NetInterface.address_new1);
        assertEquals("http://127.0.0.1:18080", NetConnectMan.HTTP_ADDRESS);
        assertTrue(OnconApiClient.baseUrl.startsWith("http://127.0.0.1:18080/app-service/app_credential/${NAME}/"));

        Properties settings = new Properties();
        InputStream in = context.getAssets().open("server_config.properties");
        settings.load(in);
        in.close();
        for (String name : settings.stringPropertyNames()) {
            String value = settings.getProperty(name);
            assertTrue(name + "=" + value, !value.contains("://") || value.startsWith("${server}")
                    || value.startsWith("http://127.0.0.1:"));
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                // Each class.field entry names a static field that now holds the value.
                Object set = Class.forName(name.substring(0, dot)).getField(name.substring(dot + 1)).get(null);
                assertEquals(name, value.replace("${server}", "http://127.0.0.1:18080"), set);
            }
        }
    }
}
