/*
 * Writes big-endian fields to a stream. The overload is picked by the argument's static type, so
 * an int argument writes four bytes unless it is cast to short or byte.
 */
package net;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 按协议的定长字段写出，网络字节序（高位在前），与 SockByteArrayInputStream 一致
 */
public class SockByteArrayOutputStream {

	protected OutputStream out;

	public SockByteArrayOutputStream(OutputStream out) {
		this.out = out;
	}

	public void write(byte b) throws IOException {
		out.write(b);
	}

	public void write(short s) throws IOException {
		// The high byte goes first; the byte cast keeps only the low eight bits of each shift.
		out.write(new byte[] { (byte) (s >> 8), (byte) s });
	}

	public void write(int i) throws IOException {
		out.write(new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i });
	}

	public void write(byte[] buf) throws IOException {
		out.write(buf);
	}
}
