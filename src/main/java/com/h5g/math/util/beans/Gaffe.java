package com.h5g.math.util.beans;

/**
 * A forced result: the base stops, the replacement map (may be null) and a row of stops per bonus spin (may be null or short).
 */
public class Gaffe {
	private int[] baseStops;
	private byte[] replacement;
	private int[][] bonusStops;

	public int[] getBaseStops() {
		return baseStops;
	}

	public byte[] getReplacement() {
		return replacement;
	}

	public int[][] getBonusStops() {
		return bonusStops;
	}
}
