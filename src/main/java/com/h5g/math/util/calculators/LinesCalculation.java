package com.h5g.math.util.calculators;

import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.logic.Replacement;
import com.h5g.math.util.logic.VisibleWindow;

import java.util.List;

/**
 * Exact line math over the full cycle of the strips.
 */
public class LinesCalculation {
	/**
	 * Steps the stops like an odometer, the last reel fastest.
	 * @return false after the last combination, with the stops back at all zeros
	 */
	public static boolean iterateStops(int[] stops, byte[][] strips) {
		for(int reel = stops.length - 1; reel >= 0; reel--) {
			if(++stops[reel] < strips[reel].length) {
				return true;
			}
			stops[reel] = 0;
		}
		return false;
	}

	/**
	 * @return the probability that one payline shows each win, by symbol and count, over every weighted schema
	 */
	public static double[][] calculateWithRegionReplacement(int numberOfSymbols, int maxOfAKind, int regionsPerReel,
			byte[][] reelStrips, byte[][] schemas, EvalStruct[][][][][][] paytable, List<Integer> schemaWeights) {
		double[][] hits = new double[numberOfSymbols][maxOfAKind];
		double cycle = 1;
		int weightSum = 0;
		for(byte[] strip : reelStrips) {
			cycle *= strip.length;
		}
		for(int weight : schemaWeights) {
			weightSum += weight;
		}
		int[] stops = new int[reelStrips.length];
		for(int schema = 0; schema < schemas.length; schema++) {
			byte[] map = Replacement.getSingleRegionSchema(schemas, reelStrips.length, regionsPerReel, schema);
			double p = schemaWeights.get(schema) / (weightSum * cycle);
			do {
				//the line of the symbols at the stops, region cells replaced
				byte[][] line = VisibleWindow.generateVisibleWindow(stops, reelStrips, reelStrips.length, 1);
				Replacement.performRegionReplacement(line, map, regionsPerReel);
				for(EvalStruct win : paytable[line[0][0]][line[1][0]][line[2][0]][line[3][0]][line[4][0]]) {
					hits[win.getWinningType()][win.getCount() - 1] += p;
				}
			} while(iterateStops(stops, reelStrips));
		}
		return hits;
	}
}
