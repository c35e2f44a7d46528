package MITI.bridges.eclipselib;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Plugin : an Eclipse plugin module (a jar, or a directory when unpacked), its class path jars and the bundles it
 * requires. Plugins of one id are ordered newest version first.
 */
public class Plugin implements Comparable<Plugin>
{
	String id;
	String version;
	boolean unpack;
	String path;
	List<String> jars = new ArrayList<String>();
	List<String> bundles = new ArrayList<String>();
	Element pluginXmlRoot;

	public Plugin(String id, String version, boolean unpack, String path)
	{
		this.id = id;
		this.version = version;
		this.unpack = unpack;
		this.path = path;
	}

	/**
	 * Compares by id, then by version (newest first), the numeric parts of a version as numbers.
	 */
	@Override
	public int compareTo(Plugin other)
	{
		int result = this.id.compareTo(other.id);
		if (result != 0)
			return result;
		String[] mine = this.version.split("\\.");
		String[] others = other.version.split("\\.");
		for (int i = 0; i < Math.max(mine.length, others.length); i++)
		{
			String part = (i < mine.length) ? mine[i] : "";
			String otherPart = (i < others.length) ? others[i] : "";
			if (part.matches("\\d+") && otherPart.matches("\\d+"))
				result = Long.compare(Long.parseLong(otherPart), Long.parseLong(part));
			else
				result = otherPart.compareTo(part);
			if (result != 0)
				return result;
		}
		return 0;
	}

	@Override
	public String toString()
	{
		return id + "_" + version + " (" + path + ")";
	}
}
