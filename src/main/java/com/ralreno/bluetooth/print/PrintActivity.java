/*
 * Prints a JSON string, passed in the "printdata" extra, to a Bluetooth printer. onCreate asks the
 * user to enable Bluetooth or opens BluetoothDeviceList, registers the two receivers and binds
 * IGpService; onActivityResult stores the chosen address in printer.label. okButtonClicked leads
 * to connectPrinter, which opens the port through the service. The later "action.connect.status"
 * broadcast with status 5 sets printer.connectFlag and calls printText, which builds the command
 * bytes, sends them Base64-encoded and finishes the activity.
 */
package com.ralreno.bluetooth.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.IGpService;
import unnamed.PrintCommand;
import unnamed.PrinterErrorCode;
import unnamed.PrinterPortParameters;
import unnamed.BoxReader;

//Port parameters setting Dialog
public class PrintActivity extends Activity {
	/**
	 * Request codes that onActivityResult switches on, to tell the enable-Bluetooth result from
	 * the device-list result.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_CONNECT_DEVICE = 3;
	/**
	 * Passed to every service call and matched against the "printer.id" extra; connectPrinter
	 * overwrites it.
	 */
	public int printerId = 0;

	public TextView bluetoothAddressView;
	public Button okButton;
	public EditText ipEditText;
	public EditText portEditText;
	public String printData;
	/**
	 * Set by PrintServiceConnection once binding completes and cleared on disconnect; aclReceiver
	 * returns early while it is null.
	 */
	public IGpService printerService;
	public PrinterPortParameters printer;
	public PrintServiceConnection serviceConnection = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(R.layout.dialog_bluetoothprint);

		bluetoothAddressView = (TextView) this.findViewById(R.id.tvPortInfo);
		okButton = (Button) this.findViewById(R.id.btOk);
		ipEditText = (EditText) findViewById(R.id.etIpAddress);
		portEditText = (EditText) findViewById(R.id.etPortNumber);

		if (getIntent().hasExtra("printdata")) {
			this.printData = getIntent().getStringExtra("printdata");
		}
		printer = new PrinterPortParameters();
		okButton.setVisibility(View.GONE);
		bluetoothAddressView.setVisibility(View.GONE);
		// isConnectionValid and connectPrinter only open a port when timeOut is 4, so this default
		// is what lets a chosen device address pass the check.
		printer.timeOut = 4;

		requestBluetooth();

		// Register for printer connection status broadcasts
		IntentFilter filter = new IntentFilter();

		filter.addAction("action.connect.status");
		registerReceiver(statusReceiver, filter);

		filter = new IntentFilter();
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		registerReceiver(aclReceiver, filter);
		// service connection
		this.serviceConnection = new PrintServiceConnection();
		Log.info("SamleApp", "connection");
		// Android 5.0 and later reject implicit service intents in bindService, so the intent is
		// limited to this app's own package.
		Intent intent = new Intent("com.gprinter.aidl.GpPrintService");
		intent.setPackage(getPackageName());
		bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the two registerReceiver calls and the bindService made in onCreate.
		unregisterReceiver(statusReceiver);
		unregisterReceiver(aclReceiver);
		unbindService(serviceConnection);
	}

	public static void showToast(PrintActivity activity, String message) {
		Toast.makeText(activity.getApplicationContext(),
				message, Toast.LENGTH_SHORT).show();
	}

	public final void showMessage(String message) {
		Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}

	// Bluetooth request
	public void requestBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {

			Toast.makeText(getApplicationContext(),
					"Bluetooth is not supported by the device",
					Toast.LENGTH_SHORT).show();
		} else if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

		}
	}

	// connect oprinter the state reception
	public BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The status extra defaults to 0, so a broadcast without it counts as a disconnect;
			// only statuses 0, 2, 4 and 5 are acted on.
			if ("action.connect.status".equals(intent.getAction())) {
				// connect status=0 is disconnected
				// connect status=2 is being connected
				// connect status=5 is connected
				int status = intent.getIntExtra("connect.status", 0);
				// 0 represents the first printer
				int id = intent.getIntExtra("printer.id", 0);
				Log.verbose("SamleApp", "connect status " + status);
				if (status == 2) {
					PrintActivity.this.setProgressBarIndeterminateVisibility(true);
					// connectFlag changes only for the printer this activity is using.
					if (id == printerId) {
						PrintActivity.this.printer.connectFlag = false;
					}
				} else if (status == 0) {
					PrintActivity.this.setProgressBarIndeterminateVisibility(false);
					if (id == printerId) {
						PrintActivity.this.printer.connectFlag = false;
					}

				} else if (status == 5) {
					PrintActivity.this.setProgressBarIndeterminateVisibility(false);
					if (id == printerId) {
						PrintActivity.this.printer.connectFlag = true;
					}
					// printText runs on every status 5 broadcast, whatever its printer id, and it
					// finishes the activity.
					PrintActivity.this.printText();//打印
				} else if (status == 4) {

					PrintActivity.this.setProgressBarIndeterminateVisibility(false);
					PrintActivity.showToast(PrintActivity.this, "Please use Gprinter!");
				}
			}

		}
	};

	/**
	 * Returns true only when timeOut is 4 and label is non-empty. A device picked from the list
	 * sets label to its address and keeps the default timeOut of 4, so it passes; after
	 * okButtonClicked with port text 9100, timeOut is 9100 and the check fails.
	 */
	public Boolean isConnectionValid(PrinterPortParameters printer) {

		if( printer.timeOut == 4 &&
				!printer.label.equals("")){
			return true;
		}

		return false;
	}

	/**
	 * 这里编写打印需要的机制，看各家的API使用参考编写
	 */
	public final void printText() {
		try {
			// The finally block still finishes the activity after this early return.
			if (TextUtils.isEmpty(this.printData)) {
				this.showMessage(this.getString(R.string.print_content_null));
				return;
			}
			
			// printData must be a JSON array of objects; a parse error, or a text item without
			// "text", lands in the catch below.
			JSONArray arr = new JSONArray(this.printData);
			
			PrintCommand esc = new PrintCommand();

			int len = arr.length();
			esc.addBytes(new byte[] { 27, 0x64, 3 });
			for (int i = 0; i < len; i++) {
				JSONObject o = arr.getJSONObject(i);
				// Objects with no "type" are treated as text; any type other than "1" adds
				// nothing.
				String type = "1";
				if (o.has("type")) {
					type = o.getString("type");
				}
				if ("1".equals(type)) {
					//text
					//居左，大小正常
					esc.addBytes(new byte[] { 27, 0x61, (byte) PrintCommand.Alignment.LEFT.value });
					// Bold applies only when "bold" is present and true; the other three
					// print-mode toggles stay off.
					boolean bold = (o.has("bold") && o.getBoolean("bold"));
					// 把数据加入到打印命令
					esc.addPrintModes(PrintCommand.Font.FONTA, bold ? PrintCommand.Toggle.ON : PrintCommand.Toggle.OFF,
							PrintCommand.Toggle.OFF, PrintCommand.Toggle.OFF, PrintCommand.Toggle.OFF);
					esc.addText(o.getString("text"));
				}
			}
			// send lines
			esc.addBytes(new byte[] { 0x0A });
			
			//获取发送的十六进制数据
			Vector<Byte> datas = esc.commands;
			
			byte[] bytes = ArrayUtils.toPrimitive(datas.toArray(new Byte[datas
					.size()]));

			// The encoded bytes go to the service as a string through setPrinterAddress, together
			// with the current printerId.
			String str = Base64.encodeToString(bytes, Base64.DEFAULT);

			// 调用打印方法
			int rel = printerService.setPrinterAddress(this.printerId, str);
			// The service's int result is used as an ordinal into PrinterErrorCode.values(); any
			// code but SUCCESS is shown as a toast.
			PrinterErrorCode r = PrinterErrorCode
					.values()[rel];
			if (r != PrinterErrorCode.SUCCESS) {
				Toast.makeText(this.getApplicationContext(),
						BoxReader.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the empty-data return and any exception, so the
			// activity closes after each print attempt.
			this.finish();
		}
	}

	// The BroadcastReceiver that listens for bluetooth broadcasts
	public final BroadcastReceiver aclReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Until the service is bound there is no port to close.
			if (printerService == null) {
				return;
			}
			// When action is ACL_DISCONNECTED,close the port.
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				try {
					// Closes the port of the current printerId; a RemoteException is only logged.
					printerService.closePort(printerId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// When action is ACL_DISCONNECT_REQUESTED,close the port.
			if ("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED"
							.equals(action)) {
				try {
					printerService.closePort(printerId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public class PrintServiceConnection implements ServiceConnection {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.info("SamleApp", "onServiceDisconnected() called");
			printerService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			printerService = IGpService.Stub
					.asInterface(service);
		}
	}

	/**
	 * Overwrites printer.label with the typed IP text and timeOut with the port number, then
	 * connects printer 0; port text that is not a number makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public void okButtonClicked(View v) {
		String strIp = ipEditText.getText().toString();
		String strPort = portEditText.getText().toString();

		printer.setLabel(strIp);
		printer.setTimeOut(Integer.valueOf(strPort).intValue());
		connectPrinter(0);
	}
	
	// Opens the port, or prints right away when already connected
	public void connectPrinter(int printerId) {
		this.printerId = printerId;
		Log.debug("SamleApp", String.valueOf(printer.connectFlag));
		// Not yet connected: validate, close any open port, then reopen; the print itself waits
		// for the status 5 broadcast.
		if (printer.connectFlag == false) {
			
			if (!isConnectionValid(printer)) {
				showMessage(getString(R.string.port_parameters_wrong));
				return;
			}
			
			try {
				printerService.closePort(printerId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// If openPort throws, result stays 0 and is read as ordinal 0 below.
			int portType = 0;
			int result =0;
			//define result variable
			
			if (printer.timeOut == 4) {
				try {
					result = printerService.openPort(printerId, printer
							.timeOut, printer.label, portType);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			PrinterErrorCode r = PrinterErrorCode
					.values()[result];
			
			Log.debug("SamleApp", "result :" + String.valueOf(r));
			if (r != PrinterErrorCode.SUCCESS) {
				// An already open device counts as connected, so the next connectPrinter call
				// prints right away.
				if (r == PrinterErrorCode.DEVICE_ALREADY_OPEN) {
					printer.connectFlag = true;
				}else {
					String msg = BoxReader.getErrorText(r);
					Toast.makeText(this.getApplicationContext(),
							msg, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (printer.connectFlag == true) {

			printText();

		}
	}
	
	// Results of the Bluetooth enable request and of the device list
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// Bluetooth is on, let the user pick a device
			if (resultCode == Activity.RESULT_OK) {
				Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			} else {
				// If the user declines to turn Bluetooth on, only a toast is shown and the
				// activity stays open.
				Toast.makeText(this, R.string.bluetooth_is_not_enabled,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_CONNECT_DEVICE:
			// A picked device's address becomes printer.label and the OK button appears; on cancel
			// nothing changes.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String address = bundle.getString("device_address");
				bluetoothAddressView.setVisibility(View.VISIBLE);
				bluetoothAddressView.setText(getString(R.string.bluetooth_address) + address);
				okButton.setVisibility(View.VISIBLE);
				printer.label = address;

			}
		default:
			break;
		}
	}
}
