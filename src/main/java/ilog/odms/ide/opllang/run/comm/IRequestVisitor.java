/*
 * Callbacks for requests sent to the model; acceptVisitor on a request calls its matching method,
 * while a ping calls none.
 */
package ilog.odms.ide.opllang.run.comm;

public interface IRequestVisitor {

	void visitBreakpoint(BreakpointRequest request);

	void visitStep(StepRequest request);

	void visitResume(ResumeRequest request);

	void visitScript(ScriptRequest request);

	void visitAbort(AbortRequest request);

	void visitSuspend(SuspendRequest request);

	void visitSolutionPool(SolutionPoolRequest request);

	void visitSaveSolution(SaveSolutionRequest request);
}
