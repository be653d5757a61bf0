/*
 * Reads one chunk from serial port 0 and scans it for a frame: an SOF byte, a length byte, then
 * length bytes whose last byte is an XOR checksum. A valid frame is acknowledged with ACK on port
 * 0 and a bad one with NAK. When no acceptable frame is found, the returned buffer has 0 in its
 * first byte. The method is static synchronized, so concurrent calls cannot interleave their
 * reads.
 */
package tw.com.privavan.z_dongle.sdk;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;

public class ZSerialAPI extends ZDongleInit {
	public ZSerialAPI(Context context) {
		super( context );
	}

	static final byte NODE_VAL_REPORT = 0x0A;
	static final byte NODE_STA_REPORT = 0x0B;
	static final byte FUNC_TCPIP_READY = 0x0C;
	static final byte BASIC_COMMAND   = 0x0D;
	static final byte SOF = 0x01;
	static final byte ACK = 0x06;
	static final byte NAK = 0x15;
	static final byte REQUEST = 0x00;
	static final byte RESPONSE = 0x01;
	static final byte CAN = 0x18;
	static final byte PROPRIETARY_COMMAND = 0x0E;
	
	static final byte TRANSMIT_COMPLETE_OK      = 0x00;
	static final byte TRANSMIT_COMPLETE_NO_ACK  = 0x01;
	static final byte TRANSMIT_COMPLETE_FAIL    = 0x02;
	static final byte TRANSMIT_COMPLETE_NOROUTE = 0x04;
	static final byte TRANSMIT_COMPLETE_TIMEOUT = 0x05;
	
	static public synchronized byte [] readDongle(byte type) throws IOException, InterruptedException, RemoteException
	{
		int rxlen = 1024;
		int cmdlen = 0;
		byte[] readBuffer = new byte[1024];
		byte[] rxBuffer = new byte[1024];
		byte checksum = (byte)0xff;
		int StartAD=0;
		int ADR=0;
		int cmdlevel = 0; // 指令層級 ( 0:開始檢測, 1:接收命令長度, 2:判斷是否有資料  )
		byte lastByte = (byte)0xff;
		
		DebugUtils.log("read dongle data from ZserialAPI");
		
		// 取得收到的資料長度 ( 因為還不確定是否為 0x01 開頭, 所以先放在 rxBuffer[] )
		rxlen = COM_ReadByte( ADR , rxBuffer, 1024  );

		// The returned frame buffer holds the length at [0] and the payload from [1]. The
		// payload's second byte, at [2], is what a non-REQUEST type is compared against.
		if ( rxlen != 0 ) {
			while( true ) {
				switch( cmdlevel )
				{
					case 0 : // 指令檢測處理
					{
						if ( StartAD >= rxlen ) {
							lastByte = 0;
							rxBuffer[0] = lastByte ;
							return rxBuffer;
						}
						readBuffer[0] = rxBuffer[StartAD++];
						// An SOF that is the last byte of the chunk is not taken as a frame start,
						// because the length byte would not be there.
						if( readBuffer[0] == SOF && StartAD < rxlen ) {
							// 查驗到有 0x01 啟始識別碼, 往下進行
							cmdlevel = 1;
							checksum = (byte)0xff;
						} else {
							// 若無識別碼則繼續檢查下一個位元組
							lastByte = readBuffer[0];
						}
						break;
					}
					case 1 : // 接收命令長度
					{
						readBuffer[0] = rxBuffer[StartAD++];
						if( readBuffer[0] < 1024 ) {
							// Masking gives a length from 0 to 255, which always fits the
							// 1024-byte buffer.
							cmdlen = readBuffer[0] & 0xFF;
							// 以目前讀到的 Length 來做 XOR
							checksum ^= (byte)cmdlen; 
							cmdlevel = 2;
						} else {
							cmdlevel = 0;
						}
						break;
					}
					case 2 : // 判斷是否有資料
					{
						// a frame cut off at the end of this read is no frame
						if ( StartAD + cmdlen > rxlen ) {
							rxBuffer[0] = 0;
							return rxBuffer;
						}
						// read whole message
						int idx = 0;
						// The checksum starts at 0xFF and is XORed with the length and every
						// payload byte except the last. For 01 03 00 15 E9: 0xFF^0x03=0xFC,
						// ^0x00=0xFC, ^0x15=0xE9, which matches. A zero length compares the length
						// byte 0 with 0xFF and is NAKed.
						while (idx < cmdlen){
							readBuffer[idx+1] = rxBuffer[StartAD++];
					      if( idx < cmdlen - 1 ) {
					        checksum ^= readBuffer[idx+1]; // xor sum
					      }
					      idx++;
						}

						// 檢查最後判斷位元是否與校驗碼一致
						if( readBuffer[cmdlen] == checksum ) {
							// 若正確則回傳 0x06 通知 dongle 進行下一筆處理
							rxBuffer[0] = ACK;
					        COM_WriteByte( 0, rxBuffer, 0, 1 );
					        
					        // REQUEST accepts any valid frame. Another type returns only when byte
					        // [2] matches it; otherwise control falls into default and the scan
					        // continues after the frame.
					        if( type == REQUEST )
								return readBuffer;
							else if( type == readBuffer[2] )
								return readBuffer;
						} else {
							// 若校驗碼錯誤, 則回傳 0x15
							rxBuffer[0] = NAK;
							// After a NAK, control also falls through to default and looks for the
							// next SOF in the same chunk.
							COM_WriteByte( 0, rxBuffer, 0, 1 );
						}
					}
					default : {
						cmdlevel = 0;
						break;
					}
				}
			}
		}
		// A read of zero bytes skips the scan and reports no frame.
		rxBuffer[0] = 0;
		return rxBuffer;

	}
}
