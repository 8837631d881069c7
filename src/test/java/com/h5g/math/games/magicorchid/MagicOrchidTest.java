/*
 * Exercises a MagicOrchid engine loaded from config/magicorchid.json through doSpin and calculate,
 * building requests from JSON text as Main does. The tests check that each won bonus spin adds a
 * record, that no region cell survives replacement, and that locked wilds persist. They also check
 * that a gaffe without a map gets the default schema, and the report's layout and per-spin
 * probability sums.
 */
package com.h5g.math.games.magicorchid;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.h5g.math.EngineRequest;
import com.h5g.math.EngineResponse;
import com.h5g.math.util.beans.SpinRecord;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.beans.outcome.PaylineOutcome;
import com.h5g.math.util.beans.outcome.ScatterBucksOutcome;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MagicOrchidTest {
	private final MagicOrchid engine;

	/**
	 * JUnit 4 creates a new instance per test method, so each test loads its own engine; the
	 * config path is relative to the working directory.
	 */
	public MagicOrchidTest() throws Exception {
		engine = Main.load("config/magicorchid.json");
	}

	private static EngineRequest request(String json) {
		return new Gson().fromJson(json, EngineRequest.class);
	}

	@Test
	public void randomSpinsReplaceRegionsPayPlayedLinesAndPlayTheirBonus() {
		EngineRequest request = request("{\"bet\": {\"linesPlayed\": 3, \"multiplier\": 1}}");
		for(int i = 0; i < 300; i++) {
			List<SpinRecord> spins = engine.doSpin(request).getSpins();
			// The first record is the base spin and each won bonus spin adds one, e.g. 8 spins won
			// gives 9 records.
			assertEquals(1 + spins.get(0).getSpinsWon(), spins.size());
			for(SpinRecord spin : spins) {
				for(byte[] reel : spin.getVisibleWindow()) {
					for(byte symbol : reel) {
						// Negative values are region cells, so none may remain once replacement is
						// done.
						assertTrue(symbol >= 0);
					}
				}
				for(Outcome outcome : spin.getOutcomes()) {
					// With 3 lines played, only payline indices 0 to 2 may pay.
					assertTrue(!(outcome instanceof PaylineOutcome) || ((PaylineOutcome) outcome).getPaylineIndex() < 3);
				}
			}
		}
	}

	@Test
	public void gaffedBonusLocksAWildThatStaysInLaterSpins() throws Exception {
		EngineResponse response = engine.doSpin(request(Files.readString(Path.of("config/gaffe.json"))));
		List<SpinRecord> spins = response.getSpins();
		// The gaffe file is expected to yield a base spin and five bonus spins.
		assertEquals(6, spins.size());
		// The first bonus spin takes the gaffe's first row of bonus stops, all zeros here.
		assertArrayEquals(new int[5], spins.get(1).getStops());
		assertTrue(spins.get(1).getOutcomes().get(spins.get(1).getOutcomes().size() - 1) instanceof ScatterBucksOutcome);
		List<ScatterBucksOutcome> locks = new ArrayList<>();
		for(SpinRecord spin : spins.subList(1, spins.size())) {
			assertTrue(spin.isBonus());
			// Every lock recorded by an earlier spin must show symbol 0, the wild, in each later
			// spin; locks are gathered after the check so a spin is not tested against its own.
			for(ScatterBucksOutcome lock : locks) {
				assertEquals(0, spin.getVisibleWindow()[lock.getReel()][lock.getRow()]);
			}
			for(Outcome outcome : spin.getOutcomes()) {
				if(outcome instanceof ScatterBucksOutcome) {
					locks.add((ScatterBucksOutcome) outcome);
				}
			}
		}
	}

	@Test
	public void gaffeWithoutMapTakesTheDefaultSchema() {
		SpinRecord spin = engine.doSpin(request("{\"bet\": {\"linesPlayed\": 1, \"multiplier\": 1}, \"gaffe\": {\"baseStops\": [3, 0, 0, 0, 0]}}")).getSpins().get(0);
		// With no replacement in the gaffe, the map is symbol 1 for each of the 5 reels, one
		// region per reel.
		assertArrayEquals(new byte[] {1, 1, 1, 1, 1}, spin.getReplacement());
		assertArrayEquals(new byte[] {1, 1, 6}, spin.getVisibleWindow()[0]);
		assertArrayEquals(new byte[] {5, 4, 1}, spin.getVisibleWindow()[4]);
	}

	@Test
	public void reportHasItsSectionsAndEverySpinColumnSumsToOne() {
		String[] lines = engine.calculate().split("\n");
		assertEquals("BASE HIT PROBABILITIES:", lines[0]);
		// Rows for each symbol follow the first heading, with one line between them and the RTP
		// heading.
		assertEquals("RTP BY PAYLINE AND LOCKING WILD STATE:", lines[engine.getNumberOfSymbols() + 2]);
		// The state rows start two lines after that heading and run from 0 to 511, 512 rows in
		// all.
		assertTrue(lines[engine.getNumberOfSymbols() + 4 + 511].startsWith("511\t"));
		int tiers = 0;
		for(int i = 0; i < lines.length; i++) {
			if(lines[i].endsWith("-LINE GAME: BONUS STATE PROBABILITIES BY SPIN:")) {
				tiers++;
				// One column per bonus spin, as many as the third award in the config.
				double[] sums = new double[engine.getBonusSpinAwards()[2]];
				for(int state = 0; state < 512; state++) {
					String[] values = lines[i + 1 + state].split("\t");
					for(int spin = 0; spin < sums.length; spin++) {
						sums[spin] += Double.parseDouble(values[spin]);
					}
				}
				for(double sum : sums) {
					// Each spin's state probabilities must sum to 1 within 1e-9.
					assertEquals(1, sum, 1e-9);
				}
			}
		}
		// Exactly one bonus-state section must appear per line tier.
		assertEquals(engine.getLineTiers().length, tiers);
	}
}
