/*
 * Supplies bonded Bluetooth devices as a device-info source with type id 6 and the Bluetooth
 * channel type. getDevices joins per-device "name,address,type" records with ";". isAvailable
 * reports whether the app holds the BLUETOOTH permission.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Set;

public class BluetoothInfoProvider extends BaseDeviceInfo {


    public BluetoothInfoProvider(Context context, int messageSeparator) {
        super(context, messageSeparator);
    }

    @Override
    public int getTypeId() {
        return 6;
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.Bluetooth;
    }

    @Override
    public String getDevices() {
        // 蓝牙名称,蓝牙地址,蓝牙类型，以";"隔开
        StringBuilder b = new StringBuilder();
        // Any Throwable, including a null default adapter on hardware without Bluetooth, is
        // swallowed; whatever records were appended before the failure are still returned.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            if (!PushHelper.isCollectionEmpty(devices)) {
                int count = 0;
                for (BluetoothDevice device : devices) {
                    // The limit is checked before appending, so counts 0 through 10 all pass and
                    // at most 11 devices are listed.
                    if (count > 10) {
                        break;
                    }
                    // The separator goes before every record except the first, so the result has
                    // no trailing ";".
                    if (b.length() > 0) {
                        b.append(";");
                    }
                    b.append(device.getName());
                    b.append(",");
                    b.append(device.getAddress());
                    b.append(",");
                    int currentApiVersion = Build.VERSION.SDK_INT;
                    // The device type is appended as its integer constant.
                    b.append(device.getType());
                    count++;
                }
            }
        } catch (Throwable e) {

        }
        return b.toString();
    }

    @Override
    public boolean isAvailable() {
        // Checks the permission for this app's own package through the PackageManager rather than
        // asking the context directly.
        return context.getPackageManager().checkPermission(Manifest.permission.BLUETOOTH, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
