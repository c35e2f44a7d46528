/*
 * Makes the abstract Summarizer instantiable without adding behaviour, passing both constructor
 * arguments straight through.
 */
package MITI.summary;

import MITI.sdk.mix.MIRObjectCache;

public class BiSummarizer extends Summarizer
{

	public BiSummarizer(MIRObjectCache cache, boolean classifierOpt)
	{
		super(cache, classifierOpt);
	}

}
