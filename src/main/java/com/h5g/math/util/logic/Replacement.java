package com.h5g.math.util.logic;

import java.util.List;
import java.util.Random;

/**
 * Region cells -(r + 1) stand for region r of their reel; a map holds one symbol per reel and region.
 */
public class Replacement {
	/**
	 * @return the map that applies schemas[index] to every reel
	 */
	public static byte[] getSingleRegionSchema(byte[][] schemas, int numberOfReels, int regionsPerReel, int index) {
		byte[] map = new byte[numberOfReels * regionsPerReel];
		for(int reel = 0; reel < numberOfReels; reel++) {
			System.arraycopy(schemas[index], 0, map, reel * regionsPerReel, regionsPerReel);
		}
		return map;
	}

	/**
	 * @return the map of a schema drawn by its weight
	 */
	public static byte[] randomRegionReplacement(Random rng, int numberOfReels, byte[][] schemas, int regionsPerReel, List<Integer> schemaWeights) {
		int weightSum = 0;
		for(int weight : schemaWeights) {
			weightSum += weight;
		}
		int pick = rng.nextInt(weightSum);
		int index = 0;
		while((pick -= schemaWeights.get(index)) >= 0) {
			index++;
		}
		return getSingleRegionSchema(schemas, numberOfReels, regionsPerReel, index);
	}

	/**
	 * Replaces every region cell of the window in place.
	 */
	public static void performRegionReplacement(byte[][] window, byte[] map, int regionsPerReel) {
		for(int reel = 0; reel < window.length; reel++) {
			for(int row = 0; row < window[reel].length; row++) {
				if(window[reel][row] < 0) {
					window[reel][row] = map[reel * regionsPerReel - window[reel][row] - 1];
				}
			}
		}
	}
}
