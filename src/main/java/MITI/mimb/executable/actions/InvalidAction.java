package MITI.mimb.executable.actions;

import MITI.bridges.mimb.MIRSetup;

public class InvalidAction extends Action {

	/**
	 * Process an unrecognized command.
	 * @param setup the setup
	 * @param userIdentity the user identity
	 */
	public InvalidAction(MIRSetup setup, String userIdentity) {
		super(null, setup, null, userIdentity, null);
	}

	@Override
	public void run() {


	}

	@Override
	public void printCommandLine(StringBuilder sb){

	}

}
