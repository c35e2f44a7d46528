/*
 * Declares a session that is opened by login, which reports success, and closed by logout.
 */
package MITI.bridges.bridgelib.session;

public interface Session {

  public boolean login();

  public void logout();

}
