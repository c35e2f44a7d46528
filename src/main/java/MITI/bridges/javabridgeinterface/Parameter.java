/*
 * Describes one bridge option: its id, label, description, type, default value, mandatory flag,
 * file extensions, open mode and enumerated choices. It also holds the value saved from the last
 * run and a history of earlier values. An instance is built either from a BridgeOptionLiteral,
 * which copies the literal's fields and enumeration, or from values passed one by one. Callers
 * read the metadata, check a candidate value with isPossibleValue, and keep the saved and
 * historical values up to date across executions.
 */
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Parameter {
	
	// Parameters whose parameter id starts with "__" are hidden
	private static final String HIDDEN_PARAMETER_PREFIX = "__";
	
	public static enum Type {
		STRING,
		ENUMERATED,
		NUMERIC,
		BOOLEAN,
		PASSWORD,
		FILE,
		DIRECTORY,
		REPOSITORY_MODEL,
		REPOSITORY_SUBSET,
		DATE
	};

	public static enum OpenMode {
		DEFAULT,
		READ,
		WRITE,
		READWRITE
	}
	
	private String name;
	private String displayName;
	private String description;
	private String defaultValue;
	private Type type;
	private boolean mandatory = false;
	private String[] fileExtensions;
	private OpenMode	mode;
	private boolean transferable;
	private Map<String, String> possibleValues = new LinkedHashMap<>();
	private String savedValue;
	private List<String> historicalValues = new ArrayList<>();
	private boolean isHidden = false;
	
	protected Parameter(BridgeOptionLiteral parameterLiteral, boolean mandatory, 
			String[] fileExt, OpenMode openMode, boolean transferable) {
		this.name = parameterLiteral.getParameterId();
		this.displayName = parameterLiteral.getText();
		this.description = parameterLiteral.getDescription();
		// Maps the literal's type to the Type constant with the same name; valueOf throws
		// IllegalArgumentException if the literal's type has a name not listed in Type.
		this.type = Parameter.Type.valueOf(parameterLiteral.getType().name());
		this.defaultValue = parameterLiteral.getDefaultValue();
		// Enumerated and boolean options are stored as not mandatory whatever the caller passes;
		// every other type keeps the given flag.
		if (this.type == Parameter.Type.ENUMERATED || this.type == Parameter.Type.BOOLEAN) this.mandatory = false;
		else this.mandatory = mandatory;
		this.fileExtensions = fileExt; 
		this.mode = openMode;
		this.transferable = transferable;
		// The enumeration's id-to-text pairs fill possibleValues in declaration order, since it is
		// a LinkedHashMap; a repeated id keeps its first position but takes the later text.
		if (parameterLiteral.getEnumeration() != null) {
			for (BridgeEnumerationLiteral literal : parameterLiteral.getEnumeration().getValues()) {
				this.possibleValues.put(literal.getId(), literal.getText());
			}
		}
	}
	
	public Parameter(String name, String displayName, String description, String defaultValue, Type type,
			boolean mandatory, String[] fileExtensions, OpenMode openMode, boolean transferable,
			Map<String, String> possibleValues, String savedValue, List<String> historicalValues) {
		super();
		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.defaultValue = defaultValue;
		this.type = type;
		this.mandatory = mandatory;
		this.fileExtensions = fileExtensions;
		this.mode = openMode;
		this.transferable = transferable;
		// The map and list are assigned as given rather than copied, so later changes the caller
		// makes to them show through this object.
		this.possibleValues = possibleValues;
		this.savedValue = savedValue;
		this.historicalValues = historicalValues;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
	
	public Type getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isTransferable() {
		return transferable;
	}

	public OpenMode getOpenMode() {
		return mode;
	}

	/**
	 * Builds a fresh list on each call, so callers may change it without touching the array; a
	 * null array yields an empty list.
	 */
	public List<String> getFileExtensions() {
		List<String> extensions = new ArrayList<>();
		if (this.fileExtensions != null) {
			for (String extension : this.fileExtensions) {
				extensions.add(extension);
			}
		}
		return extensions;
	}

	public Map<String, String> getPossibleValues() {
		return possibleValues;
	}
	
	/**
	 * @param id
	 * @return human readable interpretation of the possible parameter value
	 */
	public String getDisplayPossibleValue(String id) {
		// Falls back to the id itself when there is no map or no entry for it, e.g. id "X" with no
		// mapping returns "X".
		Map<String, String> values = this.getPossibleValues();
		if (values != null) {
			String displayValue = values.get(id);
			if (displayValue != null) return displayValue;
		}
		return id;
	}
	
	public boolean isPossibleValue(String value) {
		// For enumerated and boolean types only the ids, the map keys, count as valid, not their
		// display texts.
		if (this.type == Type.ENUMERATED || this.type == Type.BOOLEAN) {
			if (this.getPossibleValues().keySet().contains(value)) return true;
			else return false;
		}
		if (this.type == Type.FILE) {
			// For FILE the value must be non-null, because isEmpty is called on it; an empty value
			// is accepted only when the option is not mandatory.
			if (value.isEmpty()) {
				return !mandatory;
			}
			// Extensions match case-insensitively after a dot is prepended, e.g. extension "xml"
			// accepts "Model.XML" but not "modelxml"; with no extensions listed, any non-empty
			// name passes.
			List<String> extxensions = this.getFileExtensions();
			if (!extxensions.isEmpty()) {
				for (String extension : extxensions) {
					extension = "." + extension;
					if (value.toLowerCase().endsWith(extension.toLowerCase())) return true;
				}
				return false;
			}
			return true;
		}
		if (this.type == Type.DIRECTORY) {
			if (value.isEmpty()) {
				return !mandatory;
			}
			return true;
		}
		// String, numeric, password, date and repository types get no check here and always pass.
		return true;
	}

	/**
	 * @return value of parameter which value has been used last execution
	 */
	public String getSavedValue() {
		return savedValue;
	}
	
	/**
	 * @param savedValue
	 */
	public void setSavedValue(String savedValue) {
		this.savedValue = savedValue;
	}

	public boolean isHidden() {
		// An id starting with "__" hides the option regardless of the flag, so setHidden(false)
		// cannot reveal it.
		return isHidden || name.startsWith(HIDDEN_PARAMETER_PREFIX);
	}
	
	public void setHidden(boolean hidden) {
		this.isHidden = hidden;
	}
	
	/**
	 * Appends without checking for duplicates, into whichever list the constructor set up.
	 */
	public void addHistoricalValue(String value) {
		this.historicalValues.add(value);
	}
	
	/**
	 * @return values from previous execution of parameter
	 */
	public List<String> getHistoricalValues() {
		return historicalValues;
	}
}
