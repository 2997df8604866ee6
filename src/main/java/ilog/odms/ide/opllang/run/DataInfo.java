/*
 * Holds an immutable, serializable pair of a kind code (profile, relaxations or conflicts) and a
 * text payload. toString prefixes the text with the kind's name.
 */
package ilog.odms.ide.opllang.run;

import java.io.Serializable;
import java.util.HashMap;

public class DataInfo implements Serializable{

	private static final long serialVersionUID = -7925847702068530819L;
	
	public static final int PROFILE = 1;
	public static final int RELAXATIONS = 2;
	public static final int CONFLICTS = 3;
	
	/**
	 * Maps each kind code to its printed name. A code outside 1 to 3 prints as "[null]".
	 */
	static HashMap<Integer, String> _ToString = new HashMap<Integer, String>();
	
	static {
		_ToString.put(new Integer(PROFILE),"PROFILE");
		_ToString.put(new Integer(RELAXATIONS),"RELAXATIONS");
		_ToString.put(new Integer(CONFLICTS),"CONFLICTS");
	}

	
	private final String _data;
	private final int _type;
	
	public DataInfo(int type, String data) {
		super();
		this._type = type;
		this._data = data;
	}

	public String getData() {
		return _data;
	}

	public int getType() {
		return _type;
	}
	
	@Override
	public String toString(){
		StringBuilder buffer = new StringBuilder();	
		// For example, type 2 with data "x" prints "[RELAXATIONS] x".
		buffer.append("[" + _ToString.get(new Integer(_type)) + "] " );
		buffer.append(_data);
		return buffer.toString();
	}
}
