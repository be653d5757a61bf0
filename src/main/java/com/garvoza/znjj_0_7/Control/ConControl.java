/*
 * Resolves how connectors are linked through their outbind, inbind and param5 columns, all through
 * the shared static ConnectorDao. getRootConnector, getBindConnector and getOutConnector walk bind
 * ids one query per hop, with a hop limit and one generic failure message. translateSendData
 * climbs outbind links and lets each parent device's reflectively loaded library rewrite the
 * outgoing bytes until a 网络 connector is reached. The remaining lookups find one child by inbind
 * or by address and return null when nothing fits.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.ConnectorDao;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Device;
import com.garvoza.znjj_0_7.common.util.CollectionUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConControl {

	public static ConnectorDao dao = new ConnectorDao();
	static Logger log = Logger.getLogger(ConControl.class);

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal: a'b becomes a''b. Null
	 * stays null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public Connector getRootConnector(Connector con) throws Exception {
		// No matching row makes get(0) throw here, outside the try below, so that error does not
		// become the binding failure message.
		Connector cur = dao.rawQuery("select * from connector where id='"
				+ con.getId() + "'", null).get(0);
		// outBind ends up true exactly when the connector has a non-empty outbind, which decides
		// whether the first hop follows outbind or inbind.
		boolean outBind = true;
		if (null == cur.getOutbind() || "".equals(cur.getOutbind())) {
			if (outBind)
				outBind = false;
			else
				outBind = true;
		}
		int i = 0;
		try {
			// Takes at most 20 hops, alternating outbind and inbind, until a connector has outbind
			// "root" or type "网络". For example, outbind 7 leads to connector 7, then 7's inbind
			// leads on, then that connector's outbind.
			while (i < 20 && (null == cur.getOutbind() || !cur.getOutbind().equals("root")) && !cur.getType().equals("网络")) {
                if (outBind)
                    cur = dao.get(Integer.parseInt(cur.getOutbind()));
                else
                    cur = dao.get(Integer.parseInt(cur.getInbind()));

                if (outBind)
                    outBind = false;
                else
                    outBind = true;
                i++;
            }
		} catch (Exception e) {
			throw new Exception("接口绑定查找失败");
		}
		if (null == cur)
			throw new Exception("接口绑定查找失败");
		if (null == cur.getOutbind() && !cur.getType().equals("网络"))
			throw new Exception("接口绑定查找失败");
		// Running out of hops also fails here, so any returned connector has outbind "root" or
		// type "网络".
		if (null != cur.getOutbind() && !cur.getOutbind().equals("root") && !cur.getType().equals("网络"))
			throw new Exception("接口绑定查找失败");
		return cur;
	}

	/**
	 * Returns a map with "con" and "data", plus "state" set to "2" when a library stops the chain
	 * early; every other stop returns an empty map.
	 */
	public Map<String,Object> translateSendData(Connector con, byte[] data)throws Exception{
		Map<String,Object> mapObject=new HashMap<String,Object>();

        Connector curCon=con;
        byte[] curData=data;
        DeviceDao deviceDao=new DeviceDao();
        if(curCon.getType().equals("网络")){
            mapObject.put("con",curCon);
            mapObject.put("data",data);
            return mapObject;
        }
        try {
            // A non-网络 connector must have an outbind; otherwise the error names its id and its
            // device's name, which is empty when the device is missing.
            if(curCon.getOutbind() == null){
                Device device = deviceDao.get(Integer.parseInt(curCon.getDevid()));
                String name = "";
                if(device != null){
                    name = device.getName();
                }
                throw new RuntimeException("接口:"+curCon.getId() + "-" + name + "未绑定");
            }
            Connector dealCon = dao.get(Integer.parseInt(curCon.getOutbind()));
            // Each iteration handles one parent connector, dealCon; after 50 hops the loop ends as
            // a break would.
            for (int i = 0; i < 50; i++) {
                if (dealCon == null) {
                    log.error("接口ID:" + curCon.getId() + "_Name:" + curCon.getName() + "_Model:" + curCon.getModel() + "_编号Number:" + curCon.getNumber() + "的外绑定接口为空");
                    break;
                }
                Device device = deviceDao.get(Integer.parseInt(dealCon.getDevid()));
                if (device == null) {
                    log.error("根据设备ID查询不到设备信息，设备ID为" + dealCon.getDevid());
                    break;
                }
                String soid = device.getSoid();

                // param5 is the parent's address byte; a blank or non-numeric value gives 0, and
                // the cast keeps the low 8 bits, so 300 becomes 44.
                byte[] address = new byte[1];
                int param5Int = -999;
                try {
                    param5Int = Integer.parseInt(dealCon.getParam5());
                } catch (Exception ex) {
                    log.error("转发时，地址未填写:" + dealCon.getParam5());
                }
                if (-999 == param5Int) {
                    address[0] = 0;
                } else {
                    address[0] = (byte) param5Int;
                }

                // 按设备的动态库 SOID 加载对应的解析类
                Class<?> libClass = Class.forName("com.rensatix.smarthome.libs.Device" + soid);
                // The library class needs a public device(String, String, Object[], String) method
                // and a no-argument constructor; a new instance is made on every hop.
                Method deviceMethod = libClass.getMethod("device", String.class, String.class, Object[].class, String.class);
                Object lib = libClass.newInstance();

                // Calls setDeviceData with the current bytes, the address and the parent's number;
                // the result is read below by the keys state, conId and data.
                String[] resultStrings = (String[]) deviceMethod.invoke(lib, "setDeviceData", null, new Object[]{curData, address}, dealCon.getNumber());

                Map<String, String> resultMap = CollectionUtils.strArrayToMap(resultStrings);
                if (resultMap == null || resultMap.isEmpty()) {
                    log.error("请求转发时，调用设备ID:" + device.getId() + "_Name:" + device.getName() + "_Model:" + device.getModel() + "_Platform:" + device.getPlatform() + "_库SOID:" + device.getSoid() + "的动态库解析异常，解析后的数据为空");
                    break;
                }
                String resultState = resultMap.get("state");
                String resultConNumber = resultMap.get("conId");
                String resultData = resultMap.get("data");

                log.debug("请求转发时，调用设备ID:" + device.getId() + "_Name:" + device.getName() + "_Model:" + device.getModel() + "_Platform:" + device.getPlatform() +
                        "_库SOID:"+device.getSoid()+"的动态库传入的接口编号:" + dealCon.getNumber() + "返回的data信息为：" + resultMap.get("data") + "，返回的接口编号为：" + resultConNumber);

                // conId is a connector number on the parent's own device; the match becomes the
                // current connector for the next hop.
                List<Connector> resultConnectors = dao.rawQuery("select * from connector where devid='" + escapeLiteral(dealCon.getDevid()) + "' AND number='" + escapeLiteral(resultConNumber) + "'", null);

                if (resultConnectors == null || resultConnectors.size() < 1) {
                    log.error("请求转发时，设备ID:" + device.getId() + "_Name:" + device.getName() + "_Model:" + device.getModel() + "_Platform:" + device.getPlatform() +
                            "根据动态库返回的接口编号:" + resultConNumber + "查询不到接口信息");
                    break;
                }

                Connector resultCon = resultConnectors.get(0);
                curCon = resultCon;
                // State "2" returns at once with the bytes given to this hop, not the library's
                // data.
                if ("2".equals(resultState)) {
                    log.info("transferData state 为2");
                    mapObject.put("con",curCon);
                    mapObject.put("data",curData);
                    mapObject.put("state","2");
                    return mapObject;
                }

                //获得需要转发的数据byte
                byte[] transferByte = CollectionUtils.hexStr2ByteArr(resultData);

                // A null hex conversion stops the walk with an empty result.
                if (transferByte == null) {
                    log.error("请求转发时，调用设备ID:" + device.getId() + "_Name:" + device.getName() + "_Model:" + device.getModel() + "_Platform:" + device.getPlatform() + "_库SOID:" + device.getSoid() + "的动态库解析异常，解析后的data信息为空");
                    break;
                }
                curData = transferByte;
                //判断是不是网络设备
                if (resultCon.getType().equals("网络")) {
                    mapObject.put("con", curCon);
                    mapObject.put("data", curData);
                    return mapObject;
                }

                // A chain that reaches an unbound or root connector before any 网络 one stops here,
                // again with an empty map.
                if (resultCon.getOutbind() == null || resultCon.getOutbind().equals("root")) {
                    log.info("接口的外绑定为root，接口ID:" + dealCon.getId() + "_Name:" + dealCon.getName() + "_Model:" + dealCon.getModel() + "_编号Number:" + dealCon.getNumber());
                    break;
                }
                dealCon = dao.get(Integer.parseInt(resultCon.getOutbind()));
            }
            // Reached after any break or after 50 hops; mapObject is still empty because entries
            // are put only just before a return.
            log.error("转发处理出现问题，没有找到网络接口");
        }catch (Exception ex){
            // Reflection, parse and lookup exceptions, and the unbound error above, are logged by
            // message and rethrown.
            log.error("发生异常:"+ex.getMessage());
            throw ex;
        }
        return mapObject;
	}
	
	/**
	 * 获取绑定接口的网络接口
	 * @param netCon
	 * @return
	 * @throws Exception 
	 */
	public Connector getBindConnector(Connector netCon) throws Exception {
		// Reloads the given connector; one with no inbind is returned as loaded.
		Connector cur = dao.get(netCon.getId());
		boolean in = true;
		try {
			// The flag becomes false only when inbind is empty, and then the loop never runs, so
			// each walk starts with in true.
			if (cur.getInbind() == null || "".equals(cur.getInbind())) {
				if (in)
					in = false;
				else
					in = true;
			}
			int i = 0;
			// While the current connector has an inbind, steps in turn to the connector whose
			// inbind is the current id, then to the one whose outbind is. Each step takes the
			// first row, and no row makes get(0) throw.
			while (cur.getInbind() != null && !"".equals(cur.getInbind())) {
				if (in) {
					cur = dao.rawQuery(
							"select * from  connector where inbind ='"
									+ cur.getId() + "'", null).get(0);               
				} else {
					cur = dao.rawQuery(
							"select * from  connector where outbind ='"
									+ cur.getId() + "'", null).get(0);
				}
				if (in)
					in = false;
				else
					in = true;
				// The check comes after the query and before the increment, so at most 102 lookups
				// run.
				if(i>100)
					break;
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("接口绑定查找失败");
		}
		return cur;
	}

	/**
	 * 根据inbind 获取网络接口的外绑定接口
	 * @param inCon
	 * @return
	 * @throws Exception
	 */
	public Connector getOutConnector(Connector inCon) throws Exception {
		// Same walk as getBindConnector, but the first step looks for the connector whose outbind
		// is the current id.
		Connector cur = dao.get(inCon.getId());
		try {
			boolean in = false;
			int i = 0;
			while (cur.getInbind() != null && !"".equals(cur.getInbind())) {
				if (in) {
					cur = dao.rawQuery(
							"select * from  connector where inbind ='"
									+ cur.getId() + "'", null).get(0);
				} else {
					cur = dao.rawQuery(
							"select * from  connector where outbind ='"
									+ cur.getId() + "'", null).get(0);
				}
				if (in)
					in = false;
				else
					in = true;
				if(i>100)
					break;
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("接口绑定查找失败");
		}
		return cur;
	}
	
	/**
	 * 获取网络接口的内绑定是寻址接口
	 * @param netCon
	 * @return
	 */
	public Connector getNetConInBindAddressingCon(Connector netCon){
		// Returns a connector only when exactly one connector has netCon as its inbind and its
		// addressingType is "1"; zero or several matches give null.
		List<Connector> connectors=dao.rawQuery("SELECT * FROM connector WHERE inbind ='"+netCon.getId()+"'", null);
		if(connectors.size()!=1||connectors.get(0).getAddressingType()==null||!connectors.get(0).getAddressingType().equals("1"))
			return null;
		return connectors.get(0);
	}

    /**
     * 根据父接口和地址获取下级接口
     * @param outBindCon 父接口
     * @param param5 地址码
     * @return
     */
    public Connector getConByParam5AndOutbindCon(Connector outBindCon,String param5){
	    // Tries an exact param5 match first, with the address trimmed and null taken as an empty
	    // string; the first row wins.
	    List<Connector> connectorList=dao.rawQuery("SELECT * FROM connector WHERE outbind='"+outBindCon.getId()+"' and param5='"+(param5==null?"":escapeLiteral(param5.trim()))+"'",null);
	    if(connectorList.size()>0){
	        return connectorList.get(0);
        }else{
            int param5int;
            try{
                param5int = Integer.parseInt(param5);
            }catch (Exception ex){
                param5int=-999;
            }
            // A null or non-numeric address gives null; -999 marks that case, so a real address of
            // -999 is treated the same way.
            if(-999 == param5int){
                return null;
            }else {
                try {
                    Map<Integer, Connector> connectorMap = new HashMap<>();
                    // Collects children with a numeric param5 at or below the address; children
                    // sharing one param5 value keep only the last one read.
                    List<Connector> tempConnectors = dao.rawQuery("SELECT * FROM connector WHERE outbind=" + outBindCon.getId(), null);
                    if (tempConnectors != null && tempConnectors.size() > 0) {
                        for (Connector temp : tempConnectors) {
                            if (temp != null && temp.getParam5() != null) {
                                int tempParam5;
                                try {
                                    tempParam5 = Integer.parseInt(temp.getParam5());
                                } catch (Exception ex) {
                                    tempParam5 = -999;
                                }
                                if (-999 != tempParam5 && param5int >= tempParam5) {
                                    connectorMap.put(tempParam5, temp);
                                }
                            }
                        }
                        if(!connectorMap.isEmpty()){
                            // Picks the largest candidate, the nearest one below the address. With
                            // children 1, 8 and 16 and address 10, the candidates are 1 and 8, so 8
                            // is returned.
                            Integer maxInt=Integer.MIN_VALUE;
                            for (Map.Entry<Integer,Connector>  entry:connectorMap.entrySet()){
                                if(maxInt<entry.getKey()){
                                    maxInt=entry.getKey();
                                }
                            }
                            log.error("通过非精确匹配获取到设备信息，地址:"+param5);
                            return connectorMap.get(maxInt);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }
}
