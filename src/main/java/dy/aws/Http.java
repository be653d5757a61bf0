package dy.aws;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

@SuppressLint("DefaultLocale")
public class Http extends NanoHTTPD {
	public static String baseUrl = "sdcard/web/"; //系统根目录
	public static String sdCard ="sdcard/";		//Sd卡：

	public Http(int port) throws IOException {
		super(port, new File(baseUrl));
	}

	@SuppressLint("DefaultLocale")
	@Override
	public Response serve(String uri, String method, Properties header,
			Properties parms, Properties files,String ip) {
		NanoHTTPD.Response response = null;
		
		Log.i("com.garvoza.znjj_0_7","method:"+method+",uri:"+uri);
		
		if(uri.equals("/")){
			uri = "Sys!login";
			return serve(uri, method, header, parms, files,ip);

		}else if(!uri.equals("/User!bak1") && !uri.equals("/User!bak") &&uri.indexOf("!")>0 && ActionContext.Context.get(ip).get("isLog")==null && !uri.equals("/Sys!login")){
			uri = "/login.html";
		}
		if(uri.indexOf("!")>0){
			String msg="";
			try {
				String className = uri.substring(uri.indexOf("/")+1, uri.length());
				className = className.substring(0, className.indexOf("!")).replace("/", ".");
				String methodName = uri.split("!")[1];
				Class<?> clazz = Class.forName("com.garvoza.znjj_0_7.web." + className);
				Object object = clazz.newInstance();
				Method methodPara = clazz.getMethod("init", String.class,Properties.class,Properties.class);
				methodPara.invoke(object, ip,parms,files);
				
				for (Enumeration<?> e = parms.propertyNames(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					if (key.length() > 0) {
						String value = parms.getProperty(key);
						if (getEncoding(value).equals("ISO-8859-1")) {
							value = new String(value.getBytes("ISO-8859-1"),"utf-8");
						}
						if (!value.equals("")) {
							if (key.indexOf(".") != -1) {
								String a1 = key.substring(0, key.indexOf("."));
								String a2 = key.substring(key.indexOf(".") + 1,key.length());
								a1 = a1.substring(0, 1).toUpperCase()+ a1.substring(1, a1.length());
								a2 = a2.substring(0, 1).toUpperCase()+ a2.substring(1, a2.length());
								try {
									// 进行反射 注入
									Object i = null;
									i = clazz.getMethod("get" + a1).invoke(object);
									if (i == null) {
										i = Class.forName(clazz.getMethod("get" + a1).getReturnType().getName()).newInstance();
									}

									String temp = null;
									temp = i.getClass().getMethod("get" + a2).getReturnType().getName();
									if (temp.equals("int")) {
										i.getClass().getMethod("set" + a2,Integer.TYPE).invoke(i, Integer.parseInt(value));
									} else if (temp.equals("float")) {
										i.getClass().getMethod("set" + a2, Float.TYPE).invoke(i, Float.parseFloat(value));
									} else if (temp.equals("double")) {
										i.getClass().getMethod("set" + a2,Double.TYPE).invoke(i,Double.parseDouble(value));
									} else {
										i.getClass().getMethod("set" + a2,String.class).invoke(i, value);
									}

									clazz.getMethod("set" + a1,Class.forName(clazz.getMethod("get" + a1).getReturnType().getName())).invoke(object, i);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								continue;
							}
							key = key.substring(0, 1).toUpperCase()+ key.substring(1, key.length());
							try {
								String temp = null;
								temp = clazz.getMethod("get" + key).getReturnType().getName();
								if (temp.equals("int")) {
									clazz.getMethod("set" + key, Integer.TYPE).invoke(object,Integer.parseInt(value));
								} else if (temp.equals("float")) {
									clazz.getMethod("set" + key, Float.TYPE).invoke(object, Float.parseFloat(value));
								} else if (temp.equals("double")) {
									clazz.getMethod("set" + key, Double.TYPE).invoke(object,Double.parseDouble(value));
								} else {
									clazz.getMethod("set" + key, String.class).invoke(object, value);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				}
				
				String result = null;
				Method method1 = clazz.getMethod(methodName);
				result = (String) method1.invoke(object);
				if(result.equals("success")){
					String html = FileUtils.readFileToString(new File(baseUrl+"/"+className.substring(className.lastIndexOf(".")+1, className.length())+"_"+methodName+".html"));
					
					while (true) {
						int s = html.indexOf("<Iterator");
						if (s == -1)break;
						int e = html.indexOf(">", s);
						String a = html.substring(s, e + 1);
						s = a.indexOf("value=\"");
						e = a.indexOf("\"", s + 7);
						String value = a.substring(s + 7, e);
						value = value.substring(0, 1).toUpperCase()+ value.substring(1, value.length());
						List<Object> members = (List<Object>) clazz.getMethod("get" + value).invoke(object);
						s = html.indexOf(a) + a.length();
						e = html.indexOf("</Iterator>", s);
						String contets = html.substring(s, e);
						String old_content = contets;
						s = a.indexOf("var=\"");
						e = a.indexOf("\"", s + 5);
						value = a.substring(s + 5, e);
						contets = "";
						for (Object temp : members) {
							contets += old_content;
							int p = 0;// 不含循环变量的属性跳过，留给下面按Action取值
							while (true) {
								// 获取属性 <Property value="student.name" />
								s = contets.indexOf("<Property", p);
								if (s == -1) break;
								String b = contets.substring(s, contets.indexOf("/>",s) + 2);
								String old_b = b;
								s = b.indexOf("value=\"");
								e = b.indexOf("\"", s + 7);
								b = b.substring(s + 7, e);
								if (b.indexOf(value) != -1) {
									b = b.substring(b.indexOf(value)+ value.length() + 1, b.length());
									b = b.substring(0, 1).toUpperCase()+ b.substring(1, b.length());
									Object i = temp.getClass().getMethod("get" + b).invoke(temp);
									if (i == null) {
										i = "";
									}
									contets = contets.replace(old_b,i.toString());
								} else {
									p = contets.indexOf(old_b, p) + old_b.length();
								}
							}
						}
						s = html.indexOf(a);
						String temp1 = html.substring(s, html.indexOf("</Iterator>",s) + "</Iterator>".length());
						html = html.replace(temp1, contets);
					}

					while (true) {
						// 获取属性 <Property value="student.name" />
						int s = html.indexOf("<Property");
						if (s == -1)break;
						int e = html.indexOf("/>", s);
						String b = html.substring(s, e + 2);
						String old_b = b;
						s = b.indexOf("value=\"") + "value=\"".length();
						e = b.indexOf("\"", s);
						b = b.substring(s, e);
						Object i = null;
						// 进行反射 注入
						if (b.indexOf(".") != -1) {
							String a1 = b.substring(0, b.indexOf("."));
							a1 = a1.substring(0, 1).toUpperCase()+ a1.substring(1, a1.length());
							// 反射调用 get
							i = clazz.getMethod("get" + a1).invoke(object);
							String a2 = b.substring(b.indexOf(".") + 1,b.length());
							a2 = a2.substring(0, 1).toUpperCase()+ a2.substring(1, a2.length());
							i = Class.forName(i.getClass().getName()).getMethod("get" + a2).invoke(i);
						} else {
							b = b.substring(0, 1).toUpperCase()+ b.substring(1, b.length());
							i = clazz.getMethod("get" + b).invoke(object);
						}
						if (i == null) {
							i = "";
						}
						html = html.replace(old_b, i.toString());
					}
					msg = html;
				}else{
					if(result.indexOf("jump-")!=-1){
						String html = FileUtils.readFileToString(new File(baseUrl+"/"+result.substring(result.indexOf("jump-")+"jump-".length(),result.length())));
						while (true) {
							int s = html.indexOf("<Iterator");
							if (s == -1)break;
							int e = html.indexOf(">", s);
							String a = html.substring(s, e + 1);
							s = a.indexOf("value=\"");
							e = a.indexOf("\"", s + 7);
							String value = a.substring(s + 7, e);
							value = value.substring(0, 1).toUpperCase()+ value.substring(1, value.length());
							List<Object> members = (List<Object>) clazz.getMethod("get" + value).invoke(object);
							s = html.indexOf(a) + a.length();
							e = html.indexOf("</Iterator>", s);
							String contets = html.substring(s, e);
							String old_content = contets;
							s = a.indexOf("var=\"");
							e = a.indexOf("\"", s + 5);
							value = a.substring(s + 5, e);
							contets = "";
							for (Object temp : members) {
								contets += old_content;
								int p = 0;// 不含循环变量的属性跳过，留给下面按Action取值
								while (true) {
									// 获取属性 <Property value="student.name" />
									s = contets.indexOf("<Property", p);
									if (s == -1) break;
									String b = contets.substring(s, contets.indexOf("/>",s) + 2);
									String old_b = b;
									s = b.indexOf("value=\"");
									e = b.indexOf("\"", s + 7);
									b = b.substring(s + 7, e);
									if (b.indexOf(value) != -1) {
										b = b.substring(b.indexOf(value)+ value.length() + 1, b.length());
										b = b.substring(0, 1).toUpperCase()+ b.substring(1, b.length());
										Object i = temp.getClass().getMethod("get" + b).invoke(temp);
										if (i == null) {
											i = "";
										}
										contets = contets.replace(old_b,i.toString());
									} else {
										p = contets.indexOf(old_b, p) + old_b.length();
									}
								}
							}
							s = html.indexOf(a);
							String temp = html.substring(s, html.indexOf("</Iterator>",s) + "</Iterator>".length());
							html = html.replace(temp, contets);
						}

						while (true) {
							// 获取属性 <Property value="student.name" />
							int s = html.indexOf("<Property");
							if (s == -1)break;
							int e = html.indexOf("/>", s);
							String b = html.substring(s, e + 2);
							String old_b = b;
							s = b.indexOf("value=\"") + "value=\"".length();
							e = b.indexOf("\"", s);
							b = b.substring(s, e);
							Object i = null;
							// 进行反射 注入
							if (b.indexOf(".") != -1) {
								String a1 = b.substring(0, b.indexOf("."));
								a1 = a1.substring(0, 1).toUpperCase()+ a1.substring(1, a1.length());
								// 反射调用 get
								i = clazz.getMethod("get" + a1).invoke(object);
								String a2 = b.substring(b.indexOf(".") + 1,b.length());
								a2 = a2.substring(0, 1).toUpperCase()+ a2.substring(1, a2.length());
								i = Class.forName(i.getClass().getName()).getMethod("get" + a2).invoke(i);
							} else {
								b = b.substring(0, 1).toUpperCase()+ b.substring(1, b.length());
								i = clazz.getMethod("get" + b).invoke(object);
							}
							if (i == null) {
								i = "";
							}
							html = html.replace(old_b, i.toString());
						}
						msg = html;
					}else{
						msg = result;
					}
					
				}

				response = new NanoHTTPD.Response("200 OK", "text/html", msg);
				return response;
			} catch (Exception e) {
				msg = "未知错误";
				try{
					msg = e.getCause().getMessage();
				}catch (Exception e2) {
				}
				e.printStackTrace();
				response = new NanoHTTPD.Response("200 OK", "text/html", "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>提示页面</title></head><body><script>alert(\""+ActionSupport.js(msg)+"\");window.history.go(-1);</script></body></html>)");
			}
		}else{
			try {
				String type = uri.substring(uri.lastIndexOf(".")+1, uri.length());
				String mimi_html = "application/octet-stream";
				if(type.equals("css")){
					mimi_html = "text/css";
				}else if(type.equals("htm")){
					mimi_html = "text/html";
				}else if(type.equals("html")){
					mimi_html = "text/html";
				}else if(type.equals("xml")){
					mimi_html = "text/xml";
				}else if(type.equals("gif")){
					mimi_html = "image/gif";
				}else if(type.equals("jpg")){
					mimi_html = "image/jpeg";
				}else if(type.equals("jpeg")){
					mimi_html = "image/jpeg";
				}else if(type.equals("png")){
					mimi_html = "image/png";
				}else if(type.equals("mp3")){
					mimi_html = "audio/mpeg";
				}else if(type.equals("m3u")){
					mimi_html = "audio/mpeg-url";
				}else if(type.equals("mp4")){
					mimi_html = "video/mp4";
				}else if(type.equals("ogv")){
					mimi_html = "video/ogg";
				}else if(type.equals("flv")){
					mimi_html = "video/x-flv";
				}else if(type.equals("mov")){
					mimi_html = "video/quicktime";
				}else if(type.equals("swf")){
					mimi_html = "application/x-shockwave-flash";
				}else if(type.equals("js")){
					mimi_html = "application/javascript";
				}else if(type.equals("pdf")){
					mimi_html = "application/pdf";
				}else if(type.equals("doc")){
					mimi_html = "application/msword";
				}else if(type.equals("ogg")){
					mimi_html = "application/x-ogg";
				}else if(type.equals("zip")){
					mimi_html = "application/octet-stream";
				}else if(type.equals("exe")){
					mimi_html = "application/octet-stream";
				}else if(type.equals("class")){
					mimi_html = "application/octet-stream";
				}
					
				response = new NanoHTTPD.Response("200 OK", mimi_html, new FileInputStream(resolveInBase(uri)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		return response;
	}
	
	
	
	private static File resolveInBase(String uri) throws FileNotFoundException {
		File file = new File(baseUrl + uri);
		try {
			String basePath = new File(baseUrl).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
				throw new FileNotFoundException(uri);
			}
		} catch (IOException e) {
			throw new FileNotFoundException(uri);
		}
		return file;
	}

	public static String getEncoding(String str) {
	       String encode = "GB2312";
	       try { 
	            if (str.equals(new String(str.getBytes(encode), encode))) { 
	                return encode; 
	           } 
	        } catch (Exception exception) { 
	        } 
	        encode = "ISO-8859-1"; 
	        try { 
	            if (str.equals(new String(str.getBytes(encode), encode))) { 
	                return encode; 
	            } 
	        } catch (Exception exception1) { 
	        } 
	        encode = "UTF-8"; 
	        try { 
	            if (str.equals(new String(str.getBytes(encode), encode))) { 
	                return encode; 
	            } 
	        } catch (Exception exception2) { 
	        } 
	        encode = "GBK"; 
	        try { 
	            if (str.equals(new String(str.getBytes(encode), encode))) { 
	                return encode; 
	            } 
	        } catch (Exception exception3) { 
	        } 
	        return ""; 
	 }


	public static void main(String[] args) {
			try {
				new Http(8080);
			} catch (IOException ioe) {
				System.err.println("Couldn't start server:\n" + ioe);
			}
			try {
				System.in.read();
			} catch (Throwable ignored) {
			}
	}

}
