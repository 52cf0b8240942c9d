/*
 * Receives the system back callback and passes it straight to the activity's handleBack method.
 */
package net.cysaren.checkers;

import android.window.OnBackInvokedCallback;

public class BackCb implements OnBackInvokedCallback {
  private final MainActivity act;

  public BackCb(final MainActivity act) {
    this.act = act;
  }

  @Override
  public void onBackInvoked() {
    act.handleBack();
  }
}
