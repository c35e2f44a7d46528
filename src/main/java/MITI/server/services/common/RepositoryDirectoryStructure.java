package MITI.server.services.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository directory structure class.
 */
public class RepositoryDirectoryStructure {

	/**
	 * Object name
	 */
	private String objectName = null;
	
	/**
	 * Repository object type  
	 */
	private short objectType = 0;

	/**
	 * Repository object type name  
	 */
	private String objectTypeName = null;
	
	/**
	 * Repository object identifier  
	 */
	private String id = null;

	
	/**
	 * List of linked objects
	 */
	private List<RepositoryDirectoryStructure> links =
		new ArrayList<RepositoryDirectoryStructure>();
	
	
	
    /**
	 * Adds link to list of links. 
	 */
	public void addLink(RepositoryDirectoryStructure object)
	{
		// Appends without checking for null or duplicates; the same object can appear more than
		// once.
		links.add(object);
	}



    /**
	 * Gets objectName.
	 * @return the objectName.
	 */
	public String getObjectName() {
		return objectName;
	}



    /**
	 * Sets objectName.
	 * @param objectName The objectName to set.
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}



    /**
	 * Gets objectType.
	 * @return the objectType.
	 */
	public short getObjectType() {
		return objectType;
	}



    /**
	 * Sets objectType.
	 * @param objectType The objectType to set.
	 */
	public void setObjectType(short objectType) {
		// Nothing ties this number to objectTypeName; the two are set independently.
		this.objectType = objectType;
	}



    /**
	 * Gets links.
	 * @return the links.
	 */
	public List<RepositoryDirectoryStructure> getLinks() {
		// Returns the live list, not a copy, so changes made through it alter this object's links.
		return links;
	}



    /**
	 * Sets links.
	 * @param links The links to set.
	 */
	public void setLinks(List<RepositoryDirectoryStructure> links) {
		// Stores the given list itself; passing null makes a later addLink throw
		// NullPointerException.
		this.links = links;
	}



    /**
	 * Gets objectTypeName.
	 * @return the objectTypeName.
	 */
	public String getObjectTypeName() {
		return objectTypeName;
	}



    /**
	 * Sets objectTypeName.
	 * @param objectTypeName The objectTypeName to set.
	 */
	public void setObjectTypeName(String objectTypeName) {
		this.objectTypeName = objectTypeName;
	}
	
	/**
	 * Sets objectTypeName.
	 * @param objectTypeName The objectTypeName to set.
	 */
	public void setObjectTypeName(ObjectTypeName objectTypeName) {
		// Stores the display text, not the constant name, so DATASET_MODEL becomes "Dataset
		// Model"; a null argument throws NullPointerException.
		this.objectTypeName = objectTypeName.toString();
	}



    /**
	 * Gets id.
	 * @return the id.
	 */
	public String getId() {
		return id;
	}



    /**
	 * Sets id.
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public enum ObjectTypeName
	{
	    FOLDER("Folder"),
	    MODEL("Model"),
	    EXTERNAL_CONTENT("External Content"),
	    CONFIGURATION("Configuration"),
	    GLOSSARY("Glossary"),       
	    SEMANTIC_MAPPING("Semantic Mapping"),
	    DATA_MAPPING("Data Mapping"),
	    DATASET_MODEL("Dataset Model"),
	    PHYSICAL_DATA_MODEL("Physical Data Model"),
	    REPOSITORY("Repository");
	    
	    
	     private ObjectTypeName(String name) 
	     {  
	         this.name = name;
	     }

	     private String name;
	                 
	     /**
	      * Because of this override, toString differs from name(); valueOf expects the constant
	      * name, not this display text.
	      */
	     @Override
	     public String toString() 
	     {
	    	 return name; 
	     }

	}	
}
