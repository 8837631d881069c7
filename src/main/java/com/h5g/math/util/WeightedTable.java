package com.h5g.math.util;

import java.util.Random;

/**
 * Rows of weights, one per line tier; a value is the index of its column.
 */
public class WeightedTable {
	private int[][] weights;

	public int getWeight(int row, int index) {
		return weights[row][index];
	}

	/**
	 * Draws count distinct columns of the row, each by its weight among those not drawn yet.
	 */
	public int[] drawValuesWithoutReplacement(int row, Random rng, int count) {
		int[] values = new int[count];
		boolean[] drawn = new boolean[weights[row].length];
		for(int draw = 0; draw < count; draw++) {
			int weightSum = 0;
			for(int index = 0; index < drawn.length; index++) {
				weightSum += drawn[index] ? 0 : weights[row][index];
			}
			int pick = rng.nextInt(weightSum);
			int index = 0;
			while(drawn[index] || (pick -= weights[row][index]) >= 0) {
				index++;
			}
			drawn[index] = true;
			values[draw] = index;
		}
		return values;
	}
}
