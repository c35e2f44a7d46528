/*
 * Sessions registered with addSession start out free. getSession, under a lock on
 * threadSessionMap, returns the calling thread's bound session, or on the thread's first call
 * binds one taken from the free set. unbindSessions returns every session to the free set and
 * forgets all bindings. CloseAll logs out each registered session but keeps it in the pool.
 */
package MITI.bridges.bridgelib.session;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Pool of sessions, each bound to the thread that first requests one.
public class SessionPool<T extends Session> {

  private Set<T> allSessions = new HashSet<>();
  private Set<T> freeSessions = new HashSet<>();
  private Map<Thread, T> threadSessionMap = new HashMap<>();

  public void addSession(T session) {
    allSessions.add(session);
    freeSessions.add(session);
  }

  public void CloseAll() {
    for (T session : allSessions) {
      session.logout();
    }
  }

  public T getSession() {
    Thread currentThread = Thread.currentThread();
    synchronized(threadSessionMap) {
      T session = threadSessionMap.get(currentThread);
      if (session == null) {
        // With no free session the caller gets null and the thread stays unbound, so a later call
        // can try again.
        if (!freeSessions.isEmpty()) {
          Iterator<T> iterator = freeSessions.iterator();
          session = iterator.next();
          freeSessions.remove(session);
          threadSessionMap.put(currentThread, session);
        }
        else {
          BLIB.DBG_DEBUG.log("We ran out of sessions!");
        }
      }
      return session;
    }
  }

  public void unbindSessions() {
    freeSessions.addAll(allSessions);
    threadSessionMap.clear();
  }
}
