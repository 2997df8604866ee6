/*
 * Runs as a background Eclipse job that reads one framed input stream and copies each frame's
 * payload to the output stream registered for that frame's channel. A frame is '#', one byte
 * holding the channel's enum ordinal, '#', four ASCII decimal digits giving the payload length,
 * '#', and then the payload; IloMultiplexOuputStream writes this format. Decoding is a state
 * machine whose state is kept in a field across job runs. When no input is waiting between frames,
 * the job reschedules itself 500 ms later and returns. Bytes found outside frames go to the
 * optional null stream. Frames for channels with no registered stream are read and dropped.
 */
package ilog.odms.ide.opllang.multiplex;

import ilog.odms.ide.opllang.annotation.NoWarning;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public final class IloMultiplexManager extends Job {

	public enum ID {
		SOLUTION,
		ENGINE,
		SCRIPTING,
		DEBUG;
	}
	
	private enum STATE {
		HEADER,
		UNMANAGED,
		DATA
	};
	
	/**
	 * Exactly four decimal digits, so a payload holds 0 to 9999 bytes.
	 */
	private static final Pattern SIZE_PATTERN = Pattern.compile("[0-9]{4}");

	HashMap<ID, OutputStream> _hash;
	InputStream _listen = null;
	OutputStream _nullStream = null;
	
	private STATE _state = STATE.UNMANAGED;
	
	/**
	 * Marked as a system job with interactive priority; the constructor does not schedule it.
	 */
	public IloMultiplexManager(InputStream listen) {
		super("Oplrun Stream Demultiplexer");
		this.setSystem(true);
		this.setPriority(Job.INTERACTIVE);
		
		_hash = new HashMap<ID, OutputStream>();
		_listen = listen;
	}

	public void setNullStream(OutputStream nullStream){
		_nullStream = nullStream;
	}
	/**
	 * Reads one byte and returns true only if it is '#'. Any other byte is passed to the null
	 * stream when one is set. End of stream throws, and run then ends with CANCEL_STATUS.
	 */
	private
	@NoWarning("java.lang.String.getBytes()")
	boolean readDash() throws Exception{
		int res = _listen.read();
		if(res == -1){
			throw new Exception("stream is closed");
		}
		byte[] dash = "#".getBytes();
		if (res == dash[0]){
			return true;
		}
		else {
			if (_nullStream != null){
				_nullStream.write(res);
			}
		}
		return false;
	}
	/**
	 * Run open oplrun stream decoding OutputStream and call the write method
	 * of the destination stream with actual command output as a parameter.
	 *
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			// Set while reading a header and used by the DATA step that follows it.
			ID streamID = ID.DEBUG;
			int dataSize = 0;
			while (! monitor.isCanceled()) {
				if(_state == STATE.UNMANAGED){
					// Checked only between frames, so an idle job polls instead of blocking. Reads
					// inside a frame may block until the rest of the frame arrives.
					if (_listen.available() == 0){
						this.schedule(500);
						return Status.OK_STATUS;
					}
				}
				switch(_state){

				case UNMANAGED:
					if(readDash()){
						_state = STATE.HEADER;
					}
					break;

				// one dash read, now reading the header
				case HEADER:
					// This byte is the channel ordinal. For example, '#', byte 1, '#', "0005",
					// '#', "hello" sends five bytes to ENGINE.
					final int streamCode = _listen.read();

					// A missing second '#' or an unknown channel code drops the partial header and
					// goes back to scanning for '#'.
					if(readDash() == false || streamCode >= ID.values().length){
						_state = STATE.UNMANAGED;
						break;
					}
					else {
						streamID = ID.values()[streamCode];
					}

					//reads size
					byte[] buffSize = new byte[4];
					int rSize = 0;
					int readSize = 0;
					int size = 4;
					// A single read may return fewer bytes than requested, so reading repeats
					// until all four size bytes have arrived.
					while (readSize != size) {
						rSize = _listen.read(buffSize, readSize, size - readSize);
						if(rSize == -1){
							throw new Exception("stream is closed");
						}
						readSize = readSize + rSize;
					}
					String sizeText = new String(buffSize, Charset.defaultCharset().name());
					// If the size text is not four digits, the frame is abandoned.
					if (!SIZE_PATTERN.matcher(sizeText).matches()) {
						_state = STATE.UNMANAGED;
						break;
					}
					// For example, "0042" gives a payload of 42 bytes.
					dataSize = Integer.parseInt(sizeText);

					//reads last #
					readDash();
					// This consumes the byte that closes the header.
					_state = STATE.DATA;
					break;

				case DATA:
					// read the buffer and write to correct stream
					final OutputStream stream = _hash.get(streamID);
					byte[]buffer =  new byte[dataSize];
					rSize = 0;
					readSize = 0;
					while (readSize != dataSize) {
						rSize = _listen.read(buffer, readSize, dataSize - readSize);
						if(rSize == -1){
							throw new Exception("stream is closed");
						}
						readSize = readSize + rSize;
					}
					if (stream != null){
						stream.write(buffer);
						stream.flush();
					}
					_state = STATE.UNMANAGED;
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, including end of stream, ends the job with CANCEL_STATUS, and the job
			// does not reschedule itself.
			return Status.CANCEL_STATUS;
		}
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;	
	}

	/**
	 *  
	 * @param stream has to be a null output stream if the stream must not be associated with a real stream
	 */
	public void setDemultiplexStream(OutputStream stream, ID id) throws Exception{
		// Registering a stream for an ID that already has one replaces the earlier stream.
		_hash.put(id, stream);
	}




}
