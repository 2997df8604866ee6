package ilog.odms.ide.opllang.run.comm;

import java.io.Serializable;

/**
 * Messages sent from the model to the IDE.
 */
public interface IEvent extends Serializable {
	/**
	 * Each event calls the one visitor method matching its own type.
	 */
	void acceptVisitor(IEventVisitor visitor);
}
