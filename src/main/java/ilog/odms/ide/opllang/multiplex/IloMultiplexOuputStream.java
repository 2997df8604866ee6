/*
 * Wraps each write in a frame that IloMultiplexManager decodes. The frame is an 8-byte header made
 * of '#', the channel ordinal byte, '#', four zero-padded size digits and '#', followed by the
 * payload. The constructor builds the header once, and each frame rewrites only the four digits.
 * The write methods are synchronized so that concurrent writers do not overwrite each other's
 * digits. Every frame is flushed to the target stream as soon as it is written.
 */
package ilog.odms.ide.opllang.multiplex;

import ilog.odms.ide.opllang.annotation.NoWarning;

import java.io.IOException;
import java.io.OutputStream;

public class IloMultiplexOuputStream extends OutputStream {

	/**
	 * The largest size that fits in the header's four digits.
	 */
	private static final int MAX_SIZE = 9999;

	private final OutputStream _out;
	private final IloMultiplexManager.ID _header;
	byte[] _headerByte;
	
	@NoWarning("java.lang.String.getBytes()")
	private void computeHeader(int size) throws IOException{
		// Each size is written over '0' digits and right-aligned. For size 42, "42" is copied into
		// positions 5 and 6, so the header reads "0042".
		_headerByte[3] = _headerByte[4]= _headerByte[5] = _headerByte[6] = '0';// default value has to be 0
			
		byte[] tmp = Integer.toString(size).getBytes();
		int digits = tmp.length;
		System.arraycopy(tmp, 0, _headerByte, 7-digits, digits);
	}
	@NoWarning("java.lang.String.getBytes()")
	public IloMultiplexOuputStream(OutputStream out, IloMultiplexManager.ID header) {
		super();
		this._out = out;
		this._header = header;
		_headerByte = new byte[8];
		_headerByte[0]=_headerByte[2] = _headerByte[7] = "#".getBytes()[0] ;
		_headerByte[1] = (byte)_header.ordinal();	
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		while ( len > 0){
			// the header holds 4 digits of size: a larger buffer goes in several frames
			int size = Math.min(len, MAX_SIZE);
			computeHeader(size);
			byte[] buffToWrite = new byte[_headerByte.length + size];
			System.arraycopy(_headerByte,0,buffToWrite,0,_headerByte.length);
			System.arraycopy(b,off,buffToWrite,_headerByte.length,size);
			_out.write(buffToWrite);
			_out.flush();
			off += size;
			len -= size;
		}
	}
	@Override
	public synchronized void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public synchronized void write(int b) throws IOException {
		computeHeader(1);
		byte[] buffToWrite = new byte[_headerByte.length + 1];
		System.arraycopy(_headerByte,0,buffToWrite,0,_headerByte.length);
		buffToWrite[_headerByte.length] = (byte)b;
		_out.write(buffToWrite);
		_out.flush();

	}
}
