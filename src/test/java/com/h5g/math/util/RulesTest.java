/*
 * Checks the shared rule helpers against the MagicOrchid config's symbols, pays and paylines. It
 * covers the wild-substituting paytable and line evaluation, region replacement, bonus awards by
 * count, and the odometer over stops. It also covers exact hit probabilities weighted by schema
 * and draws without replacement. Small hand-built windows and strips keep every expected value
 * traceable by hand.
 */
package com.h5g.math.util;

import static org.junit.Assert.*;

import com.h5g.math.games.magicorchid.MagicOrchid;
import com.h5g.math.games.magicorchid.Main;
import com.h5g.math.util.beans.Bet;
import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.beans.outcome.BonusOutcome;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.beans.outcome.PaylineOutcome;
import com.h5g.math.util.calculators.LinesCalculation;
import com.h5g.math.util.evaluators.LinesEvaluation;
import com.h5g.math.util.evaluators.ScattersEvaluation;
import com.h5g.math.util.logic.Replacement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class RulesTest {
	private final MagicOrchid engine;

	public RulesTest() throws Exception {
		engine = Main.load("config/magicorchid.json");
	}

	/**
	 * A paytable entry holds at most one win; this asserts exactly one, of the given type and
	 * count.
	 */
	private static void assertWin(EvalStruct[] wins, int winningType, int count) {
		assertEquals(1, wins.length);
		assertEquals(winningType, wins[0].getWinningType());
		assertEquals(count, wins[0].getCount());
	}

	@Test
	public void wildSubstitutesLeftToRightForTheBestWinOnPlayedLinesOnly() {
		EvalStruct[][][][][][] paytable = LinesEvaluation.generatePaytable(engine.getSymbols(), engine.getPays(), engine.getNumberOfReels(), engine.getMaxOfAKind());
		// Two leading wilds join three 4s for a five-of-a-kind win of symbol 4.
		assertWin(paytable[0][0][4][4][4], 4, 5);
		// Three wilds then a 4 give symbol 1 a run of 3 and symbol 4 a run of 4; the config must
		// pay 1x3 more for it to win.
		assertWin(paytable[0][0][0][4][5], 1, 3);
		// Five wilds count for every symbol, and 1 must win the strict greater-than comparison,
		// ties keeping the earlier type.
		assertWin(paytable[0][0][0][0][0], 1, 5);
		// A single 4 followed by 1s is a run of one 4 and of zero 1s, which pays nothing here.
		assertEquals(0, paytable[4][1][1][1][1].length);
		byte[][] window = new byte[5][3];
		for(byte[] reel : window) {
			Arrays.fill(reel, (byte) 2);
		}
		Bet bet = new Bet();
		bet.setLinesPlayed(3);
		bet.setMultiplier(2);
		List<Outcome> wins = LinesEvaluation.evaluate(window, bet, engine.getPaylines(), paytable, engine.getPays());
		// An all-2 window pays once per played line, so 3 outcomes.
		assertEquals(3, wins.size());
		assertEquals(2, ((PaylineOutcome) wins.get(2)).getPaylineIndex());
		assertEquals(1000, ((PaylineOutcome) wins.get(2)).getCreditsValue());
	}

	@Test
	public void regionCellsAreReplacedPerReelAndRegion() {
		byte[][] window = {{-1, -2, 7}, {-2, 6, -1}};
		// With 2 regions per reel, reel 0 maps -1 and -2 to map[0] and map[1]. Reel 1 maps -2 to
		// map[1*2+1]=4 and -1 to map[2]=3.
		Replacement.performRegionReplacement(window, new byte[] {1, 2, 3, 4}, 2);
		assertArrayEquals(new byte[][] {{1, 2, 7}, {4, 6, 3}}, window);
	}

	@Test
	public void bonusAwardsFollowTheBonusCount() {
		byte[][] window = {{8, 8, 1}, {8, 2, 3}, {8, 4, 5}, {8, 6, 7}, {1, 2, 3}};
		int[] awards = {5, 7, 9};
		// Five 8s run past the awards, so index min(2, 2) gives the last award, 9.
		assertEquals(9, ((BonusOutcome) ScattersEvaluation.evaluateBonus(window, engine.getSymbols(), 8, awards).get(0)).getSpinsWon());
		window[0][1] = 1;
		window[3][0] = 1;
		// Three 8s remain, index 0, giving 5 spins.
		assertEquals(5, ((BonusOutcome) ScattersEvaluation.evaluateBonus(window, engine.getSymbols(), 8, awards).get(0)).getSpinsWon());
		window[2][0] = 1;
		// Two 8s award nothing, and no outcome is added at all.
		assertTrue(ScattersEvaluation.evaluateBonus(window, engine.getSymbols(), 8, awards).isEmpty());
	}

	@Test
	public void iterateStopsVisitsEveryCombinationOnceAndEndsAtZeros() {
		byte[][] strips = new byte[3][];
		strips[0] = new byte[2];
		strips[1] = new byte[3];
		strips[2] = new byte[2];
		int[] stops = new int[3];
		Set<String> seen = new HashSet<>();
		do {
			assertTrue(seen.add(Arrays.toString(stops)));
		} while(LinesCalculation.iterateStops(stops, strips));
		// 2 x 3 x 2 = 12 combinations, each seen once since a repeat would fail the set add.
		assertEquals(12, seen.size());
		// The odometer wraps back to all zeros when it returns false.
		assertArrayEquals(new int[3], stops);
	}

	@Test
	public void baseHitsWeighEachSchemaReplacingRegionCells() {
		// One stop per reel makes the cycle 1; only reel 0 holds region cell -1.
		byte[][] strips = {{-1}, {1}, {1}, {2}, {3}};
		EvalStruct[][][][][][] paytable = LinesEvaluation.generatePaytable(engine.getSymbols(), engine.getPays(), engine.getNumberOfReels(), engine.getMaxOfAKind());
		double[][] hits = LinesCalculation.calculateWithRegionReplacement(9, 5, 1, strips, new byte[][] {{1}, {4}}, paytable, Arrays.asList(3, 1));
		double[][] expected = new double[9][5];
		expected[1][2] = 0.75;
		assertArrayEquals(expected, hits);
	}

	@Test
	public void drawnLockingCellsNeverRepeat() {
		// A fixed seed keeps the draws repeatable.
		Random rng = new Random(7);
		for(int i = 0; i < 200; i++) {
			Set<Integer> drawn = new HashSet<>();
			// Rows alternate between 0 and 1; drawing 9 distinct columns needs at least 9 of
			// positive weight in each row.
			for(int value : engine.getBonusReelLockingWeights().drawValuesWithoutReplacement(i % 2, rng, 9)) {
				assertTrue(drawn.add(value));
			}
		}
	}
}
