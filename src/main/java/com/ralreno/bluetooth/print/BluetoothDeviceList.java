package com.ralreno.bluetooth.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.util.Set;

/**
 * This Activity appears as a dialog. It lists any paired devices and
 * devices detected in the area after discovery. When a device is chosen
 * by the user, the MAC address of the device is sent back to the parent
 * Activity in the result Intent.
 */
public class BluetoothDeviceList extends Activity {

	// Member fields
	public BluetoothAdapter bluetoothAdapter;
	public ArrayAdapter<String> pairedAdapter;
	public ArrayAdapter<String> newDevicesAdapter;
	public ListView pairedDevicesList = null;
	public ListView newDevicesList = null;
	public TextView pairedDevicesTitle = null;
	public TextView newDevicesTitle = null;
	public Button scanButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView. It enables the title-bar spinner that
		// startScan turns on and the discovery-finished broadcast turns off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.dialog_bluetooth_list);

		Log.debug("DeviceListActivity", "On Create");

		// Initialize the button to perform device discovery
		pairedDevicesTitle = (TextView) findViewById(R.id.tvPairedDevices);
		pairedDevicesList = (ListView) findViewById(R.id.lvPairedDevices);

		newDevicesTitle = (TextView) findViewById(R.id.tvNewDevices);
		newDevicesList = (ListView) findViewById(R.id.lvNewDevices);

		scanButton = (Button) findViewById(R.id.btBluetoothScan);
		// The button hides itself when tapped, so from the UI a scan can be started only once per
		// activity instance.
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					v.setVisibility(Button.GONE);
					startScan(BluetoothDeviceList.this);
			}
		});
		
		this.setupDeviceLists();
	}
	
	/**
	 * 初始化连接和初始化数据
	 */
	public void setupDeviceLists() {
		
		pairedAdapter = new ArrayAdapter<String>(this, R.layout.bluetooth_device_name_item);
		newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.bluetooth_device_name_item);
		
		pairedDevicesList.setAdapter(pairedAdapter);
		pairedDevicesList.setOnItemClickListener(deviceClickListener);

		newDevicesList.setAdapter(newDevicesAdapter);
		newDevicesList.setOnItemClickListener(deviceClickListener);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver handles both actions. The single unregisterReceiver call in onDestroy
		// removes both registrations.
		this.registerReceiver(discoveryReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(discoveryReceiver, filter);

		// Get the local Bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			finish();
			return;
		}

		// Get a set of currently paired devices
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();

		// If there are paired devices, add each one to the ArrayAdapter
		if (pairedDevices.size() > 0) {
			// The paired-devices title appears only when at least one bonded device exists.
			pairedDevicesTitle.setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				// Each row is the name, a newline, then the MAC address. The click handler relies
				// on the address being the last 17 characters.
				pairedAdapter.add(device.getName() + "\n"
						+ device.getAddress());
			}
		} else {
			String noDevices = getResources().getText(R.string.none_paired).toString();
			// This placeholder row has no address. The click listener compares against the same
			// string to ignore it.
			pairedAdapter.add(noDevices);
		}
	}

	// The on-click listener for all devices in the ListViews
	public AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			// 取消搜索
			bluetoothAdapter.cancelDiscovery();

			// 获取蓝牙MAC地址
			String info = ((TextView) v).getText().toString();
			String empty = getResources().getText(R.string.none_paired).toString();
			String noDevice = getResources().getText(
					R.string.none_bluetooth_device_found).toString();
			Log.info("tag", info);
			// Placeholder rows carry no address, so clicking them does nothing.
			if (info.equals(empty) || info.equals(noDevice)) {
				return;
			}

			// A MAC address written as six hex pairs with five colons is 17 characters. For
			// example, "Printer\n00:11:22:33:44:55" yields "00:11:22:33:44:55".
			String address = info.substring(info.length() - 17);

			Intent intent = new Intent();
			// PrintActivity reads this key in onActivityResult and stores it as the printer
			// address.
			intent.putExtra("device_address", address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	// The BroadcastReceiver that listens for discovered devices and
	// changes the title when discovery is finished
	public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 发现一台设备
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are already in the paired list, so only unbonded ones are added
				// here.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					newDevicesAdapter.add(device.getName() + "\n"
							+ device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setProgressBarIndeterminateVisibility(false);
				setTitle(R.string.select_bluetooth_device);
				Log.info("tag", "finish discovery"
						+ newDevicesAdapter.getCount());
				// If discovery found nothing, a placeholder row appears. Clicking it is ignored.
				if (newDevicesAdapter.getCount() == 0) {
					String noDevice = getResources().getText(
							R.string.none_bluetooth_device_found).toString();
					newDevicesAdapter.add(noDevice);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Make sure we're not doing discovery anymore
		if (bluetoothAdapter != null) {
			// Discovery is system-wide and would keep running after this activity is gone.
			bluetoothAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		if (discoveryReceiver != null) {
			unregisterReceiver(discoveryReceiver);
		}
	}
	// start discovery
	public static void startScan(final BluetoothDeviceList activity) {

		// The spinner and "scanning" title stay until ACTION_DISCOVERY_FINISHED arrives.
		activity.setProgressBarIndeterminateVisibility(true);
		activity.setTitle(R.string.scaning);
		activity.newDevicesTitle.setVisibility(View.VISIBLE);
		activity.newDevicesList.setVisibility(View.VISIBLE);
		// A discovery that is already running is cancelled first, so startDiscovery begins a fresh
		// scan.
		if (activity.bluetoothAdapter.isDiscovering()) {
			activity.bluetoothAdapter.cancelDiscovery();
		}
		activity.bluetoothAdapter.startDiscovery();
	}
}
