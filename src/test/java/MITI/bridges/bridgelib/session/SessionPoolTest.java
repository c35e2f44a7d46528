/*
 * Binds sessions from a shared pool to the threads that ask for them. A pool of two stub
 * connections is shared by the test thread and two executor threads. Each thread keeps getting the
 * session bound to it, a third thread gets null while both are bound, `unbindSessions` frees them,
 * and `CloseAll` logs each session out once.
 */
package MITI.bridges.bridgelib.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

public class SessionPoolTest {

  /**
   * Stub session: login always succeeds and each logout is counted.
   */
  private static class Connection implements Session {
    int logouts;

    public boolean login() {
      return true;
    }

    public void logout() {
      logouts++;
    }
  }

  @Test
  public void eachThreadKeepsItsSessionUntilUnbound() throws Exception {
    SessionPool<Connection> pool = new SessionPool<Connection>();
    Connection a = new Connection(), b = new Connection();
    pool.addSession(a);
    pool.addSession(b);
    Connection mine = pool.getSession();
    // The same thread asking again gets the session already bound to it.
    assertSame(mine, pool.getSession());

    // Two single-thread executors give two threads other than the test thread.
    ExecutorService threads = Executors.newSingleThreadExecutor(), third = Executors.newSingleThreadExecutor();
    Callable<Connection> get = () -> pool.getSession();
    Connection other = threads.submit(get).get();
    assertNotNull(other);
    assertNotSame(mine, other);
    // Both sessions are bound (to the test thread and the first executor's thread), so the third
    // thread gets null rather than waiting.
    assertNull(third.submit(get).get());

    // Releases the bindings, so a session becomes available to the third thread.
    pool.unbindSessions();
    assertNotNull(third.submit(get).get());
    threads.shutdown();
    third.shutdown();
    pool.CloseAll();
    // Each session was logged out exactly once, whichever thread had used it.
    assertEquals(1, a.logouts);
    assertEquals(1, b.logouts);
  }
}
