package MITI.mimb.executable.actions;

import MITI.bridges.mimb.BridgeLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.GetBridgeSpecsRequest;
import MITI.mimb.executable.responses.BridgeSpecsResponse;
import MITI.util.text.BridgeSpecificationLiteral;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Returns bridge specifications, each paired with its loaded bridge library, for one bridge id or
 * for all enabled bridges.
 */
public class GetBridgeSpecsAction extends Action {

	private String bridgeId;
	private boolean isExport;

	/**
	 * Processes request to return a bridge specification.
	 * @param setup the setup
	 * @param modelBridges the available model bridges
	 * @param req the request
	 */
	public GetBridgeSpecsAction(MIRSetup setup, MIRModelBridges modelBridges, GetBridgeSpecsRequest req) {
		super(null, setup, modelBridges, req.getUserIdentity(), null);
		this.bridgeId = req.getBridgeId();
		this.isExport = req.isExport();
	}

	/**
	 * If a bridge id was provided, will lookup the specification for that bridge and place that one modelSpecs
	 * into a list that can be read and parsed by the calling program.
	 * If no bridge id was provided, it will add the specifications of all enabled bridge libraries into that same container.
	 */
	@Override
	public void run() {

		// LinkedHashMap keeps the order in which specifications are added, so the response lists
		// them in that order.
		Map<BridgeSpecificationLiteral, BridgeLibrary> modelSpecs = new LinkedHashMap<BridgeSpecificationLiteral, BridgeLibrary>();

		// determine which bridge specification matches the bridge Id passed in
		if (bridgeId != null && !bridgeId.isEmpty()) {
			BridgeSpecificationLiteral spec = MBLST.getBridgeSpecification(bridgeId, isExport);

			// An unknown bridge id leaves the map empty; the action still reports
			// SUCCESS_BRIDGE_SPECS.
			if (spec != null) {
				BridgeLibrary lib = getBridgeLibrary(spec);
				// For a single id the entry is added even when the library is null or disabled,
				// unlike the all-bridges branch.
				modelSpecs.put(spec, lib);
			}
		} else {
			// Add all modelSpecs
			Collection<BridgeSpecificationLiteral> list = (Collection<BridgeSpecificationLiteral>) (Collection) MBLST.listAllSpecifications();
			for (BridgeSpecificationLiteral entry : list) {
				BridgeLibrary lib = getBridgeLibrary(entry);
				if (lib != null && lib.isEnabled()) {
						modelSpecs.put(entry, lib);
				}
			}
		}

		BridgeSpecsResponse response = new BridgeSpecsResponse();
		response.setSpecs(modelSpecs);
		this.response = response;
		this.result = MimbExecutable.MIMBReturnCode.SUCCESS_BRIDGE_SPECS;
	}

	/**
	 * Gets a Bridge Library from a ModelSpec.
	 *
	 * @param spec the specification
	 * @return the bridge library
	 */
	private BridgeLibrary getBridgeLibrary(BridgeSpecificationLiteral spec) {

		BridgeLibrary lib = null;

		if (spec == null) {
			return null;
		}

		// Direction is compared ignoring case; a direction other than Export or Import yields
		// null, which the all-bridges branch skips.
		if (spec.getBridge_Direction().equalsIgnoreCase("Export")) {
			lib = modelBridges.loadBridgeLibrary(spec.getBridge_Id(), true);
		} else if (spec.getBridge_Direction().equalsIgnoreCase("Import")) {
			lib = modelBridges.loadBridgeLibrary(spec.getBridge_Id(), false);
		}
		return lib;
	}

	@Override
	public void printCommandLine(StringBuilder sb){

	}
}
