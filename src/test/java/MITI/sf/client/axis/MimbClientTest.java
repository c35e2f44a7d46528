/*
 * Starts a MimbAgent on a free port in a temporary home and checks three things. MimbClient
 * completes its version handshake and reads major version 5. A client built with a licence token
 * is refused with a MimbAgentFault. A client pointed at a loopback port with nothing listening
 * fails with a ConnectException.
 */
package MITI.sf.client.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import MITI.mimb.executable.MimbRequestsTest;
import MITI.sf.client.axis.gen.CurrentMajorVersionType;
import MITI.sf.client.axis.gen.CurrentMinorVersionType;
import MITI.sf.client.axis.gen.GetVersionRequest;
import MITI.sf.client.axis.gen.MimbAgentFault;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.ConnectException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standinagent.MimbAgent;

/**
 * The client's version handshake with the MIMB agent stand-in, the OEM licence token it refuses, and a client
 * pointed at a port where nothing listens.
 */
public class MimbClientTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void handshakeOemTokenAndNoAgent() throws Exception {
    // Port 0 lets the agent pick a free port, which getUrl then reports.
    MimbAgent agent = MimbAgent.start(MimbRequestsTest.mimbHome(folder.newFolder("home")), 0);
    try {
      MimbClient client = new MimbClient(agent.getUrl()); // the handshake
      GetVersionRequest request = new GetVersionRequest();
      request.setMajor(CurrentMajorVersionType.value1);
      request.setMinor(CurrentMinorVersionType.value1);
      assertEquals("5", client.getLicense().getVersion(request).getMajor());
      // Building a client with a token sends a request that the agent refuses; the fault carries
      // the agent's message.
      try {
        new MimbClient(agent.getUrl(), "partner-token");
        fail("the agent issued an OEM licence token");
      } catch (MimbAgentFault refused) {
        assertEquals("The MIMB agent stand-in issues and verifies no OEM licence tokens.", refused.getMessage());
      }
    } finally {
      // Stopping in finally shuts the agent down even when an assertion above fails.
      agent.stop();
    }

    int port;
    // The socket binds a free loopback port and is closed by try-with-resources before use, so
    // nothing listens on that port afterwards.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      port = socket.getLocalPort();
    }
    try {
      new MimbClient("http://127.0.0.1:" + port + MimbAgent.BASE_PATH);
      fail("the client reached an agent");
    } catch (ConnectException unreachable) {
      // The thrown java.rmi.ConnectException wraps the java.net.ConnectException from the socket.
      assertEquals(java.net.ConnectException.class, unreachable.getCause().getClass());
    }
  }
}
