/*
 * Moves bytes from an InputStream to an OutputStream until end of stream, optionally capping the
 * total, and gathers them into a byte array; the getData overloads route through the capped
 * transferData. It also compares byte arrays element by element and renders bytes as lowercase
 * hex, two characters per byte.
 */
package com.garnera.canopy.Utility.system;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

	public class IOStreamUtility {
		public static final int DEFAULT_READ_BUF_SIZE=0x2000;
		/**
		 * Copies all data from in to o.
		 * @param readBufSize the read buffer size
		 * @throws IOException
		 */
		public static void transferData(InputStream in, OutputStream o, int readBufSize)
			throws IOException {

			int nofRead = 0;
			byte[] buffer = new byte[readBufSize];
			// read returns -1 only at end of stream, so the loop ends there; zero-length reads are
			// skipped, and neither stream is closed.
			while ( (nofRead = in.read(buffer,0,readBufSize)) >= 0 ) {
				if (nofRead == 0)
					continue;
				o.write(buffer,0, nofRead);
			}
		}

		public static void transferData(InputStream in, OutputStream o)
		throws IOException {
			transferData(in, o, DEFAULT_READ_BUF_SIZE);
		}
		public static void transferData(
				InputStream in, OutputStream o, int readBufSize, int maxSize )
		throws IOException {
			int nofRead = 0;
			int totalRead=0;
			byte[] buffer = new byte[readBufSize];
			while ( (nofRead = in.read(buffer,0,readBufSize)) >= 0 ) {
				if (nofRead == 0)
					continue;
				o.write(buffer,0, nofRead);
				totalRead+=nofRead;
				// The cap is checked after writing, so the output already holds more than maxSize
				// bytes when this throws; e.g. maxSize 10 with two 8-byte reads throws at total
				// 16. A total equal to maxSize passes.
				if(totalRead > maxSize) {
					throw(new IOException("Buffer Overflow reading data, exceeds: "+ totalRead + " bytes"));
				}
			}
		}

		public static byte[] getData(InputStream in,  int readBufSize)
		throws IOException {
			return getData(in,readBufSize,Integer.MAX_VALUE);
		}
		public static byte[] getData(InputStream in,  int readBufSize, int maxSize)
		throws IOException {
			//collect all input data in to a byte array
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			transferData(in, baos, readBufSize,maxSize);
			return baos.toByteArray();
		}

		/**
		 * @param bytes
		 * @param byteArray
		 * @return true if same
		 */
		public static boolean compareBytes(byte[] bytes, byte[] byteArray) {
			if (bytes.length != byteArray.length)
				return false;
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] != byteArray[i])
					return false;
			}
			return true;
		}
		


	private static final char[] HexChars =
		{
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'a',
			'b',
			'c',
			'd',
			'e',
			'f'} ;
	public static final String toHexString( byte[] byteArray )
	{
		StringBuffer hs = new StringBuffer() ;

		for( int i = 0; i < byteArray.length; i++ )
		{
			// The shift sign-extends negative bytes, so the mask keeps only the high nibble: byte
			// -1 gives 15, 'f'.
			hs.append( HexChars[( (byteArray[i]) >>4) &0xf] ) ;
			hs.append( HexChars[ byteArray[i] & 0x0f] ) ;
		}
		return new String( hs ) ;
	}

}
