/*
 * Wraps a service URL, given at construction, as a Configuration implementation.
 */
package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.Configuration;

import java.net.URL;

public class ConfigurationRest implements Configuration
{
	private URL url;

	public ConfigurationRest(URL url)
	{
		this.url = url;
	}
}
