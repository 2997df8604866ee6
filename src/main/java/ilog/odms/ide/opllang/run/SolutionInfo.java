/*
 * Tags a solve event with one kind: feasible, final, or pool solution, or a ready signal that
 * reuses the same carrier. Each predicate compares the type with one constant, so at most one of
 * them is true. toString prints the kind's name.
 */
package ilog.odms.ide.opllang.run;

import java.io.Serializable;

public class SolutionInfo implements Serializable{
	
	private static final long serialVersionUID = -8187244277812032265L;
	
	public static final int FEASIBLE = 1;
	public static final int FINAL = 2;
	public static final int POOL = 3;
	public static final int READY = 10; // Not a solution but a ready event
	
	private final int _type;

	public SolutionInfo(int type) {
		super();
		_type = type;
	}
	
	public int getType(){
		return _type;
	} 
	
	public boolean isFeasibleSolution(){
		if(_type == FEASIBLE) return true;
		else return  false;
	}
	
	public boolean isFinalSolution(){
		if(_type == FINAL) return true;
		else return  false;
	}
	
	public boolean isPoolSolution(){
		if(_type == POOL) return true;
		else return  false;
	}
	
	public boolean isReady(){
		if(_type == READY) return true;
		else return  false;
	}

	@Override
	public String toString(){
		switch(_type){
		case SolutionInfo.FEASIBLE:
			return "FEASIBLE";
		case SolutionInfo.FINAL:
			return "FINAL";
		case SolutionInfo.POOL:
			return "POOL";
		case SolutionInfo.READY:
			return "READY";
		default:
			// An unknown type falls back to Object.toString, which gives the class name and hash
			// code.
			return super.toString();
		}
	}
}
