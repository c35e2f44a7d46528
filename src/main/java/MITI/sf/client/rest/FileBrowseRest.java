/*
 * Wraps a service URL, given at construction, as a FileBrowse implementation.
 */
package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.FileBrowse;

import java.net.URL;

public class FileBrowseRest implements FileBrowse
{
	private URL url;

	public FileBrowseRest(URL url)
	{
		this.url = url;
	}
}
