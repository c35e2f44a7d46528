/*
 * Runs the model converters directly on work directories written with MIRMixManager and reads the
 * results back. A directory holds either one model file or a multi-model layout made of a
 * directory structure and its contents. single and fileSystem build each kind, and read and
 * content load them back. Each builder installs the shared BufferedLogger only after writing, and
 * clearLogger removes it after every test, so texts sees the converters' messages. The tests cover
 * single-model conversions, wrapping into and out of the multi-model layout, and merging or
 * converting a file system scan.
 */
package MITI.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MITI.converter.etl.MIREtlModelConverter;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRRole;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.MIRMixManagerTest;
import MITI.server.services.common.LogEvent;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MIRModelConverterTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /**
   * Shared by all builders; texts filters its events by level.
   */
  private final BufferedLogger log = new BufferedLogger();

  @After
  public void clearLogger() {
    MIRLogger.clear();
  }

  /** A work directory holding the model as its single model file. */
  private File single(MIRModel model) throws Exception {
    File dir = folder.newFolder();
    new MIRMixManager(dir).writeFile(MIRMixManager.getModelFile(dir), model);
    // Installed after the model is written, so events from writing the fixture stay out of the
    // buffer.
    MIRLogger.setLogger(log);
    return dir;
  }

  private static MIRStoreModel read(File dir) throws Exception {
    return (MIRStoreModel) new MIRMixManager(dir).readFile(MIRMixManager.getModelFile(dir));
  }

  private static MIRStoreModel content(File dir) throws Exception {
    MIRMixManager manager = new MIRMixManager(dir);
    // Takes the first folder content of the directory structure, which the caller expects to be a
    // store content, and loads its model.
    return (MIRStoreModel) manager.loadModel((MIRStoreContent) manager.loadDirectoryStructure().getFolderContents().first());
  }

  /**
   * Keeps the text of each event whose level is at or below maxLevel.
   */
  private List<String> texts(int maxLevel) {
    List<String> texts = new ArrayList<String>();
    for (LogEvent event : log.getEvents())
      if (event.getLevel() <= maxLevel)
        texts.add(event.getText());
    return texts;
  }

  /**
   * A store model of type 2 holding a directory named data with one flat file, whose single column
   * COL has the base type text.
   */
  private static MIRStoreModel fileModel(String name, String file) {
    MIRStoreModel model = new MIRStoreModel();
    model.setName(name);
    model.setStoreType((byte) 2);
    MIRFileDirectory directory = new MIRFileDirectory();
    directory.setName("data");
    model.addDataPackage(directory);
    MIRFlatTextFile flatFile = new MIRFlatTextFile();
    flatFile.setName(file);
    directory.addNamespaceElement(flatFile);
    MIRBaseType text = new MIRBaseType();
    text.setName("text");
    model.addType(text);
    MIRAttribute column = new MIRAttribute();
    column.setName("COL");
    flatFile.addFeature(column);
    column.addType(text);
    return model;
  }

  /** A file system scan: a.csv at the root, b.csv in the folder "sub", each the model of a content. */
  private File fileSystem() throws Exception {
    File dir = folder.newFolder();
    MIRMixManager manager = new MIRMixManager(dir);
    MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
    directory.setName("Files");
    directory.setType((byte) 3);
    directory.addMetadataOrigin(new MIRMetadataOrigin());
    MIRFolder sub = new MIRFolder();
    sub.setName("sub");
    directory.addFolderContent(sub);
    for (String name : new String[] { "a", "b" }) {
      MIRStoreContent content = new MIRStoreContent();
      content.setName(name);
      // a goes directly into the structure, while b is linked into sub through the FolderContent
      // role.
      if (name.equals("a"))
        directory.addFolderContent(content);
      else
        sub.addLink(MIRRole.get(MIRFolder.class, "FolderContent"), content);
      content.addModel(fileModel(name.toUpperCase(), name + ".csv"));
      // Each content's model is saved before the structure itself is saved.
      manager.saveModel(content);
    }
    manager.saveDirectoryStructure(directory);
    MIRLogger.setLogger(log);
    return dir;
  }

  @Test
  public void singleModelConvertersRewriteTheModelFile() throws Exception {
    MIRStoreModel model = MIRMixManagerTest.storeModel("Sales");
    // A second connection, of store type 1, whose package imports the CUSTOMER table of the DBO
    // schema.
    MIRStoreConnection cube = new MIRStoreConnection();
    cube.setName("Cube");
    cube.setStoreType((byte) 1);
    model.addStoreConnection(cube);
    MIRConnectionPackage cubePackage = new MIRConnectionPackage();
    cubePackage.setName("Sales Cube");
    cube.addConnectionPackage(cubePackage);
    cubePackage.addImportedNamespaceElement(model.getDataPackage("DBO").getNamespaceElement("CUSTOMER"));
    File dir = single(model);

    // E/R: the schema's tables go to a design package, the foreign key becomes an association
    assertTrue(new MIRErModelConverter().run(dir));
    model = read(dir);
    MIRDesignPackage design = model.getDesignPackage("DBO");
    // Three elements end up in the design package, the last of them the association made from the
    // foreign key, and the schema then imports two elements.
    assertEquals(3, design.getNamespaceElementCount());
    assertTrue(design.getNamespaceElements().last() instanceof MIRAssociation);
    assertEquals(2, model.getDataPackage("DBO").getImportedNamespaceElementCount());

    // BI: the only OLAP connection becomes the model, the relational schema a connection
    assertTrue(new MIRBiModelConverter().run(dir));
    model = read(dir);
    assertEquals(1, model.getStoreType());
    assertEquals(1, model.getDataPackage("Sales Cube").getImportedNamespaceElementCount());
    assertEquals(0, model.getStoreConnection("Sales").getStoreType());
    // The cube connection is gone, and no event at level 3 or below was logged.
    assertNull(model.getStoreConnection("Cube"));
    assertEquals(Arrays.asList(), texts(3));

    // This converter leaves the directory as it was, with the model file as its only file.
    assertTrue(new MIRNoModelConverter().run(dir));
    assertEquals(Arrays.asList(MIRMixManager.getModelFile(dir)), Arrays.asList(dir.listFiles()));
  }

  @Test
  public void multiModelConvertersWrapAndUnwrapTheModel() throws Exception {
    File dir = single(MIRMixManagerTest.storeModel("Sales"));
    // Both converters start from the same single model. Each moves it into a content, then the E/R
    // converter brings it back to a single file and drops the multi-model file.
    for (MIRModelConverter converter : new MIRModelConverter[] { new MIRMultiModelConverter(), new MIRExcelModelConverter() }) {
      assertTrue(converter.run(dir));
      assertFalse(MIRMixManager.getModelFile(dir).exists());
      assertEquals("Sales", content(dir).getName());
      assertTrue(new MIRErModelConverter().run(dir));
      assertFalse(MIRMixManager.getMultiModelFile(dir).exists());
    }

    // ETL: tables only imported by their schema go back into it
    assertEquals(0, read(dir).getDataPackage("DBO").getNamespaceElementCount());
    assertTrue(new MIREtlModelConverter().run(dir));
    MIRDataPackage schema = content(dir).getDataPackage("DBO");
    // After the ETL run both tables are back in DBO and nothing is imported.
    assertEquals(2, schema.getNamespaceElementCount());
    assertEquals(0, schema.getImportedNamespaceElementCount());

    MIRStoreModel report = new MIRStoreModel();
    report.setStoreType((byte) 4);
    dir = single(report);
    // A store model of type 4 gives the ETL converter nothing to take, so run returns false and
    // logs one message at level 2 or below.
    assertFalse(new MIREtlModelConverter().run(dir));
    assertEquals(Arrays.asList("There are not suitable ETL models to export."), texts(2));
  }

  @Test
  public void fileSystemScanIsMergedOrConvertedContentByContent() throws Exception {
    File dir = fileSystem();
    // The per-content E/R converter keeps the multi-model layout, and content a's model now has a
    // design package data holding a.csv.
    assertTrue(new MIRErMultiModelConverter().run(dir));
    MIRMixManager manager = new MIRMixManager(dir);
    MIRStoreContent a = (MIRStoreContent) manager.loadDirectoryStructure().getFolderContent("a");
    assertEquals("a.csv", ((MIRStoreModel) manager.loadModel(a)).getDesignPackage("data").getNamespaceElements().first().getName());

    // E/R: one model, where the files of both contents share a directory and a type
    dir = fileSystem();
    assertTrue(new MIRErModelConverter().run(dir));
    // The merge writes a single model named after the structure and removes the multi-model file.
    assertFalse(MIRMixManager.getMultiModelFile(dir).exists());
    MIRStoreModel model = read(dir);
    assertEquals("Files", model.getName());
    assertEquals(1, model.getTypes().size());
    assertEquals(1, model.getDataPackages().size());
    List<String> files = new ArrayList<String>();
    // The native id of each file records the name of the model it came from.
    for (MIRNamespaceElement file : model.getDesignPackage("data").getNamespaceElements())
      files.add(file.getName() + " from " + file.getNativeId());
    Collections.sort(files);
    assertEquals(Arrays.asList("a.csv from A", "b.csv from B"), files);
    // b.csv's column uses the one merged type, the same object as the model's only type.
    assertSame(model.getTypes().first(), ((MIRFlatTextFile) model.getDesignPackage("data").getNamespaceElement("b.csv")).getFeature("COL").getType());
  }
}
