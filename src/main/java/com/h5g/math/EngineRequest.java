/*
 * Holds a spin request filled from JSON by field name: the bet and an optional gaffe.
 */
package com.h5g.math;

import com.h5g.math.util.beans.Bet;
import com.h5g.math.util.beans.Gaffe;

public class EngineRequest {
	private Bet bet;
	//null for a random spin
	private Gaffe gaffe;

	public Bet getBet() {
		return bet;
	}

	public Gaffe getGaffe() {
		return gaffe;
	}
}
