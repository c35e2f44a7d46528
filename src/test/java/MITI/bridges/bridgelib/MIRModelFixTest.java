/*
 * Checks that MIRModelFix.deleteInvalidObjects removes a foreign key that has no candidate key,
 * keeps the valid one, and logs both the removal and its reason.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import MITI.sdk.MIRClass;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.server.services.common.LogEvent;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MIRModelFixTest {

  @Test
  public void invalidForeignKeyIsDeletedAndWhyIsLoggedAtDebugLevel() throws Exception {
    MIRStoreModel model = MIRMixManagerTest.storeModel("Sales");
    MIRClass orders = (MIRClass) model.getDataPackage("DBO").getNamespaceElement("ORDERS");
    MIRForeignKey valid = (MIRForeignKey) orders.getKeys().first();
    MIRForeignKey dangling = new MIRForeignKey();
    dangling.setName("FK_NOWHERE");
    orders.addKey(dangling);
    BufferedLogger log = new BufferedLogger();
    // The global log level is shared by the whole process. It is saved here and put back in
    // finally, even if the fix throws, so other tests do not see the change.
    int level = MIRLogger.getGlobalLevel();
    MIRLogger.setGlobalLevel(6);
    try {
      new MIRModelFix(log).deleteInvalidObjects(model);
    }
    finally {
      MIRLogger.setGlobalLevel(level);
    }
    assertEquals(1, orders.getKeys().size());
    assertSame(valid, orders.getKeys().first());
    List<String> texts = new ArrayList<String>();
    for (LogEvent event : log.getEvents())
      texts.add(event.getText());
    // Both messages name the key by its path from the model down to the key.
    assertEquals("[Removing invalid object ForeignKey 'Sales/DBO/ORDERS/FK_NOWHERE', "
      + "ForeignKey 'Sales/DBO/ORDERS/FK_NOWHERE' has no CandidateKey.]", texts.toString());
  }
}
