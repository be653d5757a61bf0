/*
 * Runs an Android background service that drives a Z-Wave USB dongle through ZwaveCtrl and
 * ZwaveData and passes its reports to bound clients. A Runnable reposts itself on a main-thread
 * Handler and moves through three states, read from the static flags ZWave.usbIsReady,
 * ZWave.isWaiting and isSendReady: getting USB permission, one arming tick, then polling for
 * notifications every 100 ms. Reports and command results both go to mHandler as REPORT_MSG, which
 * sends them to every callback registered through the IRemoteService binder. Commands arrive
 * through the IZWaveApiService binder, and a USB broadcast receiver wakes waiters when permission
 * is granted and resets state on detach.
 */
package tw.com.privavan.z_dongle.ui;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.garvoza.znjj_0_7.application.GlobalApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.privavan.z_dongle.IRemoteService;
import tw.com.privavan.z_dongle.IRemoteServiceCallback;
import tw.com.privavan.z_dongle.IZWaveApiService;
import tw.com.privavan.z_dongle.sdk.ZWave;
import tw.com.privavan.z_dongle.sdk.ZwaveCtrl;
import tw.com.privavan.z_dongle.sdk.ZwaveData;

public class ZDongleService extends Service {
	
	private final static String TAG = "ZDongleService";
	
	private static final int REPORT_MSG = 1;
	/**
	 * Static, so it outlives any one service instance; InitializeService and the detach handler
	 * set it back to false so the arming step runs again.
	 */
	private static boolean isSendReady = false;
	private static final String ACTION_USB_PERMISSION = "tw.com.privavan.z_dongle.USB_PERMISSION";
	final RemoteCallbackList<IRemoteServiceCallback> mCallbacks = new RemoteCallbackList<IRemoteServiceCallback>();
	public Context context;
	private GlobalApplication application;
	/**
	 * Created on the thread that builds the service, so updateLoop runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	/**
	 * The 100 ms tick of updateLoop, in the milliseconds postDelayed counts; the no-USB branch
	 * waits ten ticks, 1000 ms.
	 */
	private final long tickMillis = 100;
	private USBBroadcastReceiver broadcastreceiver = null;
	int mValue = 0;
	private ZwaveCtrl mZwaveCtrl = null;
	
	@Override
	public void onCreate() {
		super.onCreate();		
		
		Log.d(TAG, "onCreate");
		
		InitializeService();		
	}
	
	/**
	 * Runs on its looper, so callback broadcasts are serialized even when sendCommand results come
	 * from worker threads.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				case REPORT_MSG:
					// Each beginBroadcast must be closed by finishBroadcast before the next one; N
					// is the number of callbacks in this snapshot.
					final int N = mCallbacks.beginBroadcast();
		            for (int i = 0; i < N; i++) {
		                try {
		                    mCallbacks.getBroadcastItem(i).onZServiceNotification((String)msg.obj);
		                } catch (RemoteException e) {
		                    // The RemoteCallbackList will take care of removing
		                    // the dead object for us.
		                }
		            }
		            mCallbacks.finishBroadcast();
					break;
		
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};
	
	private Runnable updateLoop = new Runnable() {
		@Override
		public void run() {

			// No USB link yet: once permission is held, a new ZwaveCtrl is built and waiting is
			// cleared; otherwise, if no request is pending, findZDongle is tried again, and a true
			// result marks a request as pending so it is not repeated on each pass.
			if (ZWave.usbIsReady == false) {
				isSendReady = false;
				if (mZwaveCtrl.getUSBPermission()) {
					Log.d(TAG, "mZwaveCtrl.getUSBPermission() = " + mZwaveCtrl.getUSBPermission());
					mZwaveCtrl = new ZwaveCtrl(context);
					ZWave.isWaiting = false;
				} else if (ZWave.isWaiting == false) {
					if(mZwaveCtrl.findZDongle())
						ZWave.isWaiting = true;
				}				
				
				handler.postDelayed(this, tickMillis * 10);
			} else if (ZWave.usbIsReady == true && isSendReady == false) {
				
				if (ZWave.usbIsReady)
				    isSendReady = true;
				
				handler.postDelayed(updateLoop, tickMillis);
			} else {
				// Polling is skipped while isWaiting is set, but the loop still reposts itself and
				// resumes once the flag clears.
				if (ZWave.isWaiting == false) {				
					
					String strDataReport = ZwaveData.ZWaveReadNotification();
					// A null read means no report is pending and nothing is broadcast.
					if (strDataReport != null) {
						Message msg = new Message();
						msg.what = REPORT_MSG;
						msg.obj = strDataReport;
						
						Log.i(TAG, "[updateLoop()] Call ZwaveData.zwave_command DataReport = "+strDataReport);

						mHandler.sendMessage(msg);
					}							
				}
								 
				handler.postDelayed(updateLoop, tickMillis);
			}
		}						
	};		
	
	/**
	 * The IRemoteInterface is defined through IDL
	 */
	private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {
		// Null callbacks are ignored, so the list holds only real registrations.
		public void registerCallback(IRemoteServiceCallback cb) {
			if (cb != null)
				mCallbacks.register(cb);

		}

		public void unregisterCallback(IRemoteServiceCallback cb) {
			if (cb != null)
				mCallbacks.unregister(cb);

		}
	};
	
	private final IZWaveApiService.Stub mZWaveApiBinder = new IZWaveApiService.Stub() {
		@Override
		public int getPid() throws RemoteException {
			return android.os.Process.myPid();
		}
		@Override
		public void basicTypes(int anInt, long aLong, boolean aBoolean,
				float aFloat, double aDouble, String aString)
				throws RemoteException {
		}

		@Override
		public void sendCommand(String type, String cmd)
				throws RemoteException {
			
			// Wraps the pair as a one-element JSON array; for type "x" and cmd "y", the string
			// sent is an array holding one object with those two keys.
			JSONObject jobj = new JSONObject();
			JSONArray jarry = new JSONArray();
			try {
				jobj.put("type", type);
				jobj.put("cmd", cmd);
				jarry.put(jobj);					
			} catch (JSONException e) {
				e.printStackTrace();
			}				
			
			final String sendCmd = jarry.toString();
			
			// Sends the command off the binder thread and reports the result to the callbacks
			class SendCommand implements Runnable {
			    
			    public void run() {
			    	Message msg = new Message();
					msg.what = REPORT_MSG;
					msg.obj = ZwaveData.ZWaveSendCommand(sendCmd);
					mHandler.sendMessage(msg);
			    }
			}
			SendCommand req = new SendCommand();
			// A new thread per call keeps the binder thread from blocking on ZWaveSendCommand, so
			// results can reach callbacks in a different order from the calls.
			Thread thread = new Thread(req);
			thread.start();
			
		}

	};	

	public class ZSerialBinder extends Binder {
        ZDongleService getService() {
            return ZDongleService.this;
        }
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// The intent action picks the interface: clients bind with the AIDL interface's class
		// name, and any other action gets null, so no binder is handed out.
		if (IRemoteService.class.getName().equals(intent.getAction())) {
            return mBinder;
        }
		
		if (IZWaveApiService.class.getName().equals(intent.getAction())) {
            return mZWaveApiBinder;
        }
		
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Teardown stops the controller, kills the callback list so no client gets later reports,
		// and drops queued REPORT_MSG messages and pending loop posts so neither runs after
		// destruction.
		mZwaveCtrl.exit();
		mCallbacks.kill();
        mHandler.removeMessages(REPORT_MSG);
        
        handler.removeCallbacks(updateLoop);
		
		if(broadcastreceiver != null) 
			unregisterReceiver(broadcastreceiver);
		super.onDestroy();
	}
	
	private void InitializeService()
	{
		// The flags are static, so they are cleared here; the receiver is registered before the
		// first loop tick so a permission result from findZDongle can be received.
		context = this;
		application = ((GlobalApplication) this.getApplication());		
		isSendReady = false;
		ZWave.isWaiting = false;
		ZWave.usbIsReady = false;
		
		broadcastreceiver = new USBBroadcastReceiver();
		registerUSBReceiver();
		mZwaveCtrl = new ZwaveCtrl(context);
		
		handler.postDelayed(updateLoop, tickMillis);
	}
	
	public void registerUSBReceiver(){
        final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

        // Register to receive attach/detach messages
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

        registerReceiver(broadcastreceiver, filter);
	}
	
	// Handles USB permission results and device detachment
 	public class USBBroadcastReceiver extends BroadcastReceiver {
		
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
    	
		    String action = intent.getAction();
		    
		    if (ACTION_USB_PERMISSION.equals(action)) {
		    	// Any permission answer, granted or not, clears isWaiting so updateLoop can ask
		    	// again.
		    	ZWave.isWaiting = false;
		        synchronized (this) {
		        	
		            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

		            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
		                if(device != null){
		                	if(mZwaveCtrl == null) {
		                		mZwaveCtrl = new ZwaveCtrl(context);
		                	}
		                    // Wakes every thread waiting on ZwaveCtrl.lockObject once permission
		                    // is granted for a non-null device.
		                    synchronized (ZwaveCtrl.lockObject) {
		                    	ZwaveCtrl.lockObject.notifyAll();
		                    }
		                }
		            }
		        }
		    }		        
    	
		    if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
		        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		        if(device != null){
		            // On detach the controller is closed and all three flags are reset so
		            // updateLoop falls back to the permission branch; then the whole application
		            // is told to exit.
		            mZwaveCtrl.exit();
		            
		            isSendReady = false;
					ZWave.isWaiting = false;
					ZWave.usbIsReady = false;
					
					application.exit();
		        }
		    }
    	}
    }
}
