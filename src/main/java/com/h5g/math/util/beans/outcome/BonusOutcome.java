package com.h5g.math.util.beans.outcome;

/**
 * The BONUS symbols seen and the bonus spins they award.
 */
public class BonusOutcome extends Outcome {
	private int count;
	private int spinsWon;

	public BonusOutcome(int count, int spinsWon) {
		this.count = count;
		this.spinsWon = spinsWon;
	}

	public int getSpinsWon() {
		return spinsWon;
	}
}
