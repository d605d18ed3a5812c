package solvaro;

import polling.SimpleEventListener;

public abstract  class  SolvaRoBase  implements SimpleEventListener {

	public String getGeneratorIdentifier() {
		// Listeners extending this are matched to SolvaRoReceiver by its class name.
		return  SolvaRoReceiver.class .getName();
	}
}
