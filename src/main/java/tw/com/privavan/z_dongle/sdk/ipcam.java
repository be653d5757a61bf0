/*
 * Downloads a URL with an HTTP GET into a named file under the public Pictures/Z-Dongle directory.
 * It then encodes the saved bytes as an uppercase hex string and stores that through ZwaveData
 * under the same name with a "hex_" prefix. read_jpg_to_hex_str does the encoding from disk, and
 * read_hex_str_jpg returns a stored string unchanged.
 */
package tw.com.privavan.z_dongle.sdk;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ipcam {
    private static final int BUFFER_SIZE = 4096;
	/**
	 * Returns true only after a 200 response has been fully saved. A malformed URL or an
	 * IOException is swallowed and leaves the result false.
	 */
	public static boolean IPcam_capture( String fileURL , String saveFile) {
        boolean ret_code = false;
        
		try {
            URL url = new URL(fileURL);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            int responseCode = httpConn.getResponseCode();

            // always check HTTP response code first
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String fileName = "";
                String disposition = httpConn.getHeaderField("Content-Disposition");
                String contentType = httpConn.getContentType();
                int contentLength = httpConn.getContentLength();

                if (disposition != null) {
                    // extracts file name from header field
                    int index = disposition.indexOf("filename=");
                    if (index >= 0) {
                        fileName = disposition.substring(index + 10,
                                disposition.length() - 1);
                    }
                } else {
                    // extracts file name from URL
                    fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1,
                            fileURL.length());
                }

                DebugUtils.log_ipcam("Content-Type = " + contentType);
                DebugUtils.log_ipcam("Content-Disposition = " + disposition);
                DebugUtils.log_ipcam("Content-Length = " + contentLength);
                // The derived fileName is only logged; the file on disk is always named by
                // saveFile.
                DebugUtils.log_ipcam("fileName = " + fileName);

                // opens input stream from the HTTP connection
                InputStream inputStream = httpConn.getInputStream();
                File appDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "Z-Dongle");
                if (!appDir.exists()) {
                    // mkdir creates only the final Z-Dongle level, and its result is not checked.
                    appDir.mkdir();
                }

                File dataFile = new File(appDir, saveFile);
                DebugUtils.log_ipcam("IP cam capture to : " + dataFile.getAbsolutePath());
                // opens an output stream to save into file
                FileOutputStream outputStream = new FileOutputStream(dataFile.getAbsolutePath());

                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                // Copies in 4096-byte chunks until read returns -1 at the end of the body.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.close();
                inputStream.close();

                DebugUtils.log_ipcam("File downloaded");
                ret_code = true;
                // This runs after both streams are closed, so the whole file is on disk when it is
                // re-read.
                write_jpg_to_hex_file( saveFile );
            } else {
                DebugUtils.log_ipcam("No file to download. Server replied HTTP code: " + responseCode);
                ret_code = false;
            }
            // disconnect is reached only when nothing above threw.
            httpConn.disconnect();
            
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }

		return ret_code;
	}
	
	public static void write_jpg_to_hex_file(String saveFile){
	    String ret_str = read_jpg_to_hex_str(saveFile);
	    
	    ZwaveData.write_string_to_file("hex_" + saveFile, ret_str);
	    DebugUtils.log_ipcam("write jpg hex str to file : " + saveFile);
	}
	
    /**
     * The shift happens before the mask, so (byte)0xA7 gives "A" from (b>>4)&0xf and "7" from
     * b&0xf, making "A7".
     */
    public static String toHex(byte b) {
        return "" + "0123456789ABCDEF".charAt(0xf & b >> 4) + "0123456789ABCDEF".charAt(b & 0xf);
    }
	
	public static String read_jpg_to_hex_str(String file){
	    String ret_str = "";
	    FileInputStream inputStream;
        // ASCII "0123456789ABCDEF"
        final byte [] hex_array = {0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x39,0x41,0x42,0x43,0x44,0x45,0x46};
        try {
            File appDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "Z-Dongle");
            if (!appDir.exists()) {
                appDir.mkdir();
            }

            File dataFile = new File(appDir, file);
            DebugUtils.log_ipcam("read capture file : " + dataFile.getAbsolutePath());
            if(dataFile.exists()){
                long file_size = dataFile.length();
                inputStream = new FileInputStream(dataFile.getAbsolutePath());
                // The output buffer is twice the file size, since each byte becomes two ASCII
                // digits.
                byte[] buffer = new byte[(int)file_size];
                byte[] hex_buf = new byte[(int)file_size*2];
                
                int bytesRead = inputStream.read(buffer);
                // An empty file or a failed read leaves the result as the empty string.
                if(bytesRead > 0){
                    DebugUtils.log_ipcam("Read " + bytesRead + " bytes from file :" + file);
                    int c = 0;
                    for ( int j = 0; j < buffer.length; j++ ) {
                        // Byte 0xD8 writes 'D' at j*2 and '8' at j*2+1 through the ASCII table.
                        c = (buffer[j] >> 4) & 0xf;
                        hex_buf[j*2] = hex_array[ c ];
                        c = buffer[j] & 0xf;
                        hex_buf[j*2 + 1] = hex_array[ c ];
                    }
                    ret_str = new String(hex_buf);
                    DebugUtils.log_ipcam("convert to hex finish : " + ret_str.length() + " bytes");
                }
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

	    return ret_str;
	}
	
    /**
     * Returns the stored text as read, with no conversion back to bytes.
     */
    public static String read_hex_str_jpg(String file){
        return ZwaveData.read_string_from_file(file);
    }
}
