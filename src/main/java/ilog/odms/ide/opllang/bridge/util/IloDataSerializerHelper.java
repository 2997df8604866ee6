/*
 * Collects OPL data-file text in memory. The constructor builds its own settings from the model's
 * environment and error handler, plus a serializer that writes into a byte buffer. Callers issue
 * start, end and add calls in the nesting order the text needs, then make one getResult call. That
 * call flushes, decodes the bytes with the OPL_CHARSET system property when it is set, collapses
 * whitespace and ends both the serializer and the settings, so the helper cannot be used
 * afterwards.
 */
package ilog.odms.ide.opllang.bridge.util;

import ilog.concert.IloTuple;
import ilog.opl.IloOplDataSerializer;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplSettings;
import ilog.opl_core.cppimpl.IloOplObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Helper class for format elements that produce their own dat output (arrays, etc, sequences).
 * 
 */
public class IloDataSerializerHelper {
	private final IloOplSettings _settings;
	private final IloOplDataSerializer _serializer;
	private final ByteArrayOutputStream _stream;
	/**
	 * Matches a tab or newline followed by any run of tabs, newlines and spaces, or a run of two
	 * or more spaces; "a\n  b" and "a   b" both become "a b", while single spaces are kept.
	 */
	private static Pattern PATTERN = Pattern.compile("[\t\n][\t\n ]*| {2,}");
	private String _charset;
	
	/**
	 * Trims the text first, so leading and trailing whitespace is dropped instead of becoming a
	 * single space; "  x\t\ty  " gives "x y".
	 */
	public static String formatString(String res) {			
		return PATTERN.matcher(res.trim()).replaceAll(" "); 
	}


	/**
	 * Constructor
	 * @param model
	 */
	public IloDataSerializerHelper(IloOplModel model) {
		IloOplFactory factory = IloOplFactory.getOplFactoryFrom(model);
		_stream = new ByteArrayOutputStream(512);
		// These settings are separate from the model's, so the display precision set on the next
		// line does not change the model's own settings.
		_settings = new IloOplSettings(factory.getEnv(), model.getSettings().getErrorHandler());
		_settings.setDisplayPrecision(-1);
                _serializer = factory.createOplDataSerializer(_settings, _stream);
		_serializer.setRawStrings(false);
	}
	
	/**
	 * Reads the property once and caches it; when the property is unset, the null result is read
	 * again on each call.
	 */
	private String getOplCharset(){
		if (_charset==null){
			_charset = System.getProperty("OPL_CHARSET", null);
		}
		return _charset;
	}
	
	public String getResult(){
		// The serializer is flushed first so that all of its text reaches the buffer before
		// decoding.
		_serializer.flush();
		if (_stream != null){
			try {
				_stream.flush();
				String res = null;
				if (getOplCharset()!=null){
					// An unknown charset name makes this throw UnsupportedEncodingException, which
					// the catch handles by decoding with the platform default.
					res = _stream.toString(getOplCharset());
				}else{
					res = _stream.toString();
				}
				return IloDataSerializerHelper.PATTERN.matcher(res.trim()).replaceAll(" "); 
			} catch (IOException ex) {
				// the configured charset is not supported: the platform's serves
				return formatString(_stream.toString());
			} finally {
				// Runs whether or not decoding succeeded, so any later call on this helper reaches
				// objects that have already been ended.
				_serializer.end();
				if (_settings != null){
					_settings.end();
				}
			}
		}else{
			return "";
		}
	}
	
	//data serializing methods
	public void printTupleKey(IloTuple key){
		_serializer.printTupleKey(key);
	}
	
	public void printObject(IloOplObject obj){
		_serializer.printObject(obj);
	}

	public void startArray(){
		_serializer.startArray();
	}
	
	public void endArray(){
		_serializer.endArray();
	}
		
	public void startSet(){
		_serializer.startSet();
	}
	
	public void endSet(){
		_serializer.endSet();
	}
	
	public void startTuple(){
		_serializer.startTuple();
	}
	
	public void endTuple(){
		_serializer.endTuple();
	}
	
	
	public void startElement(String key){
		_serializer.startElement(key);
	}
	
	public void endElement(){
		_serializer.endElement();
	}
	
	public void addStringItem(String text){
		// A null text is sent to the serializer as an empty string.
		if (text==null) text = "";
		_serializer.addStringItem(text); 
	}
	
	public void addIntItem(int val){
		_serializer.addIntItem(val);
	}
	
	public void addNumItem(double val){
		_serializer.addNumItem(val);
	}

}
