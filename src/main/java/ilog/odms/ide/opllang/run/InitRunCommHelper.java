/*
 * Builds a script statement that includes initRunComm.js, found next to this class, by its URL
 * path.
 */
package ilog.odms.ide.opllang.run;

import java.net.URL;

class InitRunCommHelper{

	
	public static String getCode(){
		URL url = InitRunCommHelper.class.getResource("initRunComm.js");
		return new StringBuilder("includeScript(\"")
			.append(url.getPath())
			.append("\",true);").toString(); 
	}
}
