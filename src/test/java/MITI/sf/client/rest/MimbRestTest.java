/*
 * Runs three request actions in-process against a bridge home prepared in a temporary folder,
 * turns each action's response into an XML DOM element and passes that element to
 * MimbRest.parseXmlResponse, which must fill the matching generated response bean. The list, specs
 * and bridge-information beans are then checked field by field, so these checks tie the XML
 * written on the executable side to what the client reads. The setup and the bridge catalogue are
 * loaded once from the same home and shared by all three actions.
 */
package MITI.sf.client.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.mimb.executable.MimbRequestsTest;
import MITI.mimb.executable.actions.Action;
import MITI.mimb.executable.actions.GetBridgeInformationAction;
import MITI.mimb.executable.actions.GetBridgeListAction;
import MITI.mimb.executable.actions.GetBridgeSpecsAction;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.requests.GetBridgeInformationRequest;
import MITI.mimb.executable.requests.GetBridgeListRequest;
import MITI.mimb.executable.requests.GetBridgeSpecsRequest;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridge;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.util.XmlUtil;

import java.io.File;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * MimbRest reads the replies the MIMB executable prints (behind the licence check, so run here as actions), namespaces
 * and the executable's own attribute names included.
 */
public class MimbRestTest {

  /**
   * JUnit gives each test a fresh folder and deletes it afterwards, so the prepared home never
   * outlives the test.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The action is executed before its response is read; the response is written to a string and
   * parsed again, so the client sees XML text and not the action's objects.
   */
  private static Element reply(Action action) throws Exception {
    action.execute();
    String xml = action.getResponse().toXmlString(null);
    return XmlUtil.getDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
  }

  @Test
  public void repliesOfTheExecutableAreRead() throws Exception {
    // mimbHome from the executable's tests prepares a home inside the new folder, and the setup
    // and the bridges are both read from it.
    File home = MimbRequestsTest.mimbHome(folder.newFolder("home"));
    MIRSetup setup = MIRSetup.loadSetup(home);
    MIRModelBridges bridges = MIRModelBridges.load(home);

    // An export list with specifications: the reply must report the export direction and hold two
    // bridges, and the second bridge, at index 1, must carry its specification's product name.
    GetBridgeListRequest listRequest = new GetBridgeListRequest();
    listRequest.setIsExport(true);
    listRequest.setWithSpecification(true);
    GetBridgeListResponse list = new GetBridgeListResponse();
    MimbRest.parseXmlResponse(reply(new GetBridgeListAction(setup, bridges, listRequest, OEMCode.NOT_OEM)), list);
    assertEquals(DirectionType.EXPORT, list.getDirection());
    assertEquals(2, list.getBridge().length);
    assertEquals("MetaIntegrationXml", list.getBridge()[1].getBridgeIdentifier());
    assertEquals("Meta Integration XML (MIX)", list.getBridge()[1].getSpecification().getProductName());

    // The default specs request; the assertions read coverage values several levels down the
    // methodology, so the parser must fill nested beans and not only the top one.
    GetBridgeSpecsResponse specs = new GetBridgeSpecsResponse();
    MimbRest.parseXmlResponse(reply(new GetBridgeSpecsAction(setup, bridges, new GetBridgeSpecsRequest())), specs);
    assertEquals(4, specs.getModelBridge().length);
    GetBridgeSpecsResponseModelBridge spec = specs.getModelBridge()[0];
    assertTrue(spec.getBridge().isIsEnabled());
    assertEquals("0", spec.getMethodology().getMetadataCoverage().getDataStore().getExpressionParsing());
    assertEquals("0", spec.getMethodology().getMetadataCoverage().getBusinessIntelligenceProcess().getDesign().getTransformationLineage());

    // Bridge information also needs a BridgeLoader over the setup's Java directory. The first
    // parameter is expected to be a mandatory, transferable File with the default open mode, and
    // the direction import, so these enumerated values must map to the generated enum constants.
    GetBridgeInformationRequest infoRequest = new GetBridgeInformationRequest();
    infoRequest.setBridgeId("MetaIntegrationXml");
    GetBridgeInformationResponse info = new GetBridgeInformationResponse();
    MimbRest.parseXmlResponse(reply(new GetBridgeInformationAction(new BridgeLoader(setup.getJavaDirectory()), setup, bridges, infoRequest,
      OEMCode.NOT_OEM)), info);
    assertEquals(DirectionType.IMPORT, info.getDirection());
    GetBridgeInformationResponseBridgeParameter file = info.getBridgeParameter()[0];
    assertEquals("File", file.getBridgeParameterIdentifier());
    assertEquals(TypeType.FILE, file.getType());
    assertEquals(OpenModeType.DEFAULT, file.getOpenMode());
    assertTrue(file.isMandatory() && file.isTransferable());
  }
}
