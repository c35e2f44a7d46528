/*
 * Checks that MIRGraphicsLib.processPresentationElements shifts a class diagram's shapes and line
 * points so that the leftmost point sits at x 0, flips the y axis, and sets the shape types of the
 * elements.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;

import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRRelationshipProjection;
import MITI.sdk.MIRRole;
import MITI.sdk.MIRShape;

import org.junit.Test;

public class MIRGraphicsLibTest {

  /**
   * Adds the element to the diagram and links it to its subject. It sets the position directly and
   * the size through the generic Width and Height attributes.
   */
  private static <T extends MIRPresentationElement> T element(MIRClassDiagram diagram, T element, MIRModelObject subject, int x,
    int y, int width, int height) {
    diagram.addLink(MIRRole.get(MIRDiagram.class, "PresentationElement"), element);
    element.addSubjectModelObject(subject);
    element.setX(x);
    element.setY(y);
    element.setAttribute("Width", width);
    element.setAttribute("Height", height);
    return element;
  }

  @Test
  public void diagramMovesToTheOriginWithFlippedY() {
    MIRClassDiagram diagram = new MIRClassDiagram();
    MIRClass customer = new MIRClass();
    MIRShape customerShape = element(diagram, new MIRShape(), customer, 100, 50, 40, 20);
    customerShape.setShapeType((byte) 3);
    MIRShape ordersShape = element(diagram, new MIRShape(), new MIRClass(), -30, -10, 20, 10);
    MIRRelationshipProjection line = element(diagram, new MIRRelationshipProjection(), new MIRAssociation(), 0, 0, 0, 0);
    line.setLinePoints("(-80,20)(40,-5)");

    MIRGraphicsLib.processPresentationElements(diagram, true, true);

    // Every x shifts by 80, because the leftmost point is the line's -80. Every y becomes 70 - y,
    // where 70 equals the customer shape's y of 50 plus its height of 20. For example, customer
    // 100,50 becomes 180,20 and orders -30,-10 becomes 50,80.
    assertEquals("180,20", customerShape.getX() + "," + customerShape.getY());
    assertEquals("50,80", ordersShape.getX() + "," + ordersShape.getY());
    assertEquals("(0,50)(120,75)", line.getLinePoints());
    assertEquals(0, customerShape.getShapeType());
    assertEquals(4, line.getShapeType());
  }
}
