/*
 * Holds one serializable progress snapshot from a solve. It has a label, an engine type code,
 * feasibility and proof flags, and a map of numeric measures. The measure keys are the 100-range
 * and 200-range constants, passed to setInfo, hasInfo and getInfo. toString renders all of this on
 * one line, naming keys through a shared lookup table.
 */
package ilog.odms.ide.opllang.run;

import java.io.Serializable;
import java.util.HashMap;

public class ProgressInfo implements Serializable{

	private static final long serialVersionUID = -6343220062469341676L;
	
	public static final int CPLEX = 1;
	public static final int CP = 2;
	
	public static final int OBJECTIVE = 100;
	public static final int NODES = 101;
	public static final int REMAINING_NODES = 102;
	public static final int ITERATIONS = 103;	
	public static final int INCUMBENT = 104;	
	public static final int VARIABLES = 105;	
	public static final int CONSTRAINTS = 106;
	public static final int NONZERO = 107;
	public static final int QUADRATIC = 108;
	public static final int POOLSOLUTIONS = 109;
	public static final int POOLREPLACED = 110;
	public static final int POOLMEANOBJECTIVE = 111;
	public static final int STATUS = 112;
	
	public static final int CHOICEPOINTS = 200;
	public static final int MEMORYUSAGE = 201;
	public static final int NUMBEROFFAILS = 202;
	public static final int NUMBEROFBRANCHES = 203;
	public static final int NBINVARS = 204;
	public static final int NINTVARS = 205;
	public static final int NSEMIINTVARS = 206;
	public static final int NSEMICONTVARS = 207;
	public static final int NUMBEROFSOLUTIONS = 208;
	public static final int NUMBEROFINTERVALVARIABLES = 209;
	public static final int NUMBEROFSEQUENCEVARIABLES = 210;
	public static final int NOTHERVARS = 211;
	
	/**
	 * Names the engine codes and some of the measure keys. Keys missing from the table, such as
	 * POOLSOLUTIONS and every code in the 200 range, print as '#' followed by the code, for
	 * example "#201=12.0".
	 */
	static HashMap<Integer, String> _ToString = new HashMap<Integer, String>();
	
	static {
		_ToString.put(new Integer(CPLEX),"CPLEX");
		_ToString.put(new Integer(CP),"CP");
		_ToString.put(new Integer(OBJECTIVE),"objective");
		_ToString.put(new Integer(NODES),"nodes");
		_ToString.put(new Integer(REMAINING_NODES),"remaining");
		_ToString.put(new Integer(ITERATIONS),"iterations");
		_ToString.put(new Integer(INCUMBENT),"incumbent");
		_ToString.put(new Integer(VARIABLES),"variables");
		_ToString.put(new Integer(CONSTRAINTS),"constraints");
		_ToString.put(new Integer(NONZERO),"nonzero");
		_ToString.put(new Integer(QUADRATIC),"quadratic");
		_ToString.put(new Integer(STATUS),"status");
	}
	
	private final String _label;
	private final int _type;
	/**
	 * Both flags start false until their setters are called.
	 */
	private boolean _isFeasibleSolution;
	private boolean _isProven;
	
	public ProgressInfo(String label, int type) {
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
	
	public void setFeasibleSolution(boolean value){
		_isFeasibleSolution = value;
	}
	
	public boolean isFeasibleSolution(){
		return _isFeasibleSolution;
	}
	
	public void setIsProven(boolean value){
		_isProven = value;
	}
	
	public boolean isProven(){
		return _isProven;
	}

	/**
	 * Because this is a HashMap, toString lists measures in hash order rather than in the order
	 * they were set. Setting a key again replaces its value.
	 */
	private final HashMap<Integer, Double> _infos = new HashMap<Integer, Double>();
		
	public void setInfo(int id, double value){
		_infos.put(new Integer(id), new Double(value));
	}
	
	public boolean hasInfo(int id){
		return _infos.containsKey(id);
	}
	
	/**
	 * Throws NullPointerException when the id was never set, so callers check hasInfo first.
	 */
	public double getInfo(int id){
		return _infos.get(new Integer(id)).doubleValue();
	}

	@Override
	public String toString(){
		StringBuilder buffer = new StringBuilder();	
		buffer.append(_label);
		// The type is looked up in the same table, so 1 prints "[CPLEX]" and 2 prints "[CP]".
		buffer.append(" [" + _ToString.get(new Integer(_type)) + "]" );
		// A proven feasible solution appends " ]", an unproven one appends " *", and a snapshot
		// that is not feasible appends nothing. For example, label "Solve" with CPLEX, feasible,
		// not proven and OBJECTIVE=12.5 gives "Solve [CPLEX] * objective=12.5".
		if (_isFeasibleSolution){
			if(_isProven){
				buffer.append(" ]");
			}
			else{
				buffer.append(" *");
			}
		}
		for (Integer i : _infos.keySet()) {
			String text = _ToString.get(i);
			if (text == null){
				text = new StringBuilder("#").append(i).toString();
			}
			buffer.append(new StringBuilder(" ").append(text).append("=").append(_infos.get(i)).toString());
		}
		return buffer.toString();
	}
}
