/*
 * Reads unsigned big-endian fields from a stream. Each value is widened to the next larger type so
 * it never turns negative. When the stream ends, it throws EOFException instead of returning -1.
 */
package net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按协议的定长字段读取，网络字节序（高位在前），与 SockByteArrayOutputStream 一致
 */
public class SockByteArrayInputStream {

	protected InputStream in;

	public SockByteArrayInputStream(InputStream in) {
		this.in = in;
	}

	public int readUnsignedByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	public int readUShort() throws IOException {
		// The high byte is read first: bytes 0x12 then 0x34 give 0x1234.
		return (readUnsignedByte() << 8) | readUnsignedByte();
	}

	public long readUInt() throws IOException {
		// Widened to long before the shift, so a set top bit gives a positive value above
		// Integer.MAX_VALUE.
		return ((long) readUShort() << 16) | readUShort();
	}

	/**
	 * 读满 len 个字节，流提前结束时抛出 EOFException
	 */
	public void read(byte[] buf, int len) throws IOException {
		int off = 0;
		while (off < len) {
			// read may return fewer bytes than asked, so the loop keeps filling the remaining
			// space.
			int n = in.read(buf, off, len - off);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
		}
	}
}
