package com.h5g.math.util;

public class ArrayHelper {
	/**
	 * One line per row: the row index, then each value, tab-separated.
	 */
	public static String prettyPrintHitsTable(double[][] table) {
		StringBuilder theString = new StringBuilder();
		for(int row = 0; row < table.length; row++) {
			theString.append(row);
			for(double value : table[row]) {
				theString.append("\t").append(value);
			}
			theString.append("\n");
		}
		return theString.toString();
	}
}
