package MITI.bridges.maven;

import MITI.util.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Artifact coordinates plus the POM data read from one POM file: parent, properties, licenses,
 * dependencies and exclusions.
 */
public class Artifact extends ArtifactId {

	// Maven property variables used in [Maven POM files](https://maven.apache.org/guides/introduction/introduction-to-the-pom.html#Project_Inheritance_vs_Project_Aggregation) e.a. starts with `$`
	private static final String variablesPrefix = "$";
	
	/**
	 * Matches round and square brackets, which mark a version range such as "[1.0,2.0)".
	 */
	private static final String braketsRegex = "[\\(\\)\\[\\]]";
	
	private static Pattern braketsPattern = Pattern.compile(braketsRegex);
		
	// Maven <name> tag
	private String projectName;
	
	// Maven <description> tag
	private String projectDescription;
	
	// Maven <url> tag
	private String projectUrl;
			
	// <scope> value from dependency
	private String scope;
	
	// Maven <license> list
	private ArrayList<String> licenseNames = new ArrayList<>();
	/**
	 * Filled in pairs with licenseNames, so the same index refers to the same license.
	 */
	private ArrayList<String> licenseUrls = new ArrayList<>();
	
	// Key-Value list of artifact properties
	private HashMap<String, String> artifactProperties = new HashMap<>();
	
	// Maven <parent> POM
	private ArtifactId parent;
	
	// Collections of dependencies
	private ArrayList<Artifact> dependencies = new ArrayList<Artifact>();
	private ArrayList<Artifact> managementDependencies = new ArrayList<Artifact>();
	private ArrayList<Artifact> importDependencies = new ArrayList<Artifact>();
	/**
	 * Ordered by group and name only, so exclusions that differ only in version collapse into one
	 * entry.
	 */
	private TreeSet<Artifact> exclusions = new TreeSet<Artifact>(ArtifactId.NO_VERSION);

	
	public Artifact(String group, String name, String version) {
		super(group, name, version);
	}

	public Artifact(ArtifactId artifact) {
		super(artifact.getGroup(), artifact.getName(), artifact.getVersion());
	}

	public ArrayList<Artifact> getImportDependencies() {
		return importDependencies;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
	
	public String getScope() {
		return scope;
	}
		
	public String getProjectName() {
		return projectName;
	}

	public String getProjectDescription() {
		return projectDescription;
	}

	public String getProjectUrl() {
		return projectUrl;
	}

	public Collection<String> getLicenseNames() {
		return licenseNames;
	}

	public Collection<String> getLicenseUrls() {
		return licenseUrls;
	}

	public Artifact getFullParent() {
		// fromPom stores an Artifact here, and this cast relies on it.
		return (Artifact) parent;
	}
	
	public ArtifactId getParentId() {
		return parent;
	}

	public void setParentId(ArtifactId superArtifact) {
		this.parent = superArtifact;
	}

	public void addDependency(Artifact artifact) {
		this.dependencies.add(artifact);
	}

	public void addImportDependency(Artifact artifact) {
		this.importDependencies.add(artifact);
	}

	public ArrayList<Artifact> getDependencies() {
		return dependencies;
	}
		
	public Collection<Artifact> getManagementDependencies() {
		return managementDependencies;
	}
			
	/**
	 * Creates artifact instance from POM file
	 * @param pom is input stream to POM file which content will be parsed to extract information about the artifact
	 * @return Single artifact or null if the parsing process failed
	 */
	public static Artifact fromPom(InputStream pom) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Artifact retVal;
		Artifact parentArtifact = null;;
		try {
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			// Only the three caught exception types turn into a null result; any other exception
			// propagates.
			Document document = dbf.newDocumentBuilder().parse(pom);
			Element root = document.getDocumentElement();
			
			// The parent coordinates are kept as a separate Artifact. They are not merged into
			// this artifact's own fields.
			Element parentTag = XmlUtil.getFirstElement(root, "parent");
			if (parentTag != null) { 
				parentArtifact = fromElement(parentTag);
			}
			
			retVal = fromElement(root);
			
			// Set parent if exists
			if (parentArtifact != null) {
				retVal.parent = parentArtifact;
			}
			
			// Process Name
			retVal.projectName = XmlUtil.getElementValue(XmlUtil.getFirstElement(root, "name"));
			
			// Process Description
			retVal.projectDescription = XmlUtil.getElementValue(XmlUtil.getFirstElement(root, "description"));
			
			// Process Project URL
			retVal.projectUrl = XmlUtil.getElementValue(XmlUtil.getFirstElement(root, "url"));

			// Properties
			Element properties = XmlUtil.getFirstElement(root, "properties");
			if (properties != null) processProperties(properties, retVal);
			
			// Licenses
			Element licenses = XmlUtil.getFirstElement(root, "licenses");
			if (licenses != null) processLicenses(licenses, retVal);
			
			// Process Dependency Management list
			Element dependencyManagementDependencies = XmlUtil.getFirstElement(
					XmlUtil.getFirstElement(root, "dependencyManagement"),
					"dependencies");
			// Management entries go to managementDependencies and plain entries go to
			// dependencies. seekDependencies searches management first.
			if (dependencyManagementDependencies != null) processDependencies(dependencyManagementDependencies, retVal, true);
			
			// Process project dependencies list
			Element dependencies = XmlUtil.getFirstElement(root, "dependencies");
			if (dependencies != null) processDependencies(dependencies, retVal, false);
			
		} catch (ParserConfigurationException | SAXException | IOException ex) {
			// Document loading problem
			retVal = null;
		}
		return retVal;
	}

	/**
	 * Put properties into properties list
	 * @param propertiesTag
	 * @param retVal
	 */
	private static void processProperties(Element propertiesTag, Artifact retVal) {
		for (Element property: XmlUtil.getChildElements(propertiesTag)) {
			// Keyed by tag name. A repeated tag overwrites the earlier value.
			retVal.artifactProperties.put(property.getTagName(), XmlUtil.getElementValue(property));
		}
	}

	private static void processLicenses(Element licenses, Artifact retVal) {
		for (Element license: XmlUtil.getChildElements(licenses, "license")) {
			retVal.licenseNames.add(XmlUtil.getElementValue(XmlUtil.getFirstElement(license, "name")));
			retVal.licenseUrls.add(XmlUtil.getElementValue(XmlUtil.getFirstElement(license, "url")));
		}
	}

	private static String getValueOrEmpty(String value) {
		// Trims the value, and null becomes "". Parsed coordinates and scopes are therefore never
		// null.
		return value != null ? value.trim() : "";
	}
	
	private static void processDependencies(Element dependenciesTag, Artifact retVal, boolean dependencyManagement) {
		boolean optionalDepenency;
		for (Element dependency : XmlUtil.getChildElements(dependenciesTag, "dependency")) {
			String scope = getValueOrEmpty(XmlUtil.getElementValue(XmlUtil.getFirstElement(dependency, "scope")));
			String optionalFlag = XmlUtil.getElementValue(XmlUtil.getFirstElement(dependency, "optional"));
			// Optional only when the text is exactly "true": case-sensitive and untrimmed.
			// Optional dependencies are dropped together with their exclusions.
			optionalDepenency = optionalFlag != null? !optionalFlag.isEmpty() && "true".equals(optionalFlag) : false ;
			if (
					!optionalDepenency
				) {
				Artifact artifact = Artifact.fromElement(dependency);
				artifact.setScope(scope);
				Element exclusionList = XmlUtil.getFirstElement(dependency, "exclusions");
				if (exclusionList != null) {
					for (Element exclusion : XmlUtil.getChildElements(exclusionList, "exclusion")) {
						artifact.exclusions.add(Artifact.fromElement(exclusion));
					}
				}
				if (!dependencyManagement) {
					retVal.dependencies.add(artifact);
				} else {
					retVal.managementDependencies.add(artifact);
				}
			}
			// Import-scope entries are also recorded as import dependencies, even when optional.
			// These are fresh artifacts without scope or exclusions.
			if ("import".equals(scope)) {
				retVal.addImportDependency(fromElement(dependency));
			}
		}
	}

	private static Artifact fromElement(Element parent) {
		// A missing groupId, artifactId or version becomes "".
		String group = getValueOrEmpty(XmlUtil.getElementValue(XmlUtil.getFirstElement(parent, "groupId")));
		String name = getValueOrEmpty(XmlUtil.getElementValue(XmlUtil.getFirstElement(parent, "artifactId")));
		String version = getValueOrEmpty(XmlUtil.getElementValue(XmlUtil.getFirstElement(parent, "version")));
		return new Artifact(group, name, version);
	}

	/**
	 * Seek upward (to parent) in dependencies tree (both normal and dependency management from target artifact
	 * and all import dependencies of its all parents) for scope of dependency of target artifact. If no scope is found
	 * there, this artifact's own scope is returned.
	 * @param owner artifact where the dependency is from
	 * @return scope value or null
	 */
	public String resolveScope(Artifact owner) {
		// An explicit scope wins. The tree search starts at the owner's parent, not the owner.
		// With nothing found, the own scope is returned, "" for parsed artifacts.
		if (scope != null && !scope.isEmpty()) return scope;
		String scopeFromTree = AttributeValueResolver.seekScopeInArtifactTree(this, owner.getFullParent()); 
		if (scopeFromTree != null) return scopeFromTree;
		return scope;
	}
	
	public String resolveGroup(Artifact owner) {
		// "${project.groupId}" takes the owner's group. An empty group is inherited from the
		// owner's parent, not from the owner.
		if ("${project.groupId}".equals(getGroup())) {
			return owner.getGroup();
		}
		if (owner.parent != null && (this.getGroup() == null || this.getGroup().equals(""))) {
			return owner.parent.getGroup();
		}
		return this.getGroup();
	}

	
	/**
	 * Resolve version of artifact.<br>
	 * If artifact has explicitly version declared, it is returned.<br>
	 * For a version range the last bound is returned.<br>
	 * If version starts with '$' is seeked in owner's properties.<br>
	 * Otherwise seek upward (to parent) in dependencies tree (both normal and dependency management from target artifact
	 * and all import dependencies of its all parents) for dependency of target artifact.<br>
	 * @param owner artifact which dependency list in where the dependency should be searched or which has a parent, where it should be searched.
	 * @return version value or "release" when the version could not be resolved
	 */
	public String resolveVersion(Artifact owner) {
		String versionFromTree;
		String version = null;
		// The version is never null, because ArtifactId turns null into "".
		if(getVersion().isEmpty()) {
			// version is not explicitly set > search for version in property tree
			versionFromTree = AttributeValueResolver.seekVersionInArtifactTree(this, owner); 
			if (versionFromTree != null) {
				return versionFromTree;
			} else if (!owner.getVersion().isEmpty() && this.getGroup().equals(owner.getGroup())) {
				return owner.getVersion();
			} else if (owner.getFullParent()!=null && !owner.getFullParent().getVersion().isEmpty()){
				return owner.getFullParent().getVersion();
			}
		} else {
			String versionVariable;
			// A range yields its last bound: "[1.0,2.0)" becomes "1.0,2.0" and then "2.0".
			// "[1.5,)" gives "1.5", because split drops the trailing empty part.
			if (braketsPattern.matcher(getVersion()).find()) {
				versionVariable = getVersion().replaceAll(braketsRegex, "").trim();
				if ((versionVariable).lastIndexOf(",") == versionVariable.length()) {
					versionVariable = versionVariable.substring(0, versionVariable.length() - 1);
				}
				if (versionVariable.contains(",")) {
					String[] splits = versionVariable.split(",");
					versionVariable = splits[splits.length-1];
				}
				return versionVariable;
			} else {
				versionVariable = getVersion();
			}
			// Follows chains of properties, such as "${a}" to "${b}" to "1.2". It stops at a value
			// not starting with "$" or at null.
			while (versionVariable != null && versionVariable.startsWith(variablesPrefix) ) {
				version = AttributeValueResolver.resolveVersionByVariable(versionVariable, owner);
				versionVariable = version;
			}
			version = versionVariable;
		}
		if (version != null) return version;
		// Same text as ArtifactId.RELEASE.
		return "release";
	}

	/**
	 * @return key-value map of properties declared in POM file <properties> tag
	 */
	public HashMap<String, String> getArtifactProperties() {
		return artifactProperties;
	}
	
	/**
	 * @param artifact
	 * @return true if any of dependency exclusions of this artifact matches the parameter
	 */
	public boolean Excludes(ArtifactId artifact) {
		for (Artifact exclusion : exclusions) {
			// "*" matches any group or any name, independently of each other.
			boolean groupOk = exclusion.getGroup().equals(artifact.getGroup()) || exclusion.getGroup().equals("*");
			boolean artifactOk = exclusion.getName().equals(artifact.getName()) || exclusion.getName().equals("*");
			if (groupOk && artifactOk) return true;
		}
		return false;
	}

	public static Artifact fromArtifact(Artifact originalArtifact) {
		return fromArtifact(originalArtifact, originalArtifact);
	}
	
	/**
	 * Resolve all artifact versions wrt scope of all dependencies<br>
	 * @param owner is owner of the dependency to be resolved. The origin of the resolution passes itself as owner.
	 * @return fully resolved artifact
	 */
	private static Artifact fromArtifact(Artifact originalArtifact, Artifact owner) {
		// Group, version and scope are resolved against the owner before copying. The parent is
		// shared, and the other collections get the same element references.
		Artifact artifact = new Artifact(originalArtifact.resolveGroup(owner), originalArtifact.getName(), originalArtifact.resolveVersion(owner));
		artifact.projectName = originalArtifact.projectName;
		artifact.projectDescription = originalArtifact.projectDescription;
		artifact.projectUrl = originalArtifact.projectUrl;
		artifact.scope = originalArtifact.resolveScope(owner);
		artifact.parent = originalArtifact.parent;
		artifact.exclusions.addAll(originalArtifact.exclusions);
		artifact.importDependencies.addAll(originalArtifact.importDependencies);
		artifact.managementDependencies.addAll(originalArtifact.managementDependencies);
		artifact.licenseNames.addAll(originalArtifact.licenseNames);
		artifact.licenseUrls.addAll(originalArtifact.licenseUrls);
		artifact.artifactProperties.putAll(originalArtifact.artifactProperties);
		for (Artifact dependency : originalArtifact.dependencies) {
			// Only the top call passes itself as owner. Every dependency at every depth is
			// therefore resolved against the new top-level copy.
			artifact.dependencies.add(fromArtifact(dependency, owner == originalArtifact ? artifact : owner));
		}
		return artifact;
	}

	public TreeSet<Artifact> getExclusions() {
		return exclusions;
	}

	/**
	 * Collects dependencies of this artifact
	 * @return list of all direct and transitive dependencies of this artifact
	 */
	public ArrayList<Artifact> collectAllDependentArtifacts() {
		// Direct dependencies come first, then each subtree. Nothing is removed, so an artifact
		// reached by two paths appears twice.
		ArrayList <Artifact> artifacts = new ArrayList<>();
		artifacts.addAll(dependencies);
		for (Artifact artifact : dependencies) {
			artifacts.addAll(artifact.collectAllDependentArtifacts());
		}
		return artifacts;
	}

}
