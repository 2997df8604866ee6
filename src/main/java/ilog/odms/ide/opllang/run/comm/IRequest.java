package ilog.odms.ide.opllang.run.comm;

import java.io.Serializable;

/**
 * Message sent from the IDE to the model.
 */
public interface IRequest extends Serializable {
	/**
	 * Each request calls the visitor method matching its own type.
	 */
	void acceptVisitor(IRequestVisitor visitor);
}
