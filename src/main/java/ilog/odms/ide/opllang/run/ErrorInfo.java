/*
 * Turns an OPL message and its source location into a serializable record of plain strings. The
 * constructor reads the severity, catalog id and localized text, and renders the location to text,
 * so no OPL object is kept. toString joins these fields into a single diagnostic line.
 */
package ilog.odms.ide.opllang.run;

import ilog.opl.IloOplLocation;
import ilog.opl.IloOplMessage;

import java.io.Serializable;
import java.util.HashMap;

public class ErrorInfo implements Serializable {

	private static final long serialVersionUID = 3595468617131563219L;

	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int FATAL = 3;
	
	static HashMap<Integer, String> _ToString = new HashMap<Integer, String>();
	
	static {
		_ToString.put(new Integer(WARNING),"WARNING");
		_ToString.put(new Integer(ERROR),"ERROR");
		_ToString.put(new Integer(FATAL),"FATAL");
	}

	
	private final int _severity;
	private final String _id;
	private final String _message;
	private final String _location;

	/**
	 * message must not be null, because it is read directly. location may be null and then gives
	 * an empty location string.
	 */
	public ErrorInfo(int severity, IloOplMessage message, IloOplLocation location) {
		super();
		this._severity = severity;
		this._id = message.getMessageCatalogId();
		this._message = message.getLocalized();
		this._location = toString(location);
	}

	public int getSeverity() {
		return _severity;
	}


	public String getId() {
		return _id;
	}


	public String getMessage() {
		return _message;
	}


	public String getLocation() {
		return _location;
	}
	
	@Override
	public String toString() {
		// The output reads "!", the severity name, a space, the message, "[id] at " and the
		// location. A severity outside 1 to 3 prints as "null".
		return new StringBuilder("!").append(_ToString.get(Integer.valueOf(_severity)))
				.append(" ").append(_message).append("[").append(_id).append("] at ").append(_location).toString();
	}
		
	/**
	 * Zero and negative values both become 0.
	 */
	private static int getNonNegative(int v) { return (v > 0) ? v : 0; }

	public static String toString(IloOplLocation loc) {
	    // Returns an empty string when the location is null or unknown. Otherwise it returns
	    // "line:col-endLine:endCol" followed by a space and the source, for example "3:5-3:9 "
	    // plus the source.
	    if (loc == null || loc.isUnknown()) return ""; // Unknown file
	    int l0 = getNonNegative(loc.getLine());
	    int c0 = getNonNegative(loc.getColumn());
	    int l1 = getNonNegative(loc.getEndLine());
	    int c1 = getNonNegative(loc.getEndColumn());	  
	    return l0+":"+c0+"-"+l1+":"+c1 + " " + loc.getSource();
	}
}
