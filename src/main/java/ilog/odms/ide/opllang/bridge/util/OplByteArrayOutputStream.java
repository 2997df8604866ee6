/*
 * Collects written bytes in memory by passing each call to a wrapped ByteArrayOutputStream, but
 * closing swaps in a fresh empty buffer, so the object can be written and closed again.
 */
package ilog.odms.ide.opllang.bridge.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class OplByteArrayOutputStream extends OutputStream {
	private ByteArrayOutputStream stream;

	/**
	 * Initial buffer capacity, kept so close() can rebuild a buffer of the same starting size; it
	 * is not the byte count size() returns.
	 */
	private final int size;

	public OplByteArrayOutputStream(int size) {
		stream = new ByteArrayOutputStream(size);
		this.size = size;
	}

	public boolean equals(Object obj) {
		return stream.equals(obj);
	}

	public void write(int b) {
		stream.write(b);
	}

	public void write(byte[] b) throws IOException {
		stream.write(b);
	}

	public int hashCode() {
		return stream.hashCode();
	}

	public void write(byte[] b, int off, int len) {
		stream.write(b, off, len);
	}

	public void writeTo(OutputStream out) throws IOException {
		stream.writeTo(out);
	}

	public void reset() {
		stream.reset();
	}

	public byte[] toByteArray() {
		return stream.toByteArray();
	}

	public void flush() throws IOException {
		stream.flush();
	}

	/**
	 * Counts bytes written since construction, the last reset() or the last close().
	 */
	public int size() {
		return stream.size();
	}

	public String toString() {
		return stream.toString();
	}

	public String toString(String enc) throws UnsupportedEncodingException {
		return stream.toString(enc);
	}

	public String toString(int hibyte) {
		return stream.toString(hibyte);
	}

	/**
	 * Read results with toByteArray() or toString() before closing, since afterwards this object
	 * only reaches the new empty buffer.
	 */
	public void close() throws IOException {
		stream.close();
		stream = new ByteArrayOutputStream(size);
	}

}
