/*
 * Saves models with MIRMixManager, reads them back and compares them structurally. storeModel
 * builds a small store model that other test classes reuse too. dump flattens an owned tree into
 * one line per object, with attributes sorted and links given as indexes in owning order, so a
 * written model and its re-read copy compare equal only if their shape, values and links match.
 * The tests cover one model file; several models plus a directory structure loaded after the
 * folder is moved; and MIRMixCache mapping identifiers to loaded objects until the model is
 * removed.
 */
package MITI.sdk.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRRole;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.checksum.DetailedChecksum;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MIRMixManagerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The model holds schema DBO, classes CUSTOMER and ORDERS, and attributes ID and CUSTOMER_ID
   * sharing one text type. A key on CUSTOMER is referenced by a foreign key on ORDERS.
   */
  public static MIRStoreModel storeModel(String name) {
    MIRStoreModel model = new MIRStoreModel();
    model.setName(name);
    model.setStoreType((byte) 0);
    MIRDatabaseSchema schema = new MIRDatabaseSchema();
    schema.setName("DBO");
    model.addDataPackage(schema);
    MIRBaseType text = new MIRBaseType();
    text.setName("text");
    model.addType(text);
    MIRClass customer = new MIRClass();
    customer.setName("CUSTOMER");
    // The description holds &, angle brackets, CR LF and a tab, so the round trip shows these
    // characters come back unchanged from the file.
    customer.setDescription("Buyers & <sellers>\r\n\t-- who buy");
    schema.addNamespaceElement(customer);
    MIRClass orders = new MIRClass();
    orders.setName("ORDERS");
    schema.addNamespaceElement(orders);
    MIRAttribute id = new MIRAttribute();
    id.setName("ID");
    id.setOptional(false);
    customer.addFeature(id);
    MIRAttribute customerId = new MIRAttribute();
    customerId.setName("CUSTOMER_ID");
    customerId.setPosition((short) 1);
    orders.addFeature(customerId);
    id.addType(text);
    customerId.addType(text);
    MIRCandidateKey key = new MIRCandidateKey();
    customer.addKey(key);
    customer.addPrimaryCandidateKey(key);
    key.addAttribute(id);
    MIRForeignKey foreignKey = new MIRForeignKey();
    orders.addKey(foreignKey);
    foreignKey.addAttribute(customerId);
    foreignKey.addCandidateKey(key);
    return model;
  }

  /** Each object in owning order: its class, attributes and links (by the index of the object linked). */
  private static List<String> dump(MIRObject root) {
    // Looping by index while appending gives a breadth-first walk: size() is re-read on each pass,
    // so children added in earlier passes are visited too.
    List<MIRObject> objects = new ArrayList<MIRObject>();
    objects.add(root);
    for (int i = 0; i < objects.size(); i++)
      objects.addAll(objects.get(i).getOwned());
    List<String> lines = new ArrayList<String>();
    for (MIRObject object : objects) {
      Map<String, String> attributes = new TreeMap<String, String>();
      // TreeMap sorts by attribute name, so the order getAttributeValues yields does not matter.
      // String.valueOf writes a null value as "null" instead of failing.
      object.getAttributeValues().forEach((name, value) -> attributes.put(name, String.valueOf(value)));
      TreeSet<String> links = new TreeSet<String>();
      for (MIRRole role : object.getLinkRoles())
        for (MIRObject target : object.getLinks(role))
          links.add(role + "->" + objects.indexOf(target));
      lines.add(object.getClass().getSimpleName() + attributes + links);
    }
    return lines;
  }

  @Test
  public void modelWrittenAndReadBackIsEqual() throws Exception {
    MIRStoreModel model = storeModel("Sales");
    File file = MIRMixManager.getModelFile(folder.getRoot());
    MIRMixManager manager = new MIRMixManager(file);
    // The checksum is computed from the model before writing and passed to writeFile; the file
    // text is then checked for a checksum attribute.
    manager.writeFile(file, model, new DetailedChecksum().compute(model));
    MIRModel read = manager.readFile(file);
    assertEquals(dump(model), dump(read));
    assertTrue(FileUtil.readContent(file, FileUtil.UTF8).contains("checksum=\""));
    MIRClass orders = (MIRClass) ((MIRStoreModel) read).getDataPackage("DBO").getNamespaceElement("ORDERS");
    // CUSTOMER is reached through the re-read foreign key and its candidate key, so this also
    // checks that those links were restored.
    MIRClass customer = ((MIRForeignKey) orders.getKeys().first()).getCandidateKey().getAssociatedClass();
    assertEquals("Buyers & <sellers>\r\n\t-- who buy", customer.getDescription());
    // assertSame shows both attributes point to one type object after reading, not to two copies.
    assertSame(customer.getFeature("ID").getType(), orders.getFeature("CUSTOMER_ID").getType());
  }

  @Test
  public void multiModelDirectoryMovesWhole() throws Exception {
    File work = folder.newFolder("work");
    MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
    directory.setName("Repository");
    List<MIRStoreContent> contents = new ArrayList<MIRStoreContent>();
    MIRMixManager manager = new MIRMixManager(work);
    for (String name : new String[] { "Orders DB", "Billing DB" }) {
      MIRStoreContent content = new MIRStoreContent();
      content.setName(name);
      directory.addFolderContent(content);
      content.addModel(storeModel(name));
      // Each content is put in the directory before its model is saved; the directory structure is
      // saved only after both models.
      manager.saveModel(content);
      contents.add(content);
    }
    manager.saveDirectoryStructure(directory);
    assertTrue(MIRMixManager.getMultiModelFile(work).exists());

    File moved = new File(folder.getRoot(), "elsewhere/moved");
    // The whole work folder is moved into a nested folder and opened from there, so loading works
    // only if the saved references do not depend on the old location.
    assertTrue(FileUtil.move(work, moved));
    MIRMixManager there = new MIRMixManager(MIRMixManager.getMultiModelFile(moved));
    MIRDirectoryStructureModel read = there.loadDirectoryStructure();
    assertEquals(2, read.getFolderContents().size());
    for (int i = 0; i < 2; i++) {
      MIRStoreContent content = (MIRStoreContent) read.getFolderContent(contents.get(i).getName());
      assertEquals(contents.get(i).getName(), content.getName());
      MIRModel model = there.loadModel(content);
      assertEquals(dump(contents.get(i).getModel()), dump(model));
      // loadModel attaches the model to its content, and a second call returns that same instance.
      assertSame(model, content.getModel());
      assertSame(model, there.loadModel(content));
    }
  }

  @Test
  public void cacheIdentifiesLoadedObjectsUntilTheModelIsRemoved() throws Exception {
    MIRStoreContent content = new MIRStoreContent();
    MIRMixManager manager = new MIRMixManager(folder.getRoot());
    content.addModel(storeModel("Sales"));
    manager.saveModel(content);
    // Dropping the in-memory model makes cache.loadModel read it back from the saved file.
    content.removeModel();

    MIRMixCache cache = new MIRMixCache(manager);
    MIRModel model = cache.loadModel(content);
    MIRObject schema = model.getOwned().get(0);
    // An object is identified by the pair of its model's id and its own id.
    ObjectIdentifier schemaId = new ObjectIdentifier(model.getObjectId(), schema.getObjectId());
    assertSame(schema, cache.getMirObject(schemaId));
    assertEquals(schemaId, cache.getObjectIdentifier(schema));
    // After removeModel, the cache no longer resolves the identifier and the content holds no
    // model.
    cache.removeModel(model);
    assertNull(cache.getMirObject(schemaId));
    assertNull(content.getModel());
  }
}
