/*
 * Finds USB serial adapters that match two vendor/product ID pairs and wraps each one in a
 * PL2303USBDevice. The devices are kept in a static list that all instances share, along with the
 * static COM_ helpers, which address ports by list index. initZWaveDongle opens and configures
 * each permitted device and sets ZWave.usbIsReady. For a device without permission, it starts a
 * thread that requests permission and then blocks on lockObject until something notifies it. exit
 * stops everything, closes the ports and empties the list.
 */
package tw.com.privavan.z_dongle.sdk;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.RemoteException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ZDongleInit {

	/**
	 * This action is the broadcast intent that the system fires when the user answers the USB
	 * permission dialog.
	 */
	private static final String ACTION_USB_PERMISSION = "tw.com.privavan.z_dongle.USB_PERMISSION";
	private static final int VID_PROLIFIC = 0x067B;
	private static final int PID_PROLIFIC = 0x2303;
	private static final int PID_SIGMA = 0x0200;
	private static final int VID_SIGMA = 0x0658;
	/**
	 * The list is static, so every instance and the static COM_ methods see the same devices, and
	 * index 0 is the first match found.
	 */
	private static LinkedList<PL2303USBDevice> SerialList = new LinkedList<PL2303USBDevice>();
	private UsbManager mUsbManager;
	public static boolean isRun = false;
	public static boolean wait_stop = false;
	/**
	 * Permission threads block in Wait on this monitor until notify is called on it.
	 */
	public static theLock lockObject = new theLock();
	private Context context = null;

	public static class theLock {
	}

	public ZDongleInit(Context context) {
		this.context = context;
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}
	
	public void stop() {
		wait_stop = true;
		isRun = false;
		ZwaveCtrl.chinatelecom.close_usb();
	}

	public void Initialize() {
		initZWaveDongle();
	}

	public LinkedList<PL2303USBDevice> getPL2303USBDeviceList(){
		return SerialList;
	}

	public void addSerial(PL2303USBDevice rs232) {
		SerialList.add(rs232);
	}

	public void removeSerial(PL2303USBDevice rs232) {
		SerialList.remove(rs232);
	}

	/**
	 * Closes each device before clearing the list, so no port remains open once it is unreachable,
	 * then marks USB as not ready.
	 */
	public void exit() {
		stop();
		for (int i = 0 ; i < SerialList.size() ; i++) {
			SerialList.get(i).Close();
		}
		SerialList.clear();
		ZWave.usbIsReady = false;
	}

	/**
	 * Accepts either the VID_PROLIFIC/PID_PROLIFIC pair or the VID_SIGMA/PID_SIGMA pair; a null
	 * device gives false.
	 */
	public boolean IsRS232device(UsbDevice device) {
		return device != null 
				&& ((device.getProductId() == PID_PROLIFIC && device.getVendorId() == VID_PROLIFIC)
						|| (device.getProductId()==PID_SIGMA && device.getVendorId()==VID_SIGMA));
	}

	@SuppressLint("NewApi")
	public boolean findZDongle() {
		PL2303USBDevice rs232;
		UsbDevice device;
		SerialList.clear();
		HashMap<String, UsbDevice> deviceList = this.mUsbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		while (deviceIterator.hasNext()) {
			device = deviceIterator.next();
			if (IsRS232device(device)) {
				rs232 = new PL2303USBDevice(context, device);
				SerialList.add(rs232);
				askPermission(device);
				return true;
			}
		}
		return false;
	}

	// Only the first device in the list is checked.
	public boolean getUSBPermission() {
		// The loop returns on its first pass, and an empty list falls through to false.
		Iterator<PL2303USBDevice> iterator = SerialList.iterator();
		PL2303USBDevice usb;
		while (iterator.hasNext()) {
			usb = iterator.next();
			return mUsbManager.hasPermission(usb.udevice);
		}
		return false;
	}

	/**
	 * Every matching device is added to the list, even one without permission or one that failed
	 * to open. ZWave.usbIsReady ends up holding the result of the last permitted device: if one
	 * opens and a later one fails, the flag is false.
	 */
	public void initZWaveDongle() {

        PL2303USBDevice rs232;

		UsbDevice device;

		SerialList.clear();

		HashMap<String, UsbDevice> deviceList = this.mUsbManager.getDeviceList();

		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		while (deviceIterator.hasNext()) {

			device = deviceIterator.next();
			if (IsRS232device(device)) {

					rs232 = new PL2303USBDevice(context, device);

					SerialList.add(rs232);

					if (mUsbManager.hasPermission(device)) {
						if (rs232.Initialize()) {
							ZWave.usbIsReady = rs232.setCOMSetting();
						} else {
							ZWave.usbIsReady = false;
						}
						// A failed device is closed but stays in SerialList, so its index still
						// counts for the COM_ calls.
						if (!ZWave.usbIsReady) {
							rs232.Close();
						}
					} else {
						// The request and the wait run on a new thread, so this loop continues and
						// returns without waiting for the user.
						AskOnePermission(device);
					}
		    }
         }
    }

	 public void askPermission(UsbDevice device) {

		// Devices that already have permission get no dialog.
		if (!mUsbManager.hasPermission(device)) {
			// FLAG_ONE_SHOT means this PendingIntent can fire only once, for this single answer.
			PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_ONE_SHOT);
			mUsbManager.requestPermission(device, mPermissionIntent);
		}
	}

	public void AskOnePermission(final UsbDevice device) {
		class OnePermission implements Runnable{
			public void run(){
				askPermission(device);
				Wait();
			}
		}
		OnePermission req = new OnePermission();
		Thread thread = new Thread(req);
		thread.start();
	}

	/**
	 * One thread asks for each device in turn and waits on lockObject after each request, so the
	 * next dialog appears only after a notify.
	 */
	public void AskAllPermission() {
		class AllPermission implements Runnable{
			public void run(){
				Iterator<PL2303USBDevice> iterator = SerialList.iterator();
				PL2303USBDevice usb;
				while (iterator.hasNext()) {
					usb = iterator.next();
					askPermission(usb.udevice);
					Wait();
				}
			}
		}
		AllPermission req = new AllPermission();
		Thread thread = new Thread(req);
		thread.start();
	}

	/**
	 * An interrupt only prints the trace, and the caller continues as if it had been notified.
	 */
	public static void Wait() {
		synchronized(lockObject) {
			try {
				lockObject.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	// PL2303USBDevice API
	public static void COM_WriteByte(int index, byte[] buffer, int offset, int size) throws RemoteException {
		// An out-of-range index is ignored silently and nothing is written.
		if( index < 0 || index >= SerialList.size() ) return ;
		SerialList.get(index).writebyte( buffer, offset, size );
	}
	public static int COM_ReadByte(int index, byte[] buffer, int size) throws RemoteException {
		if( index < 0 || index >= SerialList.size() ) return 0;
		return SerialList.get(index).read(buffer, size);
	}
	public static int COM_ReadAvailable(int index) {
		if( index < 0 || index >= SerialList.size() ) return 0;
		try {
			// Returns the number of bytes readable without blocking; an IOException gives 0.
			return SerialList.get(index).getInputStream().available();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
	public static int COM_Ports() throws RemoteException {
		return SerialList.size();
	}
	// setting: "baudrate,parity,databits,stopbits"
	public static boolean COM_Setting( int index, String setting ) throws RemoteException {
		// Fields are taken in the order baud rate, parity, data bits, stop bits, and extra fields
		// are ignored. A missing field keeps its default (9600, NONE, 8, 1), so a two-field string
		// sets only baud and parity. Flow control is always OFF. Any in-range index returns true.
		if( index < 0 || index >= SerialList.size() ) return false;
		int counter = 0;
		PL2303USBDevice.BaudRate B = PL2303USBDevice.BaudRate.B9600;
		PL2303USBDevice.DataBits D = PL2303USBDevice.DataBits.D8;
		PL2303USBDevice.StopBits S = PL2303USBDevice.StopBits.S1;
		PL2303USBDevice.Parity   P = PL2303USBDevice.Parity.NONE;
		PL2303USBDevice.FlowControl F = PL2303USBDevice.FlowControl.OFF;
		for( String s : setting.split(",") ) {
			switch( ++counter ) {
				case 1: B = PL2303USBDevice.String2BaudRate( s ); break;
				case 2: P = PL2303USBDevice.String2Parity( s ); break;
				case 3: D = PL2303USBDevice.String2DataBits( s ); break;
				case 4: S = PL2303USBDevice.String2StopBits( s ); break;
			}
		}
		SerialList.get(index).setup( B, D, S, P, F );
		return true;
	}
}
