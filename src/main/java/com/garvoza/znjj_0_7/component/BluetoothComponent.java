/*
 * Discovers Bluetooth LE devices, connects to them over GATT, and writes strings to
 * characteristics picked by service and characteristic UUID. A scan fills bluetoothDeviceMap
 * through mLeScanCallback. When the scan window ends, connect() opens one GATT per known mac. The
 * callback chain (connected, then services discovered) files each device's characteristics in
 * bluetoothGattCharacteristicMap. sendData reads that table, starting a scan or a reconnect and
 * polling until the service appears, then writes through the GATT stored for the mac. The maps are
 * static, so every instance shares the same devices and connections.
 */
package com.garvoza.znjj_0_7.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;

import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.VariableService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

@SuppressLint("NewApi")
public class BluetoothComponent {      
	
	static Logger log = Logger.getLogger(BluetoothComponent.class);
	public static DeviceDao deviceDao = new DeviceDao();
	private static VariableDao variableDao = new VariableDao();
	/**
	 * Concurrent maps, because the scan helper thread, callers of sendData and the Bluetooth
	 * callbacks (delivered on binder threads) all touch them. This one keys every device seen by a
	 * scan by address; entries are only added, so connect() retries all of them each time.
	 */
	public static  Map<String, BluetoothDevice> bluetoothDeviceMap = new ConcurrentHashMap<String, BluetoothDevice>();
	/**
	 * One GATT per mac; connect() drops an entry whose reconnect call fails and creates a new one
	 * in its place.
	 */
	public static  Map<String,BluetoothGatt> bluetoothGattMap = new ConcurrentHashMap<String,BluetoothGatt>();
	/**
	 * GATT callbacks receive only the BluetoothGatt, so onServicesDiscovered uses this reverse map
	 * to find the mac.
	 */
	public static  Map<BluetoothGatt,String> convertMap = new ConcurrentHashMap<BluetoothGatt,String>();
	/**
	 * mac, then service UUID string, then characteristic UUID string. Keys come from
	 * UUID.toString(), which is lowercase with hyphens, so serviceUDID and characterUDID must
	 * match that form.
	 */
	public static  Map<String,Map<String,Map<String, BluetoothGattCharacteristic>>> bluetoothGattCharacteristicMap = new ConcurrentHashMap<String,Map<String,Map<String, BluetoothGattCharacteristic>>>();

    public BluetoothAdapter mBluetoothAdapter;    
    public BluetoothManager bluetoothManager;
     
    /**
     * With a null manager the adapter stays null; openBluetooth then does nothing and scanLeDevice
     * logs and returns.
     */
    public BluetoothComponent(BluetoothManager bluetoothManager) {
        //初始化 Bluetooth adapter, 通过 bluetooth manager.
    	this.bluetoothManager = bluetoothManager;
    	if(bluetoothManager!=null) {
    		mBluetoothAdapter = bluetoothManager.getAdapter();
    	}
    	//打开蓝牙
    	openBluetooth();
    }
    
    /**
     * Dispatches on the "Func" entry. For "sendData", the connector's devid selects a stored
     * Device whose mac is the target, and serviceUDID, characterUDID and data come from the same
     * map. An unknown Func does nothing.
     */
    public void sendCommandByCode(Map<String,String> dataMap,Connector connector,Instruction ins) {
    	try {
	    	log.info("data:"+dataMap);
	    	if(connector == null || dataMap == null) {
	    		log.error("接口信息为null");
	    		return;
	    	}
	    	if(dataMap!=null) {
	    		String func = dataMap.get("Func");
	    		if(func == null) {
	    			log.error("Map信息为空");
	    			return;
	    		}
	    		if("stopScanLeDevice".equals(func)) { //暂停扫描蓝牙设备
	    			this.stopScanLeDevice();
	    		} else if("startScanLeDevice".equals(func)) {
	    			this.startScanLeDevice();
	    		} else if("connect".equals(func)) {
	    			this.connect();
	    		} else if("sendData".equals(func)) {
	    			Device device = null;
		    		if(connector!=null) {
		    			device = deviceDao.get(Integer.parseInt(connector.getDevid()));
		    		}
		    		if(device == null){
		    			log.error("未查询到设备信息");
		    			return;
		    		} else {
		    			if(device.getMac()==null || "".equals(device.getMac())) {
		    				log.error("设备未配置mac地址，设备ID为:"+device.getId()+",设备名称为:"+device.getName());
		    				return;
		    			}
		    			this.sendData(device.getMac(),dataMap.get("serviceUDID"),dataMap.get("characterUDID"),dataMap.get("data")); 
		    		}
	    		}
	    	}
    	} catch(Exception ex) {
    		// Anything thrown inside, including from the blocking sendData path, is only printed,
    		// so the caller never sees a failure.
    		ex.printStackTrace();
    	}
    }   
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void openBluetooth() {
    	// The condition reduces to: the adapter exists and is off. enable() returns before the
    	// radio has finished turning on.
    	if((mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() )&&mBluetoothAdapter!=null){
    	    mBluetoothAdapter.enable();
    	} 
	}
    
    public void startScanLeDevice(){       
    	// 5000*10 ms gives a 50 s scan before the helper thread stops it and calls connect().
    	scanLeDevice(true,5000*10,0);
    }
    
    public void stopScanLeDevice(){       
    	// Stops at once on the calling thread, without the connect() that follows a timed scan.
    	scanLeDevice(false,0,0);
    }
    
    /**
     * delayTime blocks the calling thread first. When enabling, a new thread stops the scan after
     * time ms and then calls connect(); with time 0 it stops at once.
     */
    public void scanLeDevice(final boolean enable,final int time,int delayTime){  
       if(delayTime>0) {
    	   try {
   			Thread.sleep(delayTime);
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
       }
   	   if(mBluetoothAdapter == null){
   		   Log.i("mBluetoothAdapter", "NULL");
   		   return;
   	   }
       if(enable){
           log.error("StartLeScen");
           mBluetoothAdapter.startLeScan(mLeScanCallback);
           new Thread(new Runnable() {
				public void run() {
                 try {
     				if(time>0) {
     					Thread.sleep(time);
     				}
     			} catch (InterruptedException e) {
     				e.printStackTrace();
     			}
                 log.error("StopLeScen");
       		     // stopLeScan must get the same callback object that started the scan; connect()
       		     // then runs on this helper thread.
       		     mBluetoothAdapter.stopLeScan(mLeScanCallback);
       		  connect();
       		  
       		  //扫描完成后，停止更新蓝牙设备列表，同时开始尝试连接所有蓝牙设备
		        }
           }).start();
        }else{
            
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
    
    public BluetoothManager getBluetoothManager() {
    	if(bluetoothManager == null) {
    		bluetoothManager = MainActivity.bluetoothManager;
    	}
    	return bluetoothManager;
    }
  
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback(){
        @Override  
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord){
        	// Only the first sighting of an address is stored and republished; repeated
        	// advertisements are ignored, so the database work in updateDeviceList runs once per
        	// new device.
        	if(!bluetoothDeviceMap.containsKey(device.getAddress())) {
        		bluetoothDeviceMap.put(device.getAddress(), device);
        		updateDeviceList();
        	}
            Log.i("onLeScan", "device.getAddress()"+device.getAddress());
        }       
    };  
    
    /**
     * For each known mac, an existing GATT is asked to reconnect and, if that call returns false,
     * closed and forgotten. A mac with no GATT gets a new connectGatt with autoConnect false.
     * Either way this only starts a connection; onConnectionStateChange reports when it is up.
     */
    public void connect() {
    	
    	log.error("建立连接 connect");
    	if(bluetoothDeviceMap==null || bluetoothDeviceMap.isEmpty()) {
    		return;
    	} else {
    		BluetoothDevice device = null;
    		for (String mac:bluetoothDeviceMap.keySet()) {
    			device = null;
    			if(bluetoothGattMap.get(mac)!=null) {
    				if(!bluetoothGattMap.get(mac).connect()) {
    					log.error("不为空，但是未连接");
    					bluetoothGattMap.get(mac).close();
    					bluetoothGattMap.remove(mac);
    				}
    			}
    			if(bluetoothGattMap.get(mac) == null) {
    				 device = mBluetoothAdapter.getRemoteDevice(mac);
    			}
    			if(device!=null ) {
    				BluetoothGatt mBluetoothGatt = device.connectGatt(MainActivity.mainActivity, false, mGattCallback);
    				bluetoothGattMap.put(mac, mBluetoothGatt);
    				convertMap.put(mBluetoothGatt, mac);
    			}
    		}
    	}
    }
    
    private BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
        	
        	log.error("onConnectionStateChange");
            // Services can only be discovered on a live connection; other states are ignored and
            // leave the map entries in place.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } 
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        	log.error("service Discovered");
            // Only a successful discovery replaces the mac's table; a failed one leaves any
            // earlier table as it was.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	getBluetoothGattCharacteristic(gatt,convertMap.get(gatt));
            }
        }

        @Override
        // Result of a characteristic read operation
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            
            
        }
    };
    
    /**
     * Builds the whole table for deviceMac from the discovered services, then stores it with one
     * put, so readers see the old or the new table, not a half-filled one. A repeated UUID
     * overwrites the earlier entry.
     */
    public void getBluetoothGattCharacteristic(BluetoothGatt mBluetoothGatt,String deviceMac) {
        List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
        if(gattServices!=null) {
        	//将：deviceMac=>map结构
        	Map<String,Map<String, BluetoothGattCharacteristic>> bluetoothGattServiceMap = new HashMap<String,Map<String, BluetoothGattCharacteristic>>();
  		  	log.error("gattServices数量"+gattServices.size());
  		    // 遍历所有的service
  		    for (BluetoothGattService gattService : gattServices) {
  		    	log.error("gattService.getUuid().toString():"+gattService.getUuid().toString());
  		        // 得到每一个service中所有的BluetoothGattCharacteristic的集合
  		        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
  		        
  		        Map<String, BluetoothGattCharacteristic> bluetoothGattCharacteristicMapTemp = new HashMap<String, BluetoothGattCharacteristic>();
  		        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
	  		        	log.error("gattCharacteristic.getUuid():"+gattCharacteristic.getUuid().toString());
	  		        	bluetoothGattCharacteristicMapTemp.put(gattCharacteristic.getUuid().toString(), gattCharacteristic);
  		      	}
  		      	bluetoothGattServiceMap.put(gattService.getUuid().toString(), bluetoothGattCharacteristicMapTemp);
  		   
  		    }
  		    bluetoothGattCharacteristicMap.put(deviceMac,bluetoothGattServiceMap);
        } else {
        	log.error("gattServices is null");
        	return;
        }
    }
    
    /**
     * No cache entry for the mac means a 5 s scan is started. The 6 s sleep outlasts that window,
     * so the scan thread has already stopped scanning and issued connect() before the lookup
     * below. A known mac with a missing service only triggers connect(). Connecting and service
     * discovery finish later on their callbacks, so the lookup waits up to 10 s for the service.
     */
    public void sendData(String mac,String serviceUDID,String character,String data) {
    	if(bluetoothGattCharacteristicMap.get(mac)==null) {
    		scanLeDevice(true, 5000, 0);
    		try {
    			Thread.sleep(1000*6);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}  else if(bluetoothGattCharacteristicMap.get(mac).get(serviceUDID) == null) {
    		connect();
    	}
    	// Polls every 100 ms for at most 100 rounds until the mac entry and the service both
    	// exist. If they still don't, the chained lookup below throws and sendCommandByCode prints
    	// it; a missing characteristic reaches writeCharacteristic as null and is only logged.
    	for(int i=0;i<100&&(bluetoothGattCharacteristicMap.get(mac)==null||bluetoothGattCharacteristicMap.get(mac).get(serviceUDID)==null);i++) {
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}
    	writeCharacteristic(mac,data, bluetoothGattCharacteristicMap.get(mac).get(serviceUDID).get(character));
    	
    }
    
    
    /**
     * The write is asynchronous; its outcome goes to onCharacteristicWrite, not back to this
     * method.
     */
    public void writeCharacteristic(String deviceMac,String data,BluetoothGattCharacteristic characteristic) {
        
       if(characteristic!=null){
            
            byte[] writeBytes = data.getBytes();

            characteristic.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            // Replaces the whole value with data's bytes in the platform default charset.
            characteristic.setValue(writeBytes);
            
            bluetoothGattMap.get(deviceMac).writeCharacteristic(characteristic);
        } else {
        	log.error("characteristic is null ****");
        }
    }
    
    /**
     * For each stored device with a Bluetooth connector, the first variable numbered -1 under its
     * undevices gets one CRLF-terminated line per discovered device, with name and mac. Only
     * variables already online in variableService are updated.
     */
    public void updateDeviceList() {
    	List<Device> deviceList = deviceDao.rawQuery("select * from device where id in(select devid from connector where type='蓝牙')", null);
		if(deviceList!=null && deviceList.size()>0) {
			for(Device device:deviceList) {
				List<Variable> variableList = variableDao.rawQuery("select * from variable  where number = '-1' and undeviceId in(select id from undevice where deviceId='"+device.getId()+"')", null);
				if(variableList!=null && variableList.size()>0) {
					VariableService.OLvar oLvar = MainActivity.variableService.onLineVarsMap.get(variableList.get(0).getId());
					if(oLvar!=null) {
						String var = "";
						for (String mac:bluetoothDeviceMap.keySet()) {
							var = var+"设备名:"+bluetoothDeviceMap.get(mac).getName()+" ,  mac地址:"+bluetoothDeviceMap.get(mac).getAddress()+"\r\n";
						}
						log.error("蓝牙设备列表:"+var);
						oLvar.value = var;
					}
				}
			}
		}
	}
    
}
