/*
 * Checks that every public field of IloMessages resolves to text, and that one message binds its
 * two arguments.
 */
package ilog.odms.ide.opllang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.eclipse.osgi.util.NLS;
import org.junit.Test;

public class IloMessagesTest {

	@Test
	public void everyMessageComesFromMessagesProperties() throws Exception {
		for (Field field : IloMessages.class.getFields()) {
			String message = (String) field.get(null);
			// NLS gives a field with no property a text starting this way, and the assertion names
			// that field.
			assertFalse(field.getName(), message.startsWith("NLS missing message"));
		}
		assertEquals("The main block of run returned 0.", NLS.bind(IloMessages.IloOplRunConfigRunner_mainSucceeded, "run", 0));
	}
}
