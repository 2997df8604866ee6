/*
 * Marks the start or end of a solution save as an int type, with START as 1 and END as 2, and
 * reports whether the save has finished.
 */
package ilog.odms.ide.opllang.run;

import java.io.Serializable;

public class SaveSolutionInfo implements Serializable {
  private static final long serialVersionUID = 2735309182074252359L;

  public static final int START = 1;

  public static final int END = 2;

  private final int _type;

  public SaveSolutionInfo(int type) {
    _type = type;
  }

  public int getType() {
    return _type;
  }

  /**
   * Only END counts as finished, so START or any other stored int gives false.
   */
  public boolean isFinished() {
    if (_type == END) {
      return true;
    }
    return false;
  }
}
