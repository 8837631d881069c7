package com.h5g.math.util.evaluators;

import com.h5g.math.util.beans.outcome.BonusOutcome;
import com.h5g.math.util.beans.outcome.Outcome;

import java.util.ArrayList;
import java.util.List;

public class ScattersEvaluation {
	/**
	 * Counts the bonus symbol anywhere in the window; 3 or more award bonusSpinAwards[count - 3] spins,
	 * counts past the last award taking the last one.
	 */
	public static List<Outcome> evaluateBonus(byte[][] window, String[] symbols, int bonusSymbolType, int[] bonusSpinAwards) {
		int count = 0;
		for(byte[] reel : window) {
			for(byte symbol : reel) {
				if(symbol == bonusSymbolType) {
					count++;
				}
			}
		}
		List<Outcome> outcomes = new ArrayList<>();
		if(count >= 3) {
			outcomes.add(new BonusOutcome(count, bonusSpinAwards[Math.min(count - 3, bonusSpinAwards.length - 1)]));
		}
		return outcomes;
	}
}
