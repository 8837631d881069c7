package com.h5g.math.util.logic;

import com.h5g.math.util.beans.Gaffe;

import java.util.Random;

public class ReelStops {
	/**
	 * A uniform stop per reel.
	 */
	public static int[] randomStops(Random rng, int numberOfReels, byte[][] strips) {
		int[] stops = new int[numberOfReels];
		for(int reel = 0; reel < numberOfReels; reel++) {
			stops[reel] = rng.nextInt(strips[reel].length);
		}
		return stops;
	}

	public static int[] gaffeBaseStops(Gaffe gaffe, byte[][] strips) {
		return gaffe.getBaseStops();
	}

	/**
	 * The gaffe's stops for this bonus spin when it has them, else random stops.
	 */
	public static int[] gaffeBonusStops(Gaffe gaffe, byte[][] bonusStrips, int spin, Random rng, int numberOfReels) {
		return gaffe.getBonusStops() != null && spin < gaffe.getBonusStops().length ?
				gaffe.getBonusStops()[spin] :
				randomStops(rng, numberOfReels, bonusStrips);
	}
}
