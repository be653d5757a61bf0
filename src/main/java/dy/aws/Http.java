/*
 * Serves HTTP requests from a directory on external storage, treating any URI that contains "!" as
 * an action call and everything else as a static file. For an action URI, serve loads a class by
 * reflection and calls its init with the client IP and form data. It then copies each request
 * parameter into the object through its setters and calls the named method. The String result
 * picks the output: SUCCESS renders a per-action template, "jump-" renders a named page, and
 * anything else is sent as the body. Templates are filled by replacing Iterator and Property tags
 * with getter values, and sessions are read from ActionContext.Context by client IP.
 */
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

	/**
	 * Passes the port and the baseUrl directory to NanoHTTPD as the document root.
	 */
	public Http(int port) throws IOException {
		super(port, new File(baseUrl));
	}

	@SuppressLint("DefaultLocale")
	@Override
	public Response serve(String uri, String method, Properties header,
			Properties parms, Properties files,String ip) {
		NanoHTTPD.Response response = null;
		
		Log.i("com.garvoza.znjj_0_7","method:"+method+",uri:"+uri);
		
		// "Sys!login" has no leading slash, so in the re-dispatched call indexOf("/") returns -1
		// and the class name is taken from index 0.
		if(uri.equals("/")){
			uri = "Sys!login";
			return serve(uri, method, header, parms, files,ip);

		}else if(!uri.equals("/User!bak1") && !uri.equals("/User!bak") &&uri.indexOf("!")>0 && ActionContext.Context.get(ip).get("isLog")==null && !uri.equals("/Sys!login")){
			uri = "/login.html";
		}
		if(uri.indexOf("!")>0){
			String msg="";
			try {
				// Worked example: "/admin/User!list" gives "admin/User!list", then className
				// "admin.User" and methodName "list".
				String className = uri.substring(uri.indexOf("/")+1, uri.length());
				className = className.substring(0, className.indexOf("!")).replace("/", ".");
				String methodName = uri.split("!")[1];
				// The class is looked up under a fixed package prefix and built with its public
				// no-arg constructor; init must be public and take (String, Properties,
				// Properties).
				Class<?> clazz = Class.forName("com.garvoza.znjj_0_7.web." + className);
				Object object = clazz.newInstance();
				Method initMethod = clazz.getMethod("init", String.class,Properties.class,Properties.class);
				initMethod.invoke(object, ip,parms,files);
				
				// Each non-empty parameter is injected before the action runs. A key like
				// "user.name" goes through getUser/setUser into the bean's setName, and a plain
				// key like "page" goes to the action's setPage. The getter's return type decides
				// the setter: int, float and double values are parsed, and everything else is
				// passed as a String.
				for (Enumeration<?> e = parms.propertyNames(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					if (key.length() > 0) {
						String value = parms.getProperty(key);
						// ASCII text round-trips through GB2312, which is tested first, so it
						// stays unchanged. Only strings that fail GB2312 but pass ISO-8859-1 are
						// re-decoded, reading their single-byte chars as UTF-8 bytes.
						if (getEncoding(value).equals("ISO-8859-1")) {
							value = new String(value.getBytes("ISO-8859-1"),"utf-8");
						}
						// Empty values are skipped, so setters never receive "" and the numeric
						// parsers never see an empty string.
						if (!value.equals("")) {
							if (key.indexOf(".") != -1) {
								String beanName = key.substring(0, key.indexOf("."));
								String fieldName = key.substring(key.indexOf(".") + 1,key.length());
								beanName = beanName.substring(0, 1).toUpperCase()+ beanName.substring(1, beanName.length());
								fieldName = fieldName.substring(0, 1).toUpperCase()+ fieldName.substring(1, fieldName.length());
								try {
									// 进行反射 注入
									Object bean = clazz.getMethod("get" + beanName).invoke(object);
									// When the getter returns null, a new bean of the getter's
									// declared return type is built; the setter call below stores
									// it on the action, so later keys with the same prefix reuse
									// that bean.
									if (bean == null) {
										bean = Class.forName(clazz.getMethod("get" + beanName).getReturnType().getName()).newInstance();
									}

									String typeName = bean.getClass().getMethod("get" + fieldName).getReturnType().getName();
									if (typeName.equals("int")) {
										bean.getClass().getMethod("set" + fieldName,Integer.TYPE).invoke(bean, Integer.parseInt(value));
									} else if (typeName.equals("float")) {
										bean.getClass().getMethod("set" + fieldName, Float.TYPE).invoke(bean, Float.parseFloat(value));
									} else if (typeName.equals("double")) {
										bean.getClass().getMethod("set" + fieldName,Double.TYPE).invoke(bean,Double.parseDouble(value));
									} else {
										bean.getClass().getMethod("set" + fieldName,String.class).invoke(bean, value);
									}

									clazz.getMethod("set" + beanName,Class.forName(clazz.getMethod("get" + beanName).getReturnType().getName())).invoke(object, bean);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								// Dotted keys end here and never reach the plain-key setters on
								// the action.
								continue;
							}
							key = key.substring(0, 1).toUpperCase()+ key.substring(1, key.length());
							try {
								String typeName = clazz.getMethod("get" + key).getReturnType().getName();
								if (typeName.equals("int")) {
									clazz.getMethod("set" + key, Integer.TYPE).invoke(object,Integer.parseInt(value));
								} else if (typeName.equals("float")) {
									clazz.getMethod("set" + key, Float.TYPE).invoke(object, Float.parseFloat(value));
								} else if (typeName.equals("double")) {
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
				
				// The action method must be public, take no arguments and return a String.
				Method actionMethod = clazz.getMethod(methodName);
				String result = (String) actionMethod.invoke(object);
				if(result.equals(ActionSupport.SUCCESS)){
					// The template path is built from the simple class name and the method name:
					// admin.User with list reads baseUrl + "/User_list.html".
					String html = FileUtils.readFileToString(new File(baseUrl+"/"+className.substring(className.lastIndexOf(".")+1, className.length())+"_"+methodName+".html"));
					
					// Each pass expands the first remaining <Iterator value="x" var="y"> block.
					// getX() on the action must return a List, and the block body is repeated once
					// per element. Property tags whose value contains the var name are filled from
					// that element; the whole block, through </Iterator>, is then replaced.
					while (true) {
						int start = html.indexOf("<Iterator");
						if (start == -1)break;
						int end = html.indexOf(">", start);
						String iteratorTag = html.substring(start, end + 1);
						start = iteratorTag.indexOf("value=\"");
						// The offset 7 is the length of value=", so the attribute text starts just
						// after the opening quote.
						end = iteratorTag.indexOf("\"", start + 7);
						String value = iteratorTag.substring(start + 7, end);
						value = value.substring(0, 1).toUpperCase()+ value.substring(1, value.length());
						List<Object> members = (List<Object>) clazz.getMethod("get" + value).invoke(object);
						start = html.indexOf(iteratorTag) + iteratorTag.length();
						end = html.indexOf("</Iterator>", start);
						String contents = html.substring(start, end);
						String old_content = contents;
						start = iteratorTag.indexOf("var=\"");
						end = iteratorTag.indexOf("\"", start + 5);
						value = iteratorTag.substring(start + 5, end);
						contents = "";
						// Each element appends a fresh copy of the body and the scan restarts at
						// 0. Tags already filled for earlier elements are now plain text and no
						// longer match.
						for (Object member : members) {
							contents += old_content;
							int p = 0;// 不含循环变量的属性跳过，留给下面按Action取值
							while (true) {
								// 获取属性 <Property value="student.name" />
								start = contents.indexOf("<Property", p);
								if (start == -1) break;
								String property = contents.substring(start, contents.indexOf("/>",start) + 2);
								String propertyTag = property;
								start = property.indexOf("value=\"");
								end = property.indexOf("\"", start + 7);
								property = property.substring(start + 7, end);
								if (property.indexOf(value) != -1) {
									// With var "s" and value "s.name", the text after "s" plus the
									// dot gives "name", so the element's getName() is called.
									property = property.substring(property.indexOf(value)+ value.length() + 1, property.length());
									property = property.substring(0, 1).toUpperCase()+ property.substring(1, property.length());
									Object propertyValue = member.getClass().getMethod("get" + property).invoke(member);
									if (propertyValue == null) {
										propertyValue = "";
									}
									// String.replace substitutes every identical tag in the
									// accumulated text at once.
									contents = contents.replace(propertyTag,propertyValue.toString());
								} else {
									p = contents.indexOf(propertyTag, p) + propertyTag.length();
								}
							}
						}
						// The block is found again in the unexpanded html; replace swaps every
						// identical copy, so repeated identical Iterator blocks expand together.
						start = html.indexOf(iteratorTag);
						String block = html.substring(start, html.indexOf("</Iterator>",start) + "</Iterator>".length());
						html = html.replace(block, contents);
					}

					// Property tags left outside iterators are read from the action. A value "a.b"
					// calls getA() and then getB() on the result, a plain value calls the action's
					// own getter, and null prints as an empty string.
					while (true) {
						// 获取属性 <Property value="student.name" />
						int start = html.indexOf("<Property");
						if (start == -1)break;
						int end = html.indexOf("/>", start);
						String property = html.substring(start, end + 2);
						String propertyTag = property;
						// Here start is advanced past value=" directly, so the later substring
						// needs no offset.
						start = property.indexOf("value=\"") + "value=\"".length();
						end = property.indexOf("\"", start);
						property = property.substring(start, end);
						Object propertyValue = null;
						// 进行反射 注入
						if (property.indexOf(".") != -1) {
							String beanName = property.substring(0, property.indexOf("."));
							beanName = beanName.substring(0, 1).toUpperCase()+ beanName.substring(1, beanName.length());
							// 反射调用 get
							propertyValue = clazz.getMethod("get" + beanName).invoke(object);
							String fieldName = property.substring(property.indexOf(".") + 1,property.length());
							fieldName = fieldName.substring(0, 1).toUpperCase()+ fieldName.substring(1, fieldName.length());
							// Class.forName on the runtime class name gives the bean's actual
							// class, so the getter is looked up there rather than on the declared
							// type.
							propertyValue = Class.forName(propertyValue.getClass().getName()).getMethod("get" + fieldName).invoke(propertyValue);
						} else {
							property = property.substring(0, 1).toUpperCase()+ property.substring(1, property.length());
							propertyValue = clazz.getMethod("get" + property).invoke(object);
						}
						if (propertyValue == null) {
							propertyValue = "";
						}
						html = html.replace(propertyTag, propertyValue.toString());
					}
					msg = html;
				}else{
					// The text after "jump-" is a file name under baseUrl: "jump-index.html"
					// renders baseUrl + "/index.html" with the same tag expansion as the SUCCESS
					// path.
					if(result.indexOf("jump-")!=-1){
						String html = FileUtils.readFileToString(new File(baseUrl+"/"+result.substring(result.indexOf("jump-")+"jump-".length(),result.length())));
						while (true) {
							int start = html.indexOf("<Iterator");
							if (start == -1)break;
							int end = html.indexOf(">", start);
							String iteratorTag = html.substring(start, end + 1);
							start = iteratorTag.indexOf("value=\"");
							end = iteratorTag.indexOf("\"", start + 7);
							String value = iteratorTag.substring(start + 7, end);
							value = value.substring(0, 1).toUpperCase()+ value.substring(1, value.length());
							List<Object> members = (List<Object>) clazz.getMethod("get" + value).invoke(object);
							start = html.indexOf(iteratorTag) + iteratorTag.length();
							end = html.indexOf("</Iterator>", start);
							String contents = html.substring(start, end);
							String old_content = contents;
							start = iteratorTag.indexOf("var=\"");
							end = iteratorTag.indexOf("\"", start + 5);
							value = iteratorTag.substring(start + 5, end);
							contents = "";
							for (Object member : members) {
								contents += old_content;
								int p = 0;// 不含循环变量的属性跳过，留给下面按Action取值
								while (true) {
									// 获取属性 <Property value="student.name" />
									start = contents.indexOf("<Property", p);
									if (start == -1) break;
									String property = contents.substring(start, contents.indexOf("/>",start) + 2);
									String propertyTag = property;
									start = property.indexOf("value=\"");
									end = property.indexOf("\"", start + 7);
									property = property.substring(start + 7, end);
									if (property.indexOf(value) != -1) {
										property = property.substring(property.indexOf(value)+ value.length() + 1, property.length());
										property = property.substring(0, 1).toUpperCase()+ property.substring(1, property.length());
										Object propertyValue = member.getClass().getMethod("get" + property).invoke(member);
										if (propertyValue == null) {
											propertyValue = "";
										}
										contents = contents.replace(propertyTag,propertyValue.toString());
									} else {
										p = contents.indexOf(propertyTag, p) + propertyTag.length();
									}
								}
							}
							start = html.indexOf(iteratorTag);
							String block = html.substring(start, html.indexOf("</Iterator>",start) + "</Iterator>".length());
							html = html.replace(block, contents);
						}

						while (true) {
							// 获取属性 <Property value="student.name" />
							int start = html.indexOf("<Property");
							if (start == -1)break;
							int end = html.indexOf("/>", start);
							String property = html.substring(start, end + 2);
							String propertyTag = property;
							start = property.indexOf("value=\"") + "value=\"".length();
							end = property.indexOf("\"", start);
							property = property.substring(start, end);
							Object propertyValue = null;
							// 进行反射 注入
							if (property.indexOf(".") != -1) {
								String beanName = property.substring(0, property.indexOf("."));
								beanName = beanName.substring(0, 1).toUpperCase()+ beanName.substring(1, beanName.length());
								// 反射调用 get
								propertyValue = clazz.getMethod("get" + beanName).invoke(object);
								String fieldName = property.substring(property.indexOf(".") + 1,property.length());
								fieldName = fieldName.substring(0, 1).toUpperCase()+ fieldName.substring(1, fieldName.length());
								propertyValue = Class.forName(propertyValue.getClass().getName()).getMethod("get" + fieldName).invoke(propertyValue);
							} else {
								property = property.substring(0, 1).toUpperCase()+ property.substring(1, property.length());
								propertyValue = clazz.getMethod("get" + property).invoke(object);
							}
							if (propertyValue == null) {
								propertyValue = "";
							}
							html = html.replace(propertyTag, propertyValue.toString());
						}
						msg = html;
					}else{
						// Any other result string is returned verbatim as the HTML body.
						msg = result;
					}
					
				}

				// Every handled action answers "200 OK" with text/html, whichever branch produced
				// msg.
				return new NanoHTTPD.Response("200 OK", "text/html", msg);
			} catch (Exception e) {
				// Reflective invoke wraps exceptions thrown by the action, so the cause carries
				// its message. If there is no cause, getMessage throws, that is swallowed, and the
				// default text stays.
				msg = "未知错误";
				try{
					msg = e.getCause().getMessage();
				}catch (Exception e2) {
				}
				e.printStackTrace();
				// The message is passed through ActionSupport.js, embedded in a JavaScript alert,
				// and the page then steps back one entry in the browser history.
				response = new NanoHTTPD.Response("200 OK", "text/html", "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>提示页面</title></head><body><script>alert(\""+ActionSupport.js(msg)+"\");window.history.go(-1);</script></body></html>)");
			}
		}else{
			try {
				// The type is the text after the last dot. A URI without a dot yields the whole
				// URI, and unknown types keep application/octet-stream.
				String type = uri.substring(uri.lastIndexOf(".")+1, uri.length());
				String mimeType = "application/octet-stream";
				if(type.equals("css")){
					mimeType = "text/css";
				}else if(type.equals("htm")){
					mimeType = "text/html";
				}else if(type.equals("html")){
					mimeType = "text/html";
				}else if(type.equals("xml")){
					mimeType = "text/xml";
				}else if(type.equals("gif")){
					mimeType = "image/gif";
				}else if(type.equals("jpg")){
					mimeType = "image/jpeg";
				}else if(type.equals("jpeg")){
					mimeType = "image/jpeg";
				}else if(type.equals("png")){
					mimeType = "image/png";
				}else if(type.equals("mp3")){
					mimeType = "audio/mpeg";
				}else if(type.equals("m3u")){
					mimeType = "audio/mpeg-url";
				}else if(type.equals("mp4")){
					mimeType = "video/mp4";
				}else if(type.equals("ogv")){
					mimeType = "video/ogg";
				}else if(type.equals("flv")){
					mimeType = "video/x-flv";
				}else if(type.equals("mov")){
					mimeType = "video/quicktime";
				}else if(type.equals("swf")){
					mimeType = "application/x-shockwave-flash";
				}else if(type.equals("js")){
					mimeType = "application/javascript";
				}else if(type.equals("pdf")){
					mimeType = "application/pdf";
				}else if(type.equals("doc")){
					mimeType = "application/msword";
				}else if(type.equals("ogg")){
					mimeType = "application/x-ogg";
				}else if(type.equals("zip")){
					mimeType = "application/octet-stream";
				}else if(type.equals("exe")){
					mimeType = "application/octet-stream";
				}else if(type.equals("class")){
					mimeType = "application/octet-stream";
				}
					
				// The file is resolved through resolveInBase before it is opened, and the open
				// stream is handed to the response.
				response = new NanoHTTPD.Response("200 OK", mimeType, new FileInputStream(resolveInBase(uri)));
			} catch (FileNotFoundException e) {
				// A missing file or a path outside the base directory ends here, and serve returns
				// null.
				e.printStackTrace();
				return null;
			}
		}
		return response;
	}
	
	
	
	/**
	 * Both the base and the target are canonicalized, which resolves ".." segments and symlinks.
	 * The target must equal the base or start with the base plus a separator; the separator suffix
	 * rejects a sibling such as sdcard/web2 that shares the text prefix. Canonicalization errors
	 * are reported as not found.
	 */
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

	/**
	 * Returns the first of GB2312, ISO-8859-1, UTF-8 and GBK whose encode-then-decode round trip
	 * reproduces str, or "" if none does. Pure ASCII always matches GB2312 first.
	 */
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


	/**
	 * Starts a server on port 8080, then blocks on System.in.read so the process stays up until
	 * input arrives.
	 */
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
