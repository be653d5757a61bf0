package push;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送服务的替身(stand-in)：真正的消息推送平台不在本项目内，这里只接收网关要推给手机的通知，
 * 按收到的顺序保存在内存里，并打印一行到标准输出，供测试或试运行读取。不做任何真实推送。
 */
public class PushStandIn {
	private static final List<String> messages = new ArrayList<String>();

	/** 接收一条推送给所有手机的通知 */
	public static synchronized void push(String message) {
		messages.add(message);
		System.out.println("[push stand-in] " + message);
	}

	/** 已收到的通知(副本) */
	public static synchronized List<String> received() {
		return new ArrayList<String>(messages);
	}
}
