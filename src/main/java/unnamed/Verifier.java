package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Verifier implements Runnable {
  private MIDlet midlet;
  private static String licenseKey = "0000000000";
  private static String licenseValue;
  public VerifyCallback callback;

  public Verifier(MIDlet midlet) {
    this.midlet = midlet;
  }

  /**
   * Stores both values in static fields shared by every instance, then runs the check on a new
   * thread.
   */
  public final void verify(String action, String value) {
    Verifier.licenseKey = action;
    Verifier.licenseValue = value;

    Thread thread = new Thread(this);
    thread.start();
  }

  public final void run() {
    // callback must be set before verify, since it is called from the worker thread. The result
    // reported here is always true.
    callback.onResult(true);
    return;
  }

  private void showError(String message) {
    Alert alert = new Alert("ERROR!", message, null, AlertType.ERROR);
    Display.getDisplay(midlet).setCurrent(alert);
  }
}
