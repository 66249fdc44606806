package unnamed;

/**
 * Receives the result of a Verifier send.
 */
public interface VerifyCallback {
  /**
   * The flag tells whether the Verifier send went through.
   */
  public void onResult(boolean succeeded);
}
