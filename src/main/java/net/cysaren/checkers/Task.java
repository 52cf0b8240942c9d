/*
 * Runs one bridge action on the UI thread, chosen by op: 0 shares, 1 copies, 2 opens a URL, and
 * any other value finishes the activity.
 */
package net.cysaren.checkers;

public class Task implements Runnable {
  private final MainActivity act;
  private final int op;
  private final String arg;

  public Task(final MainActivity act, final int op, final String arg) {
    this.act = act;
    this.op = op;
    this.arg = arg;
  }

  @Override
  public void run() {
    if (op == 0) act.doShare(arg);
    else if (op == 1) act.doCopy(arg);
    else if (op == 2) act.doOpen(arg);
    else act.finish();
  }
}
