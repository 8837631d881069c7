/*
 * A paid line win: the payline index within the lines played, the symbol type and count, and the
 * credits, which the evaluator sets to the pay times the bet multiplier.
 */
package com.h5g.math.util.beans.outcome;

public class PaylineOutcome extends Outcome {
	private int paylineIndex;
	private int winningType;
	private int count;
	private int creditsValue;

	public PaylineOutcome(int paylineIndex, int winningType, int count, int creditsValue) {
		this.paylineIndex = paylineIndex;
		this.winningType = winningType;
		this.count = count;
		this.creditsValue = creditsValue;
	}

	public int getPaylineIndex() {
		return paylineIndex;
	}

	public int getWinningType() {
		return winningType;
	}

	public int getCreditsValue() {
		return creditsValue;
	}
}
