/*
 * Callbacks for events sent to the IDE. Each shown event class's acceptVisitor calls exactly one
 * of these with itself, so an implementation handles each event kind by its type, without
 * instanceof checks.
 */
package ilog.odms.ide.opllang.run.comm;

public interface IEventVisitor {

	void visitSuspended(SuspendedEvent event);

	void visitPrepareModel(PrepareModelEvent event);

	void visitSolveModel(SolveModelEvent event);

	void visitDoneModel(DoneModelEvent event);

	void visitResumed(ResumedEvent event);

	void visitCreated(CreatedEvent event);

	void visitTerminated(TerminatedEvent event);

	void visitScriptResult(ScriptResultEvent event);

	void visitProgress(ProgressEvent event);

	void visitStatus(StatusEvent event);

	void visitSolution(SolutionEvent event);

	void visitException(ExceptionEvent event);

	void visitData(DataEvent event);

	void visitError(ErrorEvent event);

	void visitSave(SaveSolutionEvent event);

}
