/*
 * Gives every web action its request context and its reply helpers. init keeps the client address
 * and the upload table, and getSession finds the Session that NanoHTTPD.handle created for that
 * address under the same lock. Each reply helper builds a small UTF-8 page whose only content is a
 * script. Every text in that script is first passed through js, so it cannot end the string or the
 * script tag.
 */
package dy.aws;

import java.util.Properties;

/**
 * web下各Action的基类：Http先调用init，再按请求参数调用setter，最后调用方法。
 * 方法返回SUCCESS时渲染 类名_方法名.html，返回jump(file)时渲染file，其它返回值原样作为页面。
 */
public class ActionSupport {

	public static final String SUCCESS = "success";

	protected int page;		//当前页码，0表示请求中没有页码
	protected int page1;	//下一页
	protected int page_1;	//上一页
	protected int pageCount;//总页数
	protected int countNum;	//总条数

	private String ip;
	private Properties files;

	/**
	 * parms is not kept here; request values reach the action through its setters.
	 */
	public void init(String ip, Properties parms, Properties files) {
		this.ip = ip;
		this.files = files;
	}

	public Session getSession() {
		// This is the same lock NanoHTTPD.handle holds while inserting sessions, so a lookup never
		// overlaps an insert. Sessions are keyed only by IP, so clients that share an address
		// share one session.
		synchronized (ActionContext.Context) {
			return ActionContext.Context.get(ip);
		}
	}

	/**
	 * 上传的文件：字段名 -> 临时文件路径（同名参数里是客户端的文件名）
	 */
	public Properties getFiles() {
		return files;
	}

	/**
	 * 提示msg后打开url
	 */
	public String Jump(String msg, String url) {
		return html("alert(\"" + js(msg) + "\");location.href=\"" + js(url) + "\";");
	}

	/**
	 * 直接打开url
	 */
	public String Jump(String url) {
		return html("location.href=\"" + js(url) + "\";");
	}

	/**
	 * 用本Action的属性渲染页面file
	 */
	public String jump(String file) {
		return "jump-" + file;
	}

	/**
	 * 提示msg后返回上一页
	 */
	public String success(String msg) {
		return html("alert(\"" + js(msg) + "\");window.history.go(-1);");
	}

	private static String html(String script) {
		return "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>提示页面</title></head><body><script>"
				+ script + "</script></body></html>";
	}

	// 放进JS双引号字符串：转义引号、反斜杠、尖括号、换行，并拆开"jump-"（Http按它判断是否渲染页面）
	static String js(String s) {
		StringBuilder sb = new StringBuilder();
		String str = String.valueOf(s);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029
					|| (c == '-' && str.startsWith("jump", i - 4))) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage1() {
		return page1;
	}

	public void setPage1(int page1) {
		this.page1 = page1;
	}

	public int getPage_1() {
		return page_1;
	}

	public void setPage_1(int page_1) {
		this.page_1 = page_1;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getCountNum() {
		return countNum;
	}

	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}
}
