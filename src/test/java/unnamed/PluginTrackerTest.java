package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import androidx.test.core.app.ApplicationProvider;

import com.ralreno.myyule.application.MyyuleApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A plugin's class loader finds its native libraries only when PluginManager has copied them: the
 * .so files of the device's ABI go into the library folder, other ABIs' do not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyyuleApplication.class)
public class PluginTrackerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesTheLibrariesOfTheDeviceAbiOnly() throws Exception {
        String abi = Build.SUPPORTED_ABIS[0];
        File apk = tmp.newFile("plugin.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        put(zip, "classes.dex", new byte[] {1});
        put(zip, "lib/" + abi + "/libplugin.so", new byte[] {7, 7, 7});
        put(zip, "lib/no-such-abi/libother.so", new byte[] {9});
        zip.close();
        File libDir = tmp.newFolder("pluginlib");

        PluginTracker.instance.copyNativeLibs(ApplicationProvider.getApplicationContext(), apk.getPath(),
                libDir.getPath());

        assertArrayEquals(new String[] {"libplugin.so"}, libDir.list());
        byte[] copied = new byte[3];
        FileInputStream in = new FileInputStream(new File(libDir, "libplugin.so"));
        assertEquals(3, in.read(copied));
        in.close();
        assertArrayEquals(new byte[] {7, 7, 7}, copied);
        assertFalse(new File(libDir, "libother.so").exists());
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
