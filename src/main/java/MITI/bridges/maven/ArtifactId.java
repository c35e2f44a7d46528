/*
 * Holds Maven coordinates (group, name and version) plus a packaging type, and turns them into
 * repository-relative paths for the metadata, POM and packaged file. Those paths come either as
 * URL paths or as File objects under a local repository root. The natural ordering compares group,
 * then name, then version with a numeric-aware comparison, while NO_VERSION compares only group
 * and name. fromMetadata builds an instance from a maven-metadata.xml file, taking its release
 * version.
 */
package MITI.bridges.maven;

import MITI.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** 
 * ArtifactId supports [coordinates](https://maven.apache.org/guides/introduction/introduction-to-the-pom.html#Project_Coordinates)
 * by group identifier, artifact name and version.<br>
 * Default packaging is JAR.
 */
public class ArtifactId implements Comparable<ArtifactId> {

	/**
	 * Packaging kinds; the lower-cased constant name becomes the file extension in getJarUrl and
	 * getJarFile, e.g. WAR gives ".war".
	 */
	public enum Type {
		POM,
		JAR,
		WAR,
		ZIP
	}
	
	/** Special version - latest version */
	public static final String LATEST = "latest";

	/** Special version - artifact, which is latest release version*/
	public static final String RELEASE = "release";

	// [coordinate](https://maven.apache.org/guides/introduction/introduction-to-the-pom.html#Project_Coordinates) part
	// according to [https://maven.apache.org/guides/introduction/introduction-to-the-pom.html#Project_Coordinates]
	private String group;
	private String name;
	private String version;
	
	// Determine file extension in result path, not only for POM
	private Type packaging;

	public ArtifactId(String group, String artifact, String version) {
		this(group, artifact, version, Type.JAR);
	}
	
	/**
	 * Null group and version become empty strings and null packaging becomes JAR, so paths and
	 * group or version comparisons do not meet null there; the name is kept as given.
	 */
	public ArtifactId(String group, String artifact, String version, Type packaging) {
		super();
		this.group = group != null ? group : "";
		this.name = artifact;
		this.version = version != null ? version : "";
		this.packaging = packaging != null ? packaging : Type.JAR;
	}

	public String getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Example: group "org.example", name "lib" and version "1.2" give "org/example/lib/1.2/" with
	 * both flags set, or "org/example/lib/" without the version; the trailing slash lets callers
	 * append a file name directly.
	 */
	private String getPath(boolean withVersion, boolean replaceDots) {
		String groupPath = replaceDots ? this.getGroup().replace(".", "/") : this.getGroup();
		String pathTail = withVersion ? this.getVersion() + "/" : "";
		return groupPath + "/" + name + "/" + pathTail;
	}
	
	public String getMetadataUrl() {
		return getPath(false, true) + "maven-metadata.xml";
	}
	
	public String getPomUrl() {
		return getPath(true, true) + name + "-" + getVersion() + ".pom";
	}
	
	public String getJarUrl() {
		return getPath(true, true) + name + "-" + getVersion() + "." + packaging.name().toLowerCase();
	}
	
	/**
	 * The File variants pass replaceDots as false, so under the repository root the group stays
	 * one folder with dots, e.g. "org.example/lib/maven-metadata.xml".
	 */
	public File getMetadataFile(File repository) {
		return new File(repository, getPath(false, false) + "maven-metadata.xml");
	}

	public File getPomFile(File repository) {
		return new File(repository, getPath(true, false) + name + "-" + getVersion() + ".pom");
	}
	
	public File getJarFile(File repository) {
		return new File(repository, getPath(true, false) + name + "-" + getVersion() + "." + packaging.name().toLowerCase());
	}

	/**
	 * Compares dot-separated parts as integers and treats missing parts as 0, so "1.2" equals
	 * "1.2.0" and "1.10" is greater than "1.9".
	 */
	public static int compareVersions(String version1, String version2) {
		try {
			String[] splits1 = version1.split("\\.");
			String[] splits2 = version2.split("\\.");
			
			int length = Math.max(splits1.length, splits2.length);
			for (int i = 0; i < length; i++) {
				int compared = Integer.valueOf(i < splits1.length ? Integer.parseInt(splits1[i]) : 0)
						.compareTo(i < splits2.length ? Integer.parseInt(splits2[i]) : 0);
				if (compared != 0) return compared;
			}
			return 0;
		} catch (Exception ex) {
			// A part that cannot be parsed before a difference is found makes parseInt throw, and
			// the whole strings are then compared lexicographically, e.g. "1.0" sorts before
			// "1.0-SNAPSHOT".
			return version1.compareTo(version2);
		}
	}
	
	@Override
	public int compareTo(ArtifactId that) {
		// Packaging is ignored, and because versions go through compareVersions, "1.2" and "1.2.0"
		// with the same group and name are equal keys in sorted maps and sets.
		int result = this.group.compareTo(that.group);
		if (result == 0) {
			result = this.name.compareTo(that.name);
			if (result == 0) {
				result = compareVersions(version, that.version);
			}
		}
		return result;
	}
	
	/**
	 * Ignores version and packaging; Artifact keeps its exclusions in a TreeSet with this
	 * comparator, so that set holds only one entry per group and name.
	 */
	public static Comparator<ArtifactId> NO_VERSION = new Comparator<ArtifactId>() {
		@Override
		public int compare(ArtifactId a1, ArtifactId a2) {
			int result = a1.group.compareTo(a2.group);
			if (result == 0) {
				result = a1.name.compareTo(a2.name);
			}
			return result;
		}
	};

	
	/**
	 * Read from maven metadata file (mostly named like this example http://central.maven.org/maven2/org/pmml4s/pmml4s_2.11/maven-metadata.xml)
	 * @param metadata file 
	 * @return Artifact which group, name and release version correspond to this maven metadata, or null if parsing failed
	 */
	public static ArtifactId fromMetadata(File metadata) {
		ArtifactId retVal;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			// The features set above stop the parser from loading external entities and DTDs; any
			// parse, configuration or I/O failure ends in a null result instead of an exception.
			Document document = dbf.newDocumentBuilder().parse(metadata);
			Element root = document.getDocumentElement();
			Element groupElement = XmlUtil.getFirstElement(root, "groupId");
			String group = XmlUtil.getElementValue(groupElement);
			Element name = XmlUtil.getFirstElement(root, "artifactId");
			String identifier = XmlUtil.getElementValue(name);
			Element versioning = XmlUtil.getFirstElement(root, "versioning");
			// Only the release entry under versioning supplies the version of the returned id.
			Element releaseElement = XmlUtil.getFirstElement(versioning, "release");
			String version = XmlUtil.getElementValue(releaseElement);
			retVal = new ArtifactId(group, identifier, version);
		} catch (ParserConfigurationException | SAXException | IOException ex) {
			retVal = null;
		}
		return retVal;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// Produces "group:name:version", e.g. "org.example:lib:1.2"; packaging is left out.
		result.append(group).append(':').append(name).append(':').append(version);
		return result.toString();
	}

}
