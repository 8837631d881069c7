package com.h5g.math.util.evaluators;

import com.h5g.math.util.beans.Bet;
import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.beans.outcome.PaylineOutcome;

import java.util.ArrayList;
import java.util.List;

/**
 * Line wins, left to right, symbol 0 being the wild.
 */
public class LinesEvaluation {
	/**
	 * Indexed by the 5 symbols of a line: the wins of that line, empty or the single best-paying one.
	 */
	public static EvalStruct[][][][][][] generatePaytable(String[] symbols, short[][] pays, int numberOfReels, int maxOfAKind) {
		int n = symbols.length;
		EvalStruct[][][][][][] paytable = new EvalStruct[n][n][n][n][n][];
		for(int s0 = 0; s0 < n; s0++) {
			for(int s1 = 0; s1 < n; s1++) {
				for(int s2 = 0; s2 < n; s2++) {
					for(int s3 = 0; s3 < n; s3++) {
						for(int s4 = 0; s4 < n; s4++) {
							paytable[s0][s1][s2][s3][s4] = bestWin(new int[] {s0, s1, s2, s3, s4}, pays, maxOfAKind);
						}
					}
				}
			}
		}
		return paytable;
	}

	private static EvalStruct[] bestWin(int[] line, short[][] pays, int maxOfAKind) {
		EvalStruct best = null;
		int bestPay = 0;
		//the wild stands for each symbol in turn
		for(int type = 1; type < pays.length; type++) {
			int count = 0;
			while(count < maxOfAKind && (line[count] == type || line[count] == 0)) {
				count++;
			}
			if(count > 0 && pays[type][count - 1] > bestPay) {
				bestPay = pays[type][count - 1];
				best = new EvalStruct(type, count);
			}
		}
		return best == null ? new EvalStruct[0] : new EvalStruct[] {best};
	}

	/**
	 * @return a PaylineOutcome for every win on the lines played
	 */
	public static List<Outcome> evaluate(byte[][] window, Bet bet, int[][] paylines, EvalStruct[][][][][][] paytable, short[][] pays) {
		List<Outcome> outcomes = new ArrayList<>();
		for(int line = 0; line < bet.getLinesPlayed(); line++) {
			int[] rows = paylines[line];
			for(EvalStruct win : paytable[window[0][rows[0]]][window[1][rows[1]]][window[2][rows[2]]][window[3][rows[3]]][window[4][rows[4]]]) {
				outcomes.add(new PaylineOutcome(line, win.getWinningType(), win.getCount(),
						pays[win.getWinningType()][win.getCount() - 1] * bet.getMultiplier()));
			}
		}
		return outcomes;
	}
}
