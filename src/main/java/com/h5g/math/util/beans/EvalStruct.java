/*
 * Pairs a paying symbol type with its left-to-right run length; count is 1-based, so pays are
 * looked up at count - 1.
 */
package com.h5g.math.util.beans;

/**
 * One precomputed line win.
 */
public class EvalStruct {
	private int winningType;
	private int count;

	public EvalStruct(int winningType, int count) {
		this.winningType = winningType;
		this.count = count;
	}

	public int getWinningType() {
		return winningType;
	}

	public int getCount() {
		return count;
	}
}
