package MITI.bridges.eclipselib;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * PluginCollection : Store and find plugin modules.
 */
public class PluginCollection
{
	/**
	 * Each id maps to a set, so several versions of one id can be held together.
	 */
	private TreeMap<String, Set<Plugin>> container = new TreeMap<String, Set<Plugin>>();

	/**
	 * Finds the first plugin module in this collection with the specified id.
	 */
	public Plugin findPlugin(String id)
	{
		Set<Plugin> plugins = this.container.get(id);
		if (plugins == null)
			return null;

		Iterator<Plugin> iter = plugins.iterator();
		// Returns the first plugin in the TreeSet's order, which is Plugin's natural ordering.
		return iter.hasNext() ? iter.next() : null;
	}

	/**
	 * add plugin module in this collection with the specified id.
	 */	
	public void addPlugin(Plugin plugin)
	{
		Set<Plugin> plugins = this.container.get(plugin.id);
		if (plugins == null)
		{
			plugins = new TreeSet<Plugin>();
			this.container.put(plugin.id, plugins);
		}
		// A plugin that compares equal to one already held is not added. The first one stays, and
		// the duplicate is only logged.
		boolean ok = plugins.add(plugin);
		if (!ok)
			BLIB.DBG_DEBUG.log("Duplicate usage of plugin: " + plugin.toString());
	}

	@Override
	public String toString()
	{
		return this.container.keySet().toString();
	}
}
