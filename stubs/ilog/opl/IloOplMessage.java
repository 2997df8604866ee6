/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * Message of an error.
 */
public class IloOplMessage {

	private final String _catalogId;
	private final String _localized;

	IloOplMessage(String catalogId, String localized) {
		_catalogId = catalogId;
		_localized = localized;
	}

	public String getMessageCatalogId() {
		return _catalogId;
	}

	public String getLocalized() {
		return _localized;
	}
}
