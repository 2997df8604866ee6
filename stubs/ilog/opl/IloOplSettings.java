/*
 * Stand-in for the OPL / CPLEX / CP Optimizer Java API of IBM ILOG, which no registry serves:
 * it lets the plug-in build and run; it is no solver (see README.md).
 */
package ilog.opl;

/**
 * Settings of a model: its error handler, run settings, execution controller, profiler and resource resolver.
 */
public class IloOplSettings {

	private final IloOplErrorHandler _errorHandler;
	private final IloOplRunSettings _runSettings = new IloOplRunSettings();
	private IloOplExecutionController _executionController = new IloOplExecutionController();
	private IloOplProfiler _profiler;
	private IloJarOplResourceResolver _resourceResolver;

	IloOplSettings(IloOplErrorHandler errorHandler) {
		_errorHandler = errorHandler;
	}

	public IloOplErrorHandler getErrorHandler() {
		return _errorHandler;
	}

	public IloOplRunSettings getRunSettings() {
		return _runSettings;
	}

	/**
	 * The stand-in's messages always have their locations.
	 */
	public void setWithLocations(boolean withLocations) {
	}

	/**
	 * The stand-in's messages always have their names.
	 */
	public void setWithNames(boolean withNames) {
	}

	/**
	 * The stand-in's models always stay after their main block.
	 */
	public void setMainEndEnabled(boolean enabled) {
	}

	public boolean hasProfiler() {
		return _profiler != null;
	}

	public IloOplProfiler getProfiler() {
		return _profiler;
	}

	public void setProfiler(IloOplProfiler profiler) {
		_profiler = profiler;
	}

	public void removeProfiler() {
		_profiler = null;
	}

	/**
	 * Records a step of the engine in the profiler, if any.
	 */
	public void profile(String step, long start) {
		if (_profiler != null) {
			_profiler.record(step, start);
		}
	}

	public IloOplExecutionController getExecutionController() {
		return _executionController;
	}

	public void setExecutionController(IloOplExecutionController controller) {
		_executionController = controller;
	}

	/**
	 * The default controller takes the place of the removed one.
	 */
	public void removeExecutionController(IloOplExecutionController controller) {
		if (_executionController == controller) {
			_executionController = new IloOplExecutionController();
		}
	}

	public IloJarOplResourceResolver getResourceResolver() {
		return _resourceResolver;
	}

	public void setResourceResolver(IloJarOplResourceResolver resolver) {
		_resourceResolver = resolver;
	}

	/**
	 * @return whether the execution controller or the error handler was aborted.
	 */
	public boolean isAborted() {
		return _executionController.isAborted() || _errorHandler.isAborted();
	}
}
