/*
 * Matches a model's connection against store content. It first looks up the model's store
 * connection by name and deserializes the connection rules. When the rule is automatic, it picks a
 * concrete matching rule from the model's element type and the connection's store type and counts.
 * It then runs one of three in-memory stitchers with lineage links and stitchable store-model
 * objects that are cached per instance. Calls to matchModels fill these caches, and unload drops a
 * model's entries from them.
 */
package MITI.stitching.memory;

import MITI.MIRException;
import MITI.lineage.links.Links;
import MITI.lineage.links.ModelLineageBuilder;
import MITI.messages.MIRStitchingUtil.STCHU;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.common.mir.StitchingRule;
import MITI.stitching.Stitching;
import MITI.stitching.StitchingContext;
import MITI.stitching.StitchingObjectCache;
import MITI.stitching.base.StitchingException;
import MITI.stitching.base.StitchingOptions;
import MITI.stitching.base.StitchingResult;
import MITI.stitching.memory.generic.GenericMemoryStitcher;
import MITI.stitching.memory.generic.GenericStitchableObject;
import MITI.stitching.memory.microstrategy.MicrostrategyMemoryStitcher;
import MITI.stitching.memory.microstrategy.MicrostrategyStitchableObject;
import MITI.stitching.memory.nativeId.NativeIdMemoryStitcher;
import MITI.stitching.memory.nativeId.NativeIdStitchableObject;

import java.util.TreeMap;

public class Stitcher
{
	/**
	 * Lineage links of each store model, keyed by its identifier; built on first use and reused by
	 * later calls until unload removes the entry.
	 */
	private TreeMap<ObjectIdentifier, Links> modelLinks = new TreeMap<ObjectIdentifier, Links>();
	/**
	 * Store-model stitchable objects, one cache per stitcher kind; the matching cache supplies the
	 * root object passed to stitch.
	 */
	private StitchingObjectCache<GenericStitchableObject> genericModels = new StitchingObjectCache<GenericStitchableObject>();
	private StitchingObjectCache<NativeIdStitchableObject> nativeIdModels = new StitchingObjectCache<NativeIdStitchableObject>();
	private StitchingObjectCache<MicrostrategyStitchableObject> mstrModels = new StitchingObjectCache<MicrostrategyStitchableObject>();
	private MIRObjectCache cache;

	public Stitcher(MIRObjectCache cache)
	{
		this.cache = cache;
	}

	/**
	 * Throws StitchingException when the model has no store connection with the same name as
	 * _connnection; returns null when authentication or authorization fails during stitching.
	 */
	public Stitching matchModels(MIRContent _model, MIRConnection _connnection, MIRStoreContent _store) throws MIRException
	{
		String name = _connnection.getName();
		MIRStoreConnection connnection = StitchingUtil.findStoreConnection(_model.getModel(), name);
		if (connnection == null)
		{
			throw new StitchingException(STCHU.ERR_STITCHING_CONNECTION_RULE_MISTMATCH.getMessage(name, _model.getName()));
		}

		StitchingContext context = new StitchingContext(_store.getPath(), _model.getPath(), _connnection.getName());
		short matchingRule = _connnection.getMatchingRule();
		// Rules come serialized on the connection and are parsed on every call.
		StitchingRule rules = StitchingRule.deserialize(_connnection.getRules());

		try
		{
			return matchModels(_model, connnection, (MIRStoreModel) _store.getModel(), rules, matchingRule, context);
		}
		catch (AuthenticationException e)
		{
		}
		catch (AuthorizationException e)
		{
		}

		// Reached only after an AuthenticationException or AuthorizationException was caught.
		return null;
	}

	public void unload(MIRContent _model)
	{
		MIRModel model = _model.getModel();
		// A content without a model has nothing cached, so nothing is removed.
		if(model != null)
		{
			ObjectIdentifier objectIdentifier = cache.getObjectIdentifier(model);
			modelLinks.remove(objectIdentifier);
			genericModels.removeModel(objectIdentifier);
			nativeIdModels.removeModel(objectIdentifier);
			mstrModels.removeModel(objectIdentifier);
		}
	}

	private Stitching matchModels(MIRContent _model, MIRStoreConnection _storeConnection, MIRStoreModel _storeModel, StitchingRule _rules, short _matchingRule,
			StitchingContext _context) throws AuthenticationException, AuthorizationException, MIRException
	{
		// Stays DEFAULT unless the flat-file branch below forces SENSITIVE; the store model's own
		// system case, when not DEFAULT, takes precedence over it.
		StitchingOptions.MatchCase caseSensitivity = StitchingOptions.MatchCase.DEFAULT;

		short matchingRule = _matchingRule;
		// Only the automatic rule is replaced; an explicit rule is used as given.
		if (matchingRule == StitchingResult.MATCHING_RULE_AUTO)
		{
			// Element and classifier counts are tested before the store type, so any connection
			// with a nonzero total becomes report-by-name for store type 4 and native id
			// otherwise; e.g. a total of 0 with store type 2 gives flat file, and an unlisted
			// store type throws.
			if (_model.getElementType() != 278
					&& _model.getElementType() != 283
					&& _model.getElementType() != 343)
			{
				// find the matching rule to use
				if (_storeConnection.getConnectionElementCount() + _storeConnection.getConnectionClassifierCount() > 0)
				{
					if (_storeConnection.getStoreType() == 4)
					{
						matchingRule = StitchingResult.MATCHING_RULE_REPORT_BY_NAME;
					}
					else
					{
						matchingRule = StitchingResult.MATCHING_RULE_NATIVE_ID;
					}
				}
				else if (_storeConnection.getStoreType() == 0)
				{
					matchingRule = StitchingResult.MATCHING_RULE_RELATIONAL;
				}
				else if (_storeConnection.getStoreType() == 2)
				{
					matchingRule = StitchingResult.MATCHING_RULE_FLAT_FILE;
				}
				else if (_storeConnection.getStoreType() == 1)
				{
					matchingRule = StitchingResult.MATCHING_RULE_DIMENSIONAL;
				}
				else if (_storeConnection.getStoreType() == 3)
				{
					matchingRule = StitchingResult.MATCHING_RULE_NAMESPACE;
				}
				else if (_storeConnection.getStoreType() == 4)
				{
					matchingRule = StitchingResult.MATCHING_RULE_REPORT_BY_NAME;
				}
				else
				{
					throw new StitchingException(STCHU.ERR_UNSUPPORTED_STITCHING.getMessage());
				}
			}
			else
			{
				// For element types 278, 283 and 343, only flat-file stores keep a specific rule.
				if (_storeConnection.getStoreType() == 2)
				{
					matchingRule = StitchingResult.MATCHING_RULE_FLAT_FILE;
					// to force case sensitivity
					caseSensitivity = StitchingOptions.MatchCase.SENSITIVE;
				}
				else
				{
					matchingRule = StitchingResult.MATCHING_RULE_SUMMARY;
				}
			}
		}
		
		// attempt to load the lineage for the current model
		ObjectIdentifier modelId = cache.getObjectIdentifier(_storeModel);
		// Per-call set: connection-model links are added to it below, not to the cached Links
		// object.
		Links links = new Links();

		Links cachedModelLinks = modelLinks.get(modelId);
		// Lineage is built at most once per store-model identifier.
		if(cachedModelLinks == null)
		{
			cachedModelLinks = ModelLineageBuilder.buildLinks(_storeModel, cache);
			modelLinks.put(modelId, cachedModelLinks);
		}
		
		// merge all links for a single pass of the model
		links.addLinks(cachedModelLinks);
		
		// find out if system case is indeterminate
		StitchingOptions.MatchCase systemSensitivity = StitchingOptions.MatchCase.getByType(_storeModel.getSystemCase());

		// initialize the stitching options
		StitchingOptions options = new StitchingOptions(_rules, matchingRule, systemSensitivity != StitchingOptions.MatchCase.DEFAULT ? systemSensitivity : caseSensitivity);
		
		// run the stitching
		if (options.getMatchingRule() == StitchingResult.MATCHING_RULE_REPORT_BY_NAME)
		{
			// Report-by-name stitching uses neither the lineage links nor the object cache.
			return new MicrostrategyMemoryStitcher(options).stitch(_context, new MicrostrategyStitchableObject(_storeConnection), mstrModels.getModel(new MicrostrategyStitchableObject(_storeModel)));
		}
		else if (options.getMatchingRule() == StitchingResult.MATCHING_RULE_NATIVE_ID)
		{
			// Native-id and generic stitching also need the links of the connection's own model.
			links.addLinks(ModelLineageBuilder.buildLinks(_storeConnection.getModel(), cache));
			return new NativeIdMemoryStitcher(cache, links, options).stitch(_context, new NativeIdStitchableObject(_storeConnection), nativeIdModels.getModel(new NativeIdStitchableObject(_storeModel)));
		}
		else
		{
			links.addLinks(ModelLineageBuilder.buildLinks(_storeConnection.getModel(), cache));
			// Every other rule, automatic or explicit, falls through to generic stitching.
			return new GenericMemoryStitcher(cache, links, options).stitch(_context, new GenericStitchableObject(_storeConnection), genericModels.getModel(new GenericStitchableObject(_storeModel)));
		}
	}
}
