package MITI.bridges.maven;

public class AttributeValueResolver {
	
	/**
	 * Extract name of variable without prefix ('${' at beginning) and suffix ('}' at the end)
	 * @param variablePlaceholder is name of variable with `${` prefix and `}` suffix
	 * @return name of the variable
	 */
	private static String extractVariableName(String variablePlaceholder) {
		// Drops the first two characters and the last one, so "${x.version}" gives "x.version".
		// Input shorter than three characters throws StringIndexOutOfBoundsException.
		return variablePlaceholder.substring(2, variablePlaceholder.length()-1);
	}

	/**
	 * Finds dependency of target artifact in owner's dependencies list
	 * @param owner with dependency declared
	 * @param dependency is the dependency which should be searched for in owner's dependencies list
	 * @return owner's declaration matching the dependency (group and name), or null
	 */
	public static Artifact seekDependencies(Artifact owner, Artifact dependency) {
		if (owner == null) return null;
		// Both sides resolve their group against the same owner, so "${project.groupId}" and
		// inherited groups compare alike. The first match wins.
		String dGroup = dependency.resolveGroup(owner);
		// try to find it in dependency management
		for (Artifact dep : owner.getManagementDependencies()) {
			String name = dep.getName();
			String group = dep.resolveGroup(owner);
			if (name.equals(dependency.getName()) && group.equals(dGroup)) {
				return dep;
			}
		}
		// try to find it in dependencies
		for (Artifact dep : owner.getDependencies()) {
			String name = dep.getName();
			String group = dep.resolveGroup(owner);
			if (name.equals(dependency.getName()) && group.equals(dGroup)) {
				return dep;
			}
		}
		return null;
	}

	/**
	 * Searches for version of the dependency in all artifacts (with all their dependencies, import dependencies and parent) and
	 * all methods of accessing them.
	 * @param dependency is the one which has no version declared explicitly and it is being searched throughout owner's hierarchy in upward direction
	 * until it is found or no parent is left
	 * @param owner is the artifact declaring the dependency.
	 * @return version of the dependency or null
	 */
	public static String seekVersionInArtifactTree(Artifact dependency, Artifact owner) {
		if (owner == null) return null;
		Artifact foundDependency = seekDependencies(owner, dependency);
		// The found declaration is resolved in the context of the artifact that declares it, so
		// its own properties and parents apply.
		if (foundDependency != null) return foundDependency.resolveVersion(owner);
		// Import dependencies are searched in declaration order, before moving up to the parent.
		for (Artifact importDependency : owner.getImportDependencies()) {
			Artifact foundImportDependency = seekDependencies(importDependency, dependency);
			if (foundImportDependency != null) return foundImportDependency.resolveVersion(importDependency);
		}
		return seekVersionInArtifactTree(dependency, owner.getFullParent());
	}

	/**
	 * Searches for scope of the dependency in all artifacts (with all their dependencies, import dependencies and parent) and
	 * all methods of accessing them.
	 * @param dependency is the one which has no scope declared explicitly and it is being searched throughout owner's hierarchy in upward direction
	 * until it is found or no parent is left
	 * @param owner is the artifact declaring the dependency.
	 * @return scope of the dependency or null
	 */
	public static String seekScopeInArtifactTree(Artifact dependency, Artifact owner) {
		if (owner == null) return null;
		Artifact foundDependency = seekDependencies(owner, dependency);
		// The scope is returned as stored, so an empty scope on the first match ends the search.
		// This differs from the import path below.
		if (foundDependency != null) return foundDependency.getScope();
		for (Artifact importDependency : owner.getImportDependencies()) {
			Artifact foundImportDependency = seekDependencies(importDependency, dependency);
			if (foundImportDependency != null) return foundImportDependency.resolveScope(importDependency);
		}
		return seekScopeInArtifactTree(dependency, owner.getFullParent());
	}

	/**
	 * Tries to resolve property (of owner and its parents and import dependencies) which determines dependency version
	 * @param property is a variable placeholder including the `${` and `}` parts
	 * @param owner is a property holder
	 * @return - value of property or null when the property was not found
	 */
	public static String resolveVersionByVariable (String property, Artifact owner) {
		String retVal = null;
		if (owner == null) return retVal;
		// "${project.version}" means the owner's own version, even when that version is "".
		if (property.equals("${project.version}")) {
			retVal = owner.getVersion();
		}
		else {
			String variableName = extractVariableName(property);
			retVal = owner.getArtifactProperties().get(variableName);
			if (retVal == null) {
				// The owner's own properties win, then the first import dependency that has the
				// name, then the parent chain until it runs out.
				for (Artifact importDependency : owner.getImportDependencies()) { 
					if (importDependency.getArtifactProperties().get(variableName) != null) {
						retVal = importDependency.getArtifactProperties().get(variableName);
						break;
					}
				}
			}
		}
		if (retVal != null) return retVal;
		else {
			return resolveVersionByVariable(property, owner.getFullParent()); 
		}
	}
	

}
