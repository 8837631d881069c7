/*
 * Holds a wager's two settings: LinesEvaluation.evaluate scores paylines 0 through linesPlayed - 1
 * and multiplies each line's pay by multiplier.
 */
package com.h5g.math.util.beans;

public class Bet {
	private int linesPlayed;
	private int multiplier;

	public int getLinesPlayed() {
		return linesPlayed;
	}

	public void setLinesPlayed(int linesPlayed) {
		this.linesPlayed = linesPlayed;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}
}
