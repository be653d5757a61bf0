/*
 * Turns a stored instruction into bytes through a per-device library class loaded by reflection
 * and sends them out through the connector that library names. It also passes received bytes back
 * through the same libraries to update variables, walking down through chains of forwarding
 * devices. SendToDevice reduces combined, inherited and custom instructions to an ordinary one;
 * callLib turns the library's key=value array into a map; sendByConnector picks the transport from
 * the root connector's type; setInsState records success or failure. add and del build or remove a
 * device with its connectors, logical devices, instructions and variables, and the platform
 * methods fetch library versions over HTTP form posts.
 */
package com.garvoza.znjj_0_7.Control;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.InsParamDescDao;
import com.rensatix.smarthome.dao.LibDao;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.InstructionParam;
import com.rensatix.smarthome.entity.InstructionParamDesc;
import com.rensatix.smarthome.entity.Lib;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.DeviceService;
import com.garvoza.znjj_0_7.Service.VariableService;
import com.garvoza.znjj_0_7.common.util.CollectionUtils;
import com.garvoza.znjj_0_7.component.BoLianComponent;
import com.garvoza.znjj_0_7.component.ZWaveComponent;
import com.util.PaginationUtil;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * 设备控制：命令下发、设备数据接收、设备的添加删除及平台设备库
 *
 * 设备库 com.rensatix.smarthome.libs.Device{soid} 的 device(方法, 编号, 参数, 接口编号) 返回"键=值"数组：
 * getInsData(命令编号, 5个参数) 得到 conId(发送接口编号)、data(十六进制，组件接口为原样字符串)；
 * getReceiveData(待回复命令编号, {收到的字节}, 接口编号) 得到 var{变量编号}=值，state 1为已处理，2为转给下级(conId、addr、data)；
 * setDeviceData 为转发（见ConControl.translateSendData）；getDeviceInfo 得到 data(设备结构JSON)。
 */
public class DeviceControl {
	static Logger log = Logger.getLogger(DeviceControl.class);
	private DeviceDao deviceDao = new DeviceDao();
	private LibDao libDao = new LibDao();
	private InsParamDescDao insParamDescDao = new InsParamDescDao();
	/**
	 * Each DeviceControl holds its own helpers; insControl resolves inherited instructions and
	 * conControl walks connector bindings in both the send and the receive path.
	 */
	private InsControl insControl = new InsControl();
	private ConControl conControl = new ConControl();

	/**
	 * 按命令ID下发命令
	 */
	public void SendToDevice(int insId, String[] params, DeviceService deviceService) throws Exception {
		// A missing id fails at once; nothing is sent and no device state is touched.
		Instruction ins = InsControl.dao.get(insId);
		if (ins == null) {
			throw new RuntimeException("未查询到命令信息");
		}
		// Combined instructions are handed whole to the action service; params are ignored and
		// setInsState is never called for them.
		if ("组合命令".equals(ins.getType())) {
			MainActivity.actionService.SendAction(ins.getId());
			return;
		}
		Instruction normalIns = ins;
		// For an inherited instruction the resolved instruction is what the library encodes, but
		// both ids get their device state updated in setInsState.
		if ("继承命令".equals(ins.getType())) {
			normalIns = insControl.getNomalTypeIns(ins);
		} else if ("自定义命令".equals(ins.getType())) {
			// 自定义命令为带固定参数的同编号普通命令
			List<Instruction> list = InsControl.dao.rawQuery("select * from instruction where type='普通命令' and undeviceId=? and number=?",
					new String[] { ins.getUndeviceId(), ins.getNumber() });
			if (list.size() < 1) {
				throw new RuntimeException("未查询到自定义命令[" + ins.getName() + "]对应的普通命令");
			}
			normalIns = list.get(0);
			// Clearing params makes the block below take the fixed parameters stored on the custom
			// instruction (ins), not on the ordinary one it maps to.
			params = null;
		}
		// Stored parameters come from ins, the instruction asked for, so an inherited or custom
		// instruction supplies its own values to the resolved one.
		if (params == null) {
			params = new String[] { ins.getParam1(), ins.getParam2(), ins.getParam3(), ins.getParam4(), ins.getParam5() };
		}
		// The library always gets exactly five slots: {"1","2"} becomes {"1","2",null,null,null},
		// and anything past the fifth is dropped.
		String[] params5 = new String[5];
		for (int i = 0; i < params.length && i < 5; i++) {
			params5[i] = params[i];
		}
		if (deviceService == null) {
			deviceService = MainActivity.deviceService;
		}

		// A non-numeric undeviceId throws NumberFormatException, which propagates to the caller
		// like the lookup failures below.
		Undevice undevice = UndeviceControl.undeviceDao.get(Integer.parseInt(normalIns.getUndeviceId()));
		if (undevice == null) {
			throw new RuntimeException("未查询到逻辑设备信息");
		}
		Device device = deviceDao.get(undevice.getDeviceId());
		if (device == null) {
			throw new RuntimeException("未查询到设备信息");
		}
		// conNumber is null here because the library itself chooses the outgoing connector and
		// returns it as conId.
		Map<String, String> result = callLib(device, "getInsData", normalIns.getNumber(), params5, null);
		// Only state "0" or a missing data value count as failure; a result with data but no state
		// key is treated as success.
		if ("0".equals(result.get("state")) || result.get("data") == null) {
			throw new RuntimeException("命令[" + normalIns.getName() + "]的动态库解析失败");
		}
		// A failed send marks the device state false before rethrowing, so the caller still sees
		// the original exception; true is set only after the send has returned.
		try {
			sendByConnector(normalIns, device, result, deviceService);
		} catch (Exception e) {
			setInsState(deviceService, ins, normalIns, false);
			throw e;
		}
		setInsState(deviceService, ins, normalIns, true);
	}

	/**
	 * 按逻辑设备ID和命令编号下发命令
	 */
	public void SendToDevice(int undeviceId, int insNumber, String[] params, DeviceService deviceService) throws Exception {
		// Takes the first instruction with that number whatever its type; the id overload then
		// resolves combined, inherited and custom types.
		List<Instruction> list = InsControl.dao.rawQuery("select * from instruction where undeviceId=? and number=?",
				new String[] { String.valueOf(undeviceId), String.valueOf(insNumber) });
		if (list.size() < 1) {
			throw new RuntimeException("未查询到命令信息");
		}
		SendToDevice(list.get(0).getId(), params, deviceService);
	}

	/**
	 * Fire-and-forget: the caller is never told about failures, which are only logged by the
	 * thread.
	 */
	public void SendInsWithThread(int insId, int delay) {
		new SendInsThread(insId, delay).start();
	}

	/**
	 * Behaves exactly like SendInsWithThread.
	 */
	public void SendInsWithThreadForUpdateVariable(int insId, int delay) {
		new SendInsThread(insId, delay).start();
	}

	private class SendInsThread extends Thread {
		int insId;
		int delay;

		SendInsThread(int insId, int delay) {
			this.insId = insId;
			this.delay = delay;
		}

		@Override
		public void run() {
			try {
				if (delay > 0) {
					// delay is in milliseconds; zero or negative sends at once.
					sleep(delay);
				}
				// Passing null params makes SendToDevice use the instruction's stored parameters.
				SendToDevice(insId, null, MainActivity.deviceService);
			} catch (Exception e) {
				log.error("发送命令" + insId + "失败:" + e.getMessage());
			}
		}
	}

	/**
	 * 按接口类型把库生成的数据送出：网络接口(含经绑定到达的网络接口)交给DeviceService，
	 * 专用zwave、蓝牙、博联交给各自组件
	 */
	private void sendByConnector(Instruction ins, Device device, Map<String, String> result, DeviceService deviceService)
			throws Exception {
		// conId from the library is a connector number on this device, not a database id, so it is
		// looked up with devid and number together.
		String conNumber = result.get("conId");
		List<Connector> cons = ConControl.dao.rawQuery("select * from connector where devid=? and number=?",
				new String[] { String.valueOf(device.getId()), conNumber });
		if (cons.size() < 1) {
			throw new RuntimeException("接口:" + conNumber + "-" + device.getName() + "不存在");
		}
		Connector con = cons.get(0);
		// The root of the binding chain decides the transport, so a device connector reached
		// through another device still goes out through that device's network connector.
		Connector root = conControl.getRootConnector(con);
		if ("网络".equals(root.getType())) {
			// Only the network path decodes the library's data as hex; the other components
			// receive the data string unchanged.
			byte[] data = CollectionUtils.hexStr2ByteArr(result.get("data"));
			if (data == null) {
				throw new RuntimeException("命令[" + ins.getName() + "]的动态库解析失败");
			}
			Connector netCon = root;
			// 经寻址接口到达的网络接口，由上级设备库逐级转发；否则为透传
			if (!"网络".equals(con.getType()) && conControl.getNetConInBindAddressingCon(root) != null) {
				Map<String, Object> map = conControl.translateSendData(con, data);
				netCon = (Connector) map.get("con");
				data = (byte[]) map.get("data");
				if (netCon == null || !"网络".equals(netCon.getType())) {
					throw new Exception("接口绑定查找失败");
				}
			}
			// Both the network connector the bytes leave by and the device's own connector are
			// passed, together with the instruction number.
			deviceService.send(netCon.getId(), con.getId(), data, ins.getNumber());
		} else if ("专用".equals(root.getType()) && "zwave".equalsIgnoreCase(root.getModel())) {
			ZWaveComponent.sendCommandByCode(result.get("data"), con, ins);
		} else if ("蓝牙".equals(root.getType())) {
			if (MainActivity.bluetoothComponent == null) {
				throw new RuntimeException("蓝牙未启用");
			}
			MainActivity.bluetoothComponent.sendCommandByCode(result, con, ins);
		} else if ("博联".equals(root.getType())) {
			BoLianComponent.sendCommandByCode(result.get("data"), con);
		} else {
			// Any other root type, or a zwave-less special connector, is treated as an unresolved
			// binding.
			throw new Exception("接口绑定查找失败");
		}
	}

	/**
	 * Errors are only logged so a state update can never replace the send result; the requested
	 * instruction is updated a second time only when its id differs from the resolved one.
	 */
	private void setInsState(DeviceService deviceService, Instruction ins, Instruction normalIns, boolean state) {
		try {
			deviceService.setDeviceStateByIns(normalIns.getId(), state);
			if (ins.getId() != normalIns.getId()) {
				deviceService.setDeviceStateByIns(ins.getId(), state);
			}
		} catch (Exception e) {
			log.error("更新设备在线状态失败", e);
		}
	}

	/**
	 * 处理网络接口conId收到的数据；orginalConId为待回复命令的发送接口，insNumber为其命令编号。
	 * 返回true表示数据已被设备库处理（清除待回复状态）
	 */
	public boolean receiveFromDevice(byte[] bs, int conId, int orginalConId, String insNumber, VariableService variableService) {
		boolean isDeal = false;
		try {
			DeviceService deviceService = MainActivity.deviceService;
			Connector netCon = ConControl.dao.get(conId);
			if (netCon == null) {
				return false;
			}
			// cur is the connector whose device library parses the bytes; it starts at the
			// receiving network connector.
			Connector cur = netCon;
			byte[] data = bs;
			// 网络接口内绑定到非寻址接口时为透传，数据属于绑定的设备接口
			if (conControl.getNetConInBindAddressingCon(netCon) == null && netCon.getInbind() != null
					&& !"".equals(netCon.getInbind())) {
				cur = conControl.getBindConnector(netCon);
			}
			// Each pass is one device in a forwarding chain; the cap of 50 stops a binding loop
			// from spinning forever.
			for (int i = 0; i < 50 && cur != null; i++) {
				Device device = deviceDao.get(Integer.parseInt(cur.getDevid()));
				if (device == null) {
					break;
				}
				// The bytes go as the single element of the argument array, and the connector
				// number tells the library which of its ports received them.
				Map<String, String> result = callLib(device, "getReceiveData", insNumber, new Object[] { data }, cur.getNumber());
				log.debug("设备" + device.getName() + "接口" + cur.getId() + "收到数据" + CollectionUtils.printHexString(data, 256)
						+ ",解析结果:" + result);
				if (deviceService != null) {
					// Receiving anything marks the connector online, whatever the library makes of
					// the data.
					deviceService.setDeviceStateByConnecter(cur.getId(), true);
				}
				// Example: result key "var12" with value "on" calls updateVar(cur.getId(), "12",
				// "on"); keys without the prefix are ignored.
				for (Map.Entry<String, String> entry : result.entrySet()) {
					if (entry.getKey().startsWith("var") && variableService != null) {
						variableService.updateVar(cur.getId(), entry.getKey().substring(3), entry.getValue());
					}
				}
				// State 2 means the frame belongs to a device below; the loop continues with the
				// inner payload at the next connector instead of ending.
				if ("2".equals(result.get("state"))) {
					// 转给下级设备：conId为本设备的下行接口编号，addr为下级接口地址(param5)
					Connector outCon;
					// With conId given, the downstream port is found by number on the same device;
					// otherwise the addressing connector bound to cur is used.
					if (result.get("conId") != null) {
						List<Connector> cons = ConControl.dao.rawQuery("select * from connector where devid=? and number=?",
								new String[] { cur.getDevid(), result.get("conId") });
						outCon = cons.size() > 0 ? cons.get(0) : null;
					} else {
						outCon = conControl.getNetConInBindAddressingCon(cur);
					}
					if (outCon == null) {
						break;
					}
					// If the library's data is missing or not valid hex, the same bytes are passed
					// down unchanged.
					byte[] inner = CollectionUtils.hexStr2ByteArr(result.get("data"));
					if (inner != null) {
						data = inner;
					}
					// A null result here ends the loop on the next check with isDeal still false.
					cur = conControl.getConByParam5AndOutbindCon(outCon, result.get("addr"));
					continue;
				}
				// Only the last device reached decides: state "1" is handled, while "0" or
				// anything else ends the chain unhandled.
				isDeal = "1".equals(result.get("state"));
				break;
			}
			// The pending-reply state is cleared only for handled data, and it is keyed by the
			// network connector the bytes arrived on.
			if (isDeal && deviceService != null) {
				deviceService.dealReceiveDataInfo(conId);
			}
		} catch (Exception e) {
			log.error("接口" + conId + "接收数据处理异常", e);
		}
		return isDeal;
	}

	/**
	 * Example: soid "12" loads class Device12 in the libs package and calls device(method, number,
	 * args, conNumber) on a new instance each time. The four values go as one Object[] so invoke
	 * spreads them over the four parameters; only a missing class is reworded, and other
	 * reflection errors propagate as they are.
	 */
	private Map<String, String> callLib(Device device, String method, String number, Object[] args, String conNumber)
			throws Exception {
		Object[] invokeArgs = new Object[] { method, number, args, conNumber };
		try {
			Class<?> libClass = Class.forName("com.rensatix.smarthome.libs.Device" + device.getSoid());
			Method deviceMethod = libClass.getMethod("device", String.class, String.class, Object[].class, String.class);
			return CollectionUtils.strArrayToMap((String[]) deviceMethod.invoke(libClass.newInstance(), invokeArgs));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("设备[" + device.getName() + "]的动态库不存在");
		}
	}

	// ---------------- 媒体播放：向用户在该区域的设备发送同名命令 ----------------

	private void sendAreaIns(int userId, int areaId, String insName, String[] params) throws Exception {
		List<Instruction> list = InsControl.dao.rawQuery("select * from instruction where name=? and undeviceId in"
				+ "(select id from undevice where areaid=? and id in(select deviceId from user_device where userid=?))",
				new String[] { insName, String.valueOf(areaId), String.valueOf(userId) });
		if (list.size() < 1) {
			throw new RuntimeException("该区域没有可以执行[" + insName + "]的设备");
		}
		for (Instruction ins : list) {
			SendToDevice(ins.getId(), params, MainActivity.deviceService);
		}
	}

	/**
	 * Only play forwards caller parameters; the other media commands pass null so each
	 * instruction's stored parameters are used.
	 */
	public void play(int userId, int areaId, String[] params) throws Exception {
		sendAreaIns(userId, areaId, "play", params);
	}

	public void playMp3ListIns(int userId, int areaId) throws Exception {
		sendAreaIns(userId, areaId, "playMp3ListIns", null);
	}

	public void playAudioListIns(int userId, int areaId) throws Exception {
		sendAreaIns(userId, areaId, "playAudioListIns", null);
	}

	public void stopPlay(int userId, int areaId) throws Exception {
		sendAreaIns(userId, areaId, "stopPlay", null);
	}

	public void nextPlay(int userId, int areaId) throws Exception {
		sendAreaIns(userId, areaId, "nextPlay", null);
	}

	public void clearPlay(int userId, int areaId) throws Exception {
		sendAreaIns(userId, areaId, "clearPlay", null);
	}

	public void VolumeUp(int userId, int areaId) throws Exception {
		sendAreaIns(userId, areaId, "VolumeUp", null);
	}

	public void VolumeDown(int userId, int areaId) throws Exception {
		sendAreaIns(userId, areaId, "VolumeDown", null);
	}

	// ---------------- 设备的添加与删除 ----------------

	/**
	 * 删除设备及其接口、逻辑设备、命令、变量
	 */
	public void del(int id) {
		// Rows are removed from the deepest tables first, and each statement reaches them through
		// the undevice rows. Those rows must therefore still exist until after instruction and
		// user_device are cleared; deleting undevice earlier would leave the dependent rows
		// behind. Every statement binds the same single id.
		String devId = String.valueOf(id);
		String undevices = "select id from undevice where deviceId=?";
		String inss = "select id from instruction where undeviceId in(" + undevices + ")";
		String vars = "select id from variable where undeviceId in(" + undevices + ")";
		deviceDao.execSql("delete from variable_desc where variableid in(" + vars + ")", new Object[] { devId });
		deviceDao.execSql("delete from variable where undeviceId in(" + undevices + ")", new Object[] { devId });
		deviceDao.execSql("delete from instruction_param_desc where instructionparamid in(select id from instruction_param where insid in("
				+ inss + "))", new Object[] { devId });
		deviceDao.execSql("delete from instruction_param where insid in(" + inss + ")", new Object[] { devId });
		deviceDao.execSql("delete from ins_con where insid in(" + inss + ")", new Object[] { devId });
		deviceDao.execSql("delete from instruction where undeviceId in(" + undevices + ")", new Object[] { devId });
		// user_device.deviceid is matched against logical device ids, not the physical device id.
		deviceDao.execSql("delete from user_device where deviceid in(" + undevices + ")", new Object[] { devId });
		deviceDao.execSql("delete from undevice where deviceId=?", new Object[] { devId });
		deviceDao.execSql("delete from connector where devid=?", new Object[] { devId });
		deviceDao.delete(id);
	}

	/**
	 * 按本地设备库添加一台设备，接口、逻辑设备、命令、变量取自设备库的 getDeviceInfo
	 */
	public void add(String libId, String name) throws Exception {
		Lib lib = libDao.get(Integer.parseInt(libId));
		if (lib == null) {
			throw new RuntimeException("未查询到设备库信息");
		}
		Device device = new Device();
		device.setName(name);
		// The device's soid is the library id, which callLib uses to build the library class name.
		device.setSoid(libId);
		device.setModel(lib.getModel());
		device.setMac("");
		device.setSerial("");
		// insert returns the new row id, which every child row below refers to.
		device.setId((int) deviceDao.insert(device));
		// 品牌、生产商取自设备库(实体无此字段)，博联组件按 brand、model 找设备，设备列表按 company 查生产商
		deviceDao.execSql("update device set brand=?, company=? where id=?", new Object[] { lib.getBrand(), lib.getCompany(), device.getId() });

		String info = null;
		try {
			// A library that fails to load is only logged; the device row stays, with no
			// connectors or logical devices.
			info = callLib(device, "getDeviceInfo", null, null, null).get("data");
		} catch (Exception e) {
			log.error("设备库" + libId + "加载失败", e);
		}
		if (info == null) {
			log.error("设备库" + libId + "没有设备结构信息");
			return;
		}
		Gson gson = new Gson();
		// Expected shape: a connectors array plus an undevices array, each undevice carrying its
		// own instructions and variables arrays.
		JsonObject json = new JsonParser().parse(info).getAsJsonObject();
		if (json.get("connectors") != null) {
			for (JsonElement e : json.get("connectors").getAsJsonArray()) {
				Connector connector = gson.fromJson(e, Connector.class);
				connector.setDevid(String.valueOf(device.getId()));
				ConControl.dao.insert(connector);
			}
		}
		if (json.get("undevices") != null) {
			for (JsonElement e : json.get("undevices").getAsJsonArray()) {
				JsonObject u = e.getAsJsonObject();
				// 名称、类型及 param1~3(如zwave的分类ID、索引)取自库
				Undevice undevice = gson.fromJson(u, Undevice.class);
				undevice.setDeviceId(device.getId());
				// All five display slots start at -1, whatever the library JSON says.
				undevice.setDisplayIns1(-1);
				undevice.setDisplayIns2(-1);
				undevice.setDisplayVar1(-1);
				undevice.setDisplayVar2(-1);
				undevice.setDisplayVar3(-1);
				undevice.setId((int) UndeviceControl.undeviceDao.insert(undevice));
				// 变量的insid在库中写的是命令编号，入库时换成命令ID
				Map<String, String> insIds = new HashMap<String, String>();
				if (u.get("instructions") != null) {
					for (JsonElement ie : u.get("instructions").getAsJsonArray()) {
						Instruction ins = gson.fromJson(ie, Instruction.class);
						ins.setUndeviceId(String.valueOf(undevice.getId()));
						// Instructions and variables without a state default to "0".
						if (ins.getState() == null) {
							ins.setState("0");
						}
						String insId = String.valueOf(InsControl.dao.insert(ins));
						insIds.put(ins.getNumber(), insId);
						// 命令参数及其取值描述
						if (ins.getParams() != null) {
							for (InstructionParam param : ins.getParams()) {
								param.setInsid(insId);
								String paramId = String.valueOf(InsParamControl.insParamDao.insert(param));
								if (param.getInsParamDesc() != null) {
									for (InstructionParamDesc desc : param.getInsParamDesc()) {
										desc.setInstructionparamid(paramId);
										insParamDescDao.insert(desc);
									}
								}
							}
						}
					}
				}
				if (u.get("variables") != null) {
					for (JsonElement ve : u.get("variables").getAsJsonArray()) {
						Variable var = gson.fromJson(ve, Variable.class);
						var.setUndeviceId(String.valueOf(undevice.getId()));
						// Example: a variable whose insid is "3" in the library gets the id of the
						// instruction numbered 3 inserted above, such as "57"; an unknown number
						// becomes "-1".
						var.setInsid(insIds.containsKey(var.getInsid()) ? insIds.get(var.getInsid()) : "-1");
						if (var.getState() == null) {
							var.setState("0");
						}
						VariableControl.variableDao.insert(var);
					}
				}
			}
		}
	}

	// ---------------- 平台(PT_URL)上的设备库 ----------------

	private String postPt(String action, String... keyValues) throws Exception {
		// The base URL comes from the "0" preferences file under PT_URL, with a built-in default
		// when unset.
		String ptUrl = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("PT_URL",
				"http://iot-platform.example:8082");
		StringBuilder body = new StringBuilder();
		// Arguments are read as key, value pairs: ("id","5","page","2") gives "id=5&page=2". A
		// trailing key without a value is dropped, and null values are sent empty.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(ptUrl + "/BaseProjectStruts/" + action).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.flush();
		out.close();
		// Any non-2xx status makes getInputStream throw, so callers see an exception rather than
		// an error body.
		String response = IOUtils.toString(con.getInputStream(), "UTF-8").trim();
		log.info("平台" + action + "返回:" + response);
		return response;
	}

	/**
	 * 按条件分页查询平台上的设备，每页20条
	 */
	public PaginationUtil<Lib> getPtLibListBySearch(String brand, String company, String model, String name, String className,
			String vendorName, int page) throws Exception {
		// Page size is fixed at 20 both in the request and in the returned PaginationUtil.
		String response = postPt("searchDevice", "brand", brand, "company", company, "model", model, "name", name, "className", className,
				"vendorName", vendorName, "page", String.valueOf(page), "rows", "20");
		JsonObject json = new JsonParser().parse(response).getAsJsonObject();
		List<Lib> libs = new ArrayList<Lib>();
		// Any list item lacking one of these fields throws NullPointerException and fails the
		// whole page.
		for (JsonElement e : json.get("list").getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			Lib lib = new Lib();
			lib.setId(o.get("id").getAsInt());
			lib.setBrand(o.get("brand").getAsString());
			lib.setModel(o.get("model").getAsString());
			lib.setDes(o.get("name").getAsString());
			lib.setClassname(o.get("className").getAsString());
			libs.add(lib);
		}
		return new PaginationUtil<Lib>(libs, json.get("count").getAsInt(), page, 20);
	}

	/**
	 * 添加平台设备id：本地已有其设备库时直接添加一台；否则返回可选版本
	 */
	public String addLibFromPt(int id) throws Exception {
		// A local library is matched by des, which add_web_by_versionId fills with the platform
		// device id.
		List<Lib> libs = libDao.rawQuery("select * from lib where des=?", new String[] { String.valueOf(id) });
		if (libs.size() > 0) {
			Lib lib = libs.get(0);
			// Names look like "BrandModel--NO.42" with a random number from 0 to 99, so two
			// devices can end up with the same name.
			add(String.valueOf(lib.getId()), lib.getBrand() + lib.getModel() + "--NO." + new Random().nextInt(100));
			return "添加成功";
		}
		String response = postPt("searchVersion", "id", String.valueOf(id));
		JsonArray versionList = new JsonParser().parse(response).getAsJsonObject().get("versionList").getAsJsonArray();
		if (versionList.size() < 1) {
			return "该设备下目前没有可以添加的版本";
		}
		// The raw platform JSON is returned so the caller can choose a version and pass it to
		// add_web_by_versionId.
		return response;
	}

	/**
	 * 按平台设备deviceId的版本id添加deviceCount台设备，soState为3测试版、4正式版；
	 * 本地还没有该版本的设备库时新建，返回true表示需重启以下载加载设备库
	 */
	public boolean add_web_by_versionId(int deviceId, int id, int deviceCount, String soState) throws Exception {
		JsonObject json = new JsonParser().parse(postPt("searchVersion", "id", String.valueOf(deviceId))).getAsJsonObject();
		JsonObject version = null;
		// Scans every version and keeps the last one whose id matches.
		for (JsonElement e : json.get("versionList").getAsJsonArray()) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				version = e.getAsJsonObject();
			}
		}
		if (version == null) {
			throw new RuntimeException("未查询到设备版本信息");
		}
		boolean isReload = false;
		// The local library row is keyed by the version id; classname holds soState and des the
		// platform device id.
		Lib lib = libDao.get(id);
		if (lib == null) {
			lib = new Lib();
			lib.setId(id);
			lib.setBrand(json.get("brand").getAsString());
			lib.setModel(json.get("model").getAsString());
			lib.setClassname(soState);
			lib.setDes(String.valueOf(deviceId));
			lib.setSoid(version.get("versionId").getAsString());
			lib.setCompany(json.get("company").getAsString());
			libDao.insert(lib);
			isReload = true;
		}
		// A deviceCount of zero or less adds no devices but still creates the library row.
		for (int i = 0; i < deviceCount; i++) {
			add(String.valueOf(id), lib.getBrand() + lib.getModel() + "--NO." + new Random().nextInt(100));
		}
		return isReload;
	}
}
