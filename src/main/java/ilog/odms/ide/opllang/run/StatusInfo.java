/*
 * Holds an immutable, serializable pair of a status label and a type code, with constants CPLEX
 * (1) and CP (2).
 */
package ilog.odms.ide.opllang.run;

import java.io.Serializable;

public class StatusInfo  implements Serializable{
	
	private static final long serialVersionUID = 8425570363959261473L;
	
	public static final int CPLEX = 1;
	public static final int CP = 2;

	
	private final String _label;
	private final int _type;
	
	public StatusInfo(String label, int type) {
		super();
		this._label = label;
		this._type = type;
	}
	
	public String getLabel(){
		return _label;
	}
	
	public int getType(){
		return _type;
	}	
}
