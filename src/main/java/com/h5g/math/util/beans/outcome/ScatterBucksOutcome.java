package com.h5g.math.util.beans.outcome;

/**
 * A cell locked wild in a bonus spin.
 */
public class ScatterBucksOutcome extends Outcome {
	private int reel;
	private int row;

	public ScatterBucksOutcome(int reel, int row) {
		this.reel = reel;
		this.row = row;
	}

	public int getReel() {
		return reel;
	}

	public int getRow() {
		return row;
	}
}
