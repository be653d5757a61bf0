/*
 * Keeps this console registered with a DDNS server over TCP. The thread waits for MainActivity's
 * cdkey, then every minute opens a connection and sends one line. That line is a registration
 * while no session id is held, or otherwise a heartbeat carrying the id. cmdDeal turns the single
 * reply into the next session state, so an error reply leads back to registration.
 */
package com.garvoza.znjj_0_7.Service;

import android.content.Context;

import com.garvoza.znjj_0_7.MainActivity;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

//连接DDNS服务器
public class DdnsService extends Thread {

    String request;
    int tryTimes = 0;
    byte[] response;
    public String DDNS_URL = "ddns.example";

    int DDNS_UDP_PORT = 10098;
    int DDNS_TCP_PORT = 10099;
    String cdkey;
    String sessionId = null;
    String port;
    String consoleName;
    Logger log = Logger.getLogger(DdnsService.class);

    public DdnsService() {
        this.start();
    }

    @Override
    public void run() {

        response = null;
        // Host, port and console name come from shared preferences and are read again before every
        // exchange, so changes take effect on the next round.
        DDNS_URL = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("ddns", "ddns.example");
        port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("port", "29190");
        // consoleName falls back to cdkey, which is still null here, and exchange reads it again
        // once cdkey is known.
        consoleName = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("consoleName", cdkey);

        // Spins without pausing until MainActivity.cdkey is set.
        while (true) {
            if (cdkey == null) {
                cdkey = MainActivity.cdkey;
                continue;
            }
            break;
        }
        log.info("DDNS服务已初始化完成,设备序列号为" + cdkey + ",1分钟后进行数据通信");

        Exception error = null;
        // exchange handles connection, send and reply errors itself. The loop ends only on an
        // exception outside that handling, such as a failed preference read or close.
        while (true) {

            try {
                exchange();
            } catch (Exception e) {
                // 准备请求或关闭连接出错时停止服务
                error = e;
                break;
            }

            try {
                sleep(1000 * 60);
            } catch (Exception e) {
            }

        }
        error.printStackTrace();
    }

    /**
     * 与DDNS服务器通信一次：没有sessionId时注册，有则发送心跳
     */
    void exchange() throws Exception {
        Socket socket = null;
        // The reply is one read of at most 1024 bytes, and only what that read returns is used.
        response = new byte[1024];
        //请求ddns服务器链接，获取sessionID
        DDNS_URL = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("ddns", "ddns.example");
        port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("port", "29190");
        consoleName = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("consoleName", cdkey);

        if (sessionId == null) {
            //-1,0,端口,CDKEY
            request = "-1,0," + port + "," + cdkey;
        } else {
            //sessionID,1,端口,CDKEY,心跳字符串
            request = sessionId + ",1," + port + "," + cdkey + "," + consoleName;
        }
        int length;
        try {
            //tcp连接
            socket = new Socket(InetAddress.getByName(DDNS_URL), DDNS_TCP_PORT);
            log.debug("DDNS链接已完成");
            socket.setSoTimeout(1000 * 60);


            socket.getOutputStream().write(request.getBytes());

            socket.getOutputStream().flush();

            log.debug("DDNS请求已发送");
            // At end of stream, read returns -1. The String constructor then throws, and the
            // attempt is counted as a failure below.
            length = socket.getInputStream().read(response);

            log.debug("从服务器接收到的数据长度为:" + length);
            String result = new String(response, 0, length);
            log.debug("result=" + result);
            cmdDeal(result);
            // tryTimes counts consecutive failures and resets after a successful reply.
            tryTimes = 0;

        } catch (Exception e) {
            log.error("DDNS服务器的tcp连接失败,已尝试" + tryTimes + "次", e);
            tryTimes++;
        } finally {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
    }

    //处理服务器回应命令

    void cmdDeal(String response) {
        //接收到ddns服务器返回的数据:
        // 1.error,error
        //        2.success,自定义的心跳字符串
        //        3.返回sessionID

        log.debug("ddns服务器返回数据" + response);
        // A reply containing "error" drops the session, so the next exchange registers again. A
        // reply containing "success" keeps the session, and any other reply becomes the new
        // session id as it stands.
        if (response.indexOf("error") != -1) {
            sessionId = null;

        } else if (response.indexOf("success") != -1) {

        } else {
            sessionId = response;

        }

    }
}
