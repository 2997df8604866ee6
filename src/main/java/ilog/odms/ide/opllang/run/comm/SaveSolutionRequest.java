/*
 * Carries a solution save path as a request and passes itself to a visitor's visitSaveSolution,
 * which can read the path through getPath.
 */
package ilog.odms.ide.opllang.run.comm;

public class SaveSolutionRequest implements IRequest {
  private static final long serialVersionUID = -694301424505345463L;

  private final String _path;

  public SaveSolutionRequest(String path) {
    _path = path;
  }

  @Override
  public void acceptVisitor(IRequestVisitor visitor) {
    visitor.visitSaveSolution(this);
  }

  public String getPath() {
    return _path;
  }
}
