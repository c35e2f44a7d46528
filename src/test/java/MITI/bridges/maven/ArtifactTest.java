/*
 * Checks that Artifact reads a POM and resolves its dependencies. fromPom parses the XML into the
 * project name, the parent id and the licenses. fromArtifact then turns the declared dependencies
 * into concrete ids using properties, the inherited group and dependency management. A POM that is
 * not well-formed yields null.
 */
package MITI.bridges.maven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ArtifactTest {

  /**
   * The fixture declares no groupId of its own, only the parent's. It has four dependencies: one
   * with a property version and a wildcard exclusion, one with a managed version, one with a
   * version range and one optional.
   */
  private static final String POM = "<project><parent><groupId>org.example</groupId><artifactId>parent</artifactId>"
      + "<version>1.0</version></parent><artifactId>driver</artifactId><name>Driver</name>"
      + "<properties><lib.version>2.5</lib.version></properties>"
      + "<licenses><license><name>Apache-2.0</name><url>https://apache.org/licenses</url></license></licenses>"
      + "<dependencyManagement><dependencies><dependency><groupId>org.example</groupId><artifactId>managed</artifactId>"
      + "<version>3.0</version></dependency></dependencies></dependencyManagement>"
      + "<dependencies>"
      + "<dependency><groupId>org.lib</groupId><artifactId>lib</artifactId><version>${lib.version}</version>"
      + "<exclusions><exclusion><groupId>org.noise</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
      + "<dependency><groupId>${project.groupId}</groupId><artifactId>managed</artifactId></dependency>"
      + "<dependency><groupId>org.range</groupId><artifactId>ranged</artifactId><version>[1.0,2.0)</version></dependency>"
      + "<dependency><groupId>org.opt</groupId><artifactId>opt</artifactId><version>1</version><optional>true</optional></dependency>"
      + "</dependencies></project>";

  @Test
  public void pomDependenciesAreResolved() {
    Artifact pom = Artifact.fromPom(new ByteArrayInputStream(POM.getBytes(StandardCharsets.UTF_8)));
    assertEquals("Driver", pom.getProjectName());
    assertEquals("org.example:parent:1.0", pom.getParentId().toString());
    assertEquals("[Apache-2.0]", pom.getLicenseNames().toString());

    Artifact resolved = Artifact.fromArtifact(pom);
    List<String> dependencies = new ArrayList<String>();
    for (Artifact dependency : resolved.getDependencies())
      dependencies.add(dependency.toString());
    // ${lib.version} becomes 2.5. managed takes org.example from ${project.groupId}, which is the
    // parent's group, and 3.0 from dependency management. The range [1.0,2.0) prints as 2.0, and
    // the optional dependency is left out.
    assertEquals("[org.lib:lib:2.5, org.example:managed:3.0, org.range:ranged:2.0]", dependencies.toString());
    Artifact lib = resolved.getDependencies().get(0);
    // The exclusion's artifactId * excludes any artifact of the group org.noise, whatever its name
    // and version.
    assertTrue(lib.Excludes(new ArtifactId("org.noise", "any", "1")));
  }

  @Test
  public void brokenPomGivesNull() {
    // An unclosed document gives null rather than an exception.
    assertNull(Artifact.fromPom(new ByteArrayInputStream("<project><dependencies>".getBytes(StandardCharsets.UTF_8))));
  }
}
