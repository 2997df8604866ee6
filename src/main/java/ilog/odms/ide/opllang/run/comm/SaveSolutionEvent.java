/*
 * Wraps a save type code in an event and passes itself to a visitor's visitSave, from which the
 * visitor can read the info.
 */
package ilog.odms.ide.opllang.run.comm;

import ilog.odms.ide.opllang.run.SaveSolutionInfo;

public class SaveSolutionEvent implements IEvent {
  private static final long serialVersionUID = -6422146944214182642L;

  private final SaveSolutionInfo _info;

  /**
   * The type is not checked, so any int is stored as given.
   */
  public SaveSolutionEvent(int type) {
    _info = new SaveSolutionInfo(type);
  }

  @Override
  public void acceptVisitor(IEventVisitor visitor) {
    visitor.visitSave(this);
  }

  public SaveSolutionInfo getInfo() {
    return _info;
  }
}
