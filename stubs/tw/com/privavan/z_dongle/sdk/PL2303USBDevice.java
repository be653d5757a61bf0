package tw.com.privavan.z_dongle.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Stand-in for the USB-serial driver of the Z-Wave dongle (PL2303 / Z-Wave USB stick), a device
 * that cannot be had here. It keeps the members the dongle SDK (ZDongleInit) calls and no USB I/O:
 * the bytes the SDK writes to an opened port are kept in one buffer that a test or a try takes
 * with takeWritten(), and the bytes a test or a try hands over with feed() are what read() returns
 * and what getInputStream().available() counts. There is one serial line, shared by every instance
 * (the SDK only ever uses port 0); reset() empties both directions.
 */
public class PL2303USBDevice {

	public enum BaudRate { B1200, B2400, B4800, B9600, B19200, B38400, B57600, B115200 }
	public enum DataBits { D5, D6, D7, D8 }
	public enum StopBits { S1, S2 }
	public enum Parity { NONE, ODD, EVEN, MARK, SPACE }
	public enum FlowControl { OFF, RTSCTS }

	// 网关写给加密狗的字节
	private static final ByteArrayOutputStream written = new ByteArrayOutputStream();
	// 加密狗送给网关、尚未读走的字节
	private static final LinkedList<Byte> received = new LinkedList<Byte>();

	public UsbDevice udevice;
	private Context context;
	private boolean opened = false;
	private BaudRate baudRate = BaudRate.B115200;
	private DataBits dataBits = DataBits.D8;
	private StopBits stopBits = StopBits.S1;
	private Parity parity = Parity.NONE;
	private FlowControl flowControl = FlowControl.OFF;

	public PL2303USBDevice(Context context, UsbDevice device) {
		this.context = context;
		this.udevice = device;
	}

	/** Hands bytes to the line as if the dongle had sent them. */
	public static void feed(byte[] bytes) {
		synchronized (received) {
			for (byte b : bytes)
				received.add(b);
		}
	}

	/** Returns the bytes written to the dongle since the last call, and forgets them. */
	public static byte[] takeWritten() {
		synchronized (written) {
			byte[] out = written.toByteArray();
			written.reset();
			return out;
		}
	}

	public static void reset() {
		synchronized (written) {
			written.reset();
		}
		synchronized (received) {
			received.clear();
		}
	}

	public boolean Initialize() {
		opened = udevice != null;
		return opened;
	}

	// 默认串口参数 115200,N,8,1
	public boolean setCOMSetting() {
		if (!opened)
			return false;
		setup(BaudRate.B115200, DataBits.D8, StopBits.S1, Parity.NONE, FlowControl.OFF);
		return true;
	}

	public void setup(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl) {
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
		this.flowControl = flowControl;
	}

	public void Close() {
		opened = false;
	}

	public int writebyte(byte[] buf, int offset, int size) {
		if (!opened)
			return -1;
		synchronized (written) {
			written.write(buf, offset, size);
		}
		return size;
	}

	/** Takes up to size buffered bytes without waiting; 0 when none are there. */
	public int read(byte[] buf, int size) {
		if (!opened)
			return 0;
		int n = 0;
		synchronized (received) {
			while (n < size && n < buf.length && !received.isEmpty())
				buf[n++] = received.removeFirst();
		}
		return n;
	}

	public InputStream getInputStream() {
		return new InputStream() {
			@Override
			public int read() {
				byte[] one = new byte[1];
				return PL2303USBDevice.this.read(one, 1) == 1 ? (one[0] & 0xFF) : -1;
			}

			@Override
			public int available() {
				if (!opened)
					return 0;
				synchronized (received) {
					return received.size();
				}
			}
		};
	}

	public static BaudRate String2BaudRate(String s) {
		for (BaudRate b : BaudRate.values()) {
			if (b.name().substring(1).equals(s.trim()))
				return b;
		}
		return BaudRate.B9600;
	}

	public static Parity String2Parity(String s) {
		String p = s.trim().toUpperCase();
		for (Parity v : Parity.values()) {
			if (v.name().equals(p) || v.name().substring(0, 1).equals(p))
				return v;
		}
		return Parity.NONE;
	}

	public static DataBits String2DataBits(String s) {
		for (DataBits d : DataBits.values()) {
			if (d.name().substring(1).equals(s.trim()))
				return d;
		}
		return DataBits.D8;
	}

	public static StopBits String2StopBits(String s) {
		for (StopBits v : StopBits.values()) {
			if (v.name().substring(1).equals(s.trim()))
				return v;
		}
		return StopBits.S1;
	}
}
