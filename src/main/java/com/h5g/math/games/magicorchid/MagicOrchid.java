/*
 * Plays one wager of a line slot with region symbol replacement and a free-spin bonus, and builds
 * analysis tables for the same game. doSpin takes stops and a replacement map from a gaffe or
 * draws them at random, then rewrites the window and scores its lines and scatters. It then plays
 * any bonus spins won, turning a predrawn position to symbol 0 after each non-final spin that
 * shows a qualifying line win. calculate scores every bonus reel combination for each lock
 * bitmask, then chains transitionMatrix and pStatePerSpin into per-spin state probabilities for
 * each line tier. initializeEngine must run first, because both paths read the precomputed
 * paytables.
 */
package com.h5g.math.games.magicorchid;

import com.h5g.math.EngineRequest;
import com.h5g.math.EngineResponse;
import com.h5g.math.SlotEngine;
import com.h5g.math.util.ArrayHelper;
import com.h5g.math.util.WeightedTable;
import com.h5g.math.util.beans.Bet;
import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.beans.SpinRecord;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.beans.outcome.PaylineOutcome;
import com.h5g.math.util.beans.outcome.ScatterBucksOutcome;
import com.h5g.math.util.calculators.LinesCalculation;
import com.h5g.math.util.evaluators.LinesEvaluation;
import com.h5g.math.util.evaluators.ScattersEvaluation;
import com.h5g.math.util.logic.ReelStops;
import com.h5g.math.util.logic.Replacement;
import com.h5g.math.util.logic.VisibleWindow;

import java.util.ArrayList;

public class MagicOrchid extends SlotEngine {
	private short[][] pays;
	private short[][] bonusPays;
	private byte[][] schemas;
	private ArrayList<Integer> schemaWeights;
	/**
	 * Rows are line tiers, matched by index to lineTiers. Columns are lock positions, the same
	 * indices used as bits of the state masks in calculate.
	 */
	private WeightedTable bonusReelLockingWeights;
	private int bonusSymbolType;
	private int numberOfReplacementRegionsPerReel;
	private int defaultSchemaIndex;
	private int[] bonusSpinAwards;
	private int[] lockEligibleMajors;
	/**
	 * Maps a lock column index to the real reel index in the visible window.
	 */
	private int[] lockEligibleReels;
	/**
	 * Line-count caps scanned in index order; the first cap not below the lines played picks the
	 * locking weight row.
	 */
	private int[] lineTiers;
	//run time precomputed paytables
	private EvalStruct[][][][][][] paytable;
	private EvalStruct[][][][][][] bonusPaytable;
	
	@Override
	public void initializeEngine() {
		// doSpin and calculate both read these two tables, so this must run before either. They
		// differ only in which pay array is used.
		paytable = LinesEvaluation.generatePaytable(getSymbols(), getPays(), getNumberOfReels(), getMaxOfAKind());
		bonusPaytable = LinesEvaluation.generatePaytable(getSymbols(), getBonusPays(), getNumberOfReels(), getMaxOfAKind());
	}

	@Override
	public EngineResponse doSpin(EngineRequest request) {
		EngineResponse response = new EngineResponse();
		//generate the stop positions that describe the game window
		int[] stops = request.getGaffe() != null ? 
				ReelStops.gaffeBaseStops(request.getGaffe(), getReelStrips()) : 
				ReelStops.randomStops(getRng(), getNumberOfReels(), getReelStrips());
		//Get the replacement map
		byte[] replacement = request.getGaffe() != null ? 
				//check to see if the map is contained in the gaffe
				request.getGaffe().getReplacement() != null ? 
						//if we have a gaffe map, use that
						request.getGaffe().getReplacement() :  
						//or use the schema at the default index
						Replacement.getSingleRegionSchema(getSchemas(), getNumberOfReels(), getNumberOfReplacementRegionsPerReel(), this.getDefaultSchemaIndex()) :
				//or draw a random replacement region schema from weighted choices
				Replacement.randomRegionReplacement(getRng(), getNumberOfReels(), getSchemas(), getNumberOfReplacementRegionsPerReel(), getSchemaWeights());

		//generate the visible window given stops, reel strips, number of reels, and number of visible stops
		byte[][] visibleWindow = VisibleWindow.generateVisibleWindow(stops, getReelStrips(), getNumberOfReels(), getNumberOfStops());
		//perform the replacement on the visible window given the map & the number of replacement regions per reel
		Replacement.performRegionReplacement(visibleWindow, replacement, getNumberOfReplacementRegionsPerReel());
		//create the base spin record
		SpinRecord baseSpin = new SpinRecord(stops, replacement);
		// The region replacement has already rewritten the window in place, so the line and
		// scatter evaluation below sees the replaced symbols.
		baseSpin.setVisibleWindow(visibleWindow);
		baseSpin.addOutcomes(LinesEvaluation.evaluate(visibleWindow,
				request.getBet(),
				this.getPaylines(),
				paytable,
				this.getPays()));
		baseSpin.addOutcomes(ScattersEvaluation.evaluateBonus(visibleWindow, 
				this.getSymbols(), 
				this.getBonusSymbolType(), 
				this.getBonusSpinAwards()));
		//once the spin is 'complete' we add it to the response
		response.addSpin(baseSpin);
		
		// This test runs after the scatter outcome has been added to the record, and getSpinsWon
		// is read from the same record.
		if(baseSpin.bonusTriggered()) {
			// Holds one flag per eligible reel and row, and it lives across all bonus spins, so a
			// lock once set holds for every later spin.
			boolean[][] lockMatrix = new boolean[this.getLockEligibleReels().length][this.getNumberOfStops()];
			// Stays null when no tier caps the lines played.
			int[] positionsToLock = null;
			int lockingPositionIndex = 0;
			for(int tier = 0; tier < this.getLineTiers().length; tier++) {
				if(request.getBet().getLinesPlayed() <= this.getLineTiers()[tier]) {
					// One distinct position is drawn per bonus spin up front. At most spinsWon - 1
					// locks can happen, so the lock index below stays within this array. Tiers are
					// scanned in index order, and the first whose line cap covers the lines played
					// picks the weight row.
					positionsToLock = this.getBonusReelLockingWeights().drawValuesWithoutReplacement(tier, this.getRng(), baseSpin.getSpinsWon());
					break;
				}
			}
			for(int spin = 0; spin < baseSpin.getSpinsWon(); spin++) {
				stops = request.getGaffe() != null ? 
						ReelStops.gaffeBonusStops(request.getGaffe(), 
								this.getBonusReelStrips(),
								spin,
								this.getRng(), 
								this.getNumberOfReels()) : 
						ReelStops.randomStops(this.getRng(), 
								this.getNumberOfReels(), 
								this.getBonusReelStrips());
				visibleWindow = VisibleWindow.generateVisibleWindow(stops, this.getBonusReelStrips(), this.getNumberOfReels(), this.getNumberOfStops());
				SpinRecord bonusSpin = new SpinRecord(stops);
				bonusSpin.setIsBonus();
				// Locks set on earlier spins overwrite their cells with symbol 0 before
				// evaluation. A lock earned on this spin is set only after evaluation, so it first
				// shows on the next spin.
				for(int reel = 0; reel < lockMatrix.length; reel++) {
					for(int row = 0; row < lockMatrix[reel].length; row++) {
						if(lockMatrix[reel][row]) {
							visibleWindow[this.getLockEligibleReels()[reel]][row] = 0;
						}
					}
				}
				bonusSpin.setVisibleWindow(visibleWindow);
				bonusSpin.addOutcomes(LinesEvaluation.evaluate(visibleWindow,
						request.getBet(),
						this.getPaylines(),
						this.bonusPaytable,
						this.getBonusPays()));
				// Skipped on the final spin, since a lock set there would affect no later spin.
				if(spin < baseSpin.getSpinsWon() - 1) {
					boolean eligibleWinFound = false;
					// Re-evaluates the window with every payline played, so the lock trigger does
					// not depend on the player's line count. These outcomes only feed the check
					// and are never added to the record.
					Bet dummyBet = new Bet(); 
					dummyBet.setLinesPlayed(this.getPaylines().length); 
					for(Outcome win : LinesEvaluation.evaluate(visibleWindow,
							dummyBet,
							this.getPaylines(),
							this.bonusPaytable,
							this.getBonusPays())) {
						if(win instanceof PaylineOutcome) {
							PaylineOutcome lineWin = (PaylineOutcome) win;
							for(int lockEligibleMajor : this.getLockEligibleMajors()) {
								if(lineWin.getWinningType() == lockEligibleMajor) {
									eligibleWinFound = true;
									break;
								}
							}
							if(eligibleWinFound) {
								break;
							}
						}
					}
					if(eligibleWinFound) {
						// The column comes from the remainder by the number of eligible reels and
						// the row from the quotient by the number of stops. With 3 eligible reels
						// and 3 stops, position 5 gives column 2, row 1. The outcome below records
						// the mapped real reel index.
						int positionToLock = positionsToLock[lockingPositionIndex++];
						lockMatrix[positionToLock % this.getLockEligibleReels().length]
								  [positionToLock / this.getNumberOfStops()] = true;
						bonusSpin.addOutcome(new ScatterBucksOutcome(
								this.getLockEligibleReels()[positionToLock 
								                            % this.getLockEligibleReels().length], 
								positionToLock / this.getNumberOfStops()));
					}
				}
				response.addSpin(bonusSpin);
			}
		}
		return response;
	}
	
	@Override
	public String calculate() {
		//generate table of hits
		StringBuilder theString = new StringBuilder();
		// Base hit probabilities across all replacement schemas, weighted by schemaWeights.
		theString.append("BASE HIT PROBABILITIES:\n").append(ArrayHelper.prettyPrintHitsTable(
				LinesCalculation.calculateWithRegionReplacement(
						this.getNumberOfSymbols(), this.getMaxOfAKind(), this.getNumberOfReplacementRegionsPerReel(), 
						this.getReelStrips(), this.getSchemas(), this.paytable, this.getSchemaWeights())));
		// Each lock position is one bit of a state mask, giving 2^stateLength states; 3 eligible
		// reels by 3 stops gives 9 bits and 512 states.
		int stateLength = this.getLockEligibleReels().length * this.getNumberOfStops();
		int[] stops = new int[this.getBonusReelStrips().length];
		double[][] stateRTP = new double[(int) Math.pow(2, stateLength)][this.getPaylines().length];
		double[] pMajorWin = new double[(int) Math.pow(2, stateLength)];
		// The total number of bonus stop combinations; each screen carries weight 1/cycle. Strips
		// of lengths 10, 20 and 30 give 6000.
		long cycle = 1;
		for(int reel = 0; reel < this.getBonusReelStrips().length; reel++) {
			cycle *= this.getBonusReelStrips()[reel].length;
		}
		for(int state = 0; state < (int) Math.pow(2, stateLength); state++) {
			Bet bet = new Bet();
			bet.setMultiplier(1);
			bet.setLinesPlayed(this.getPaylines().length);
			// Enumerates every bonus stop combination, advancing stops through iterateStops until
			// it returns false.
			do {
				boolean pMajorWinOnScreen = false;
				byte[][] visibleWindow = VisibleWindow.generateVisibleWindow(stops, this.getBonusReelStrips(), this.getNumberOfReels(), this.getNumberOfStops());
				for(int i = 0; i < stateLength; i++) {
					if(intToBinaryArray(state, stateLength)[i] == 1) {
						// Bit i blanks column (i % stops) + 1 and row i / stops, so with 3 stops,
						// bit 4 blanks column 2, row 1.
						visibleWindow[(i % this.getNumberOfStops()) + 1]
								[(i - (i % this.getNumberOfStops())) / this.getNumberOfStops()] = 0;
					}
				}
				for(Outcome outcome : LinesEvaluation.evaluate(visibleWindow, bet, this.getPaylines(), this.bonusPaytable, this.getBonusPays())) {
					if(outcome instanceof PaylineOutcome) {
						PaylineOutcome paylineOutcome = (PaylineOutcome) outcome;
						// Summing credits weighted by 1/cycle gives the expected pay of each
						// payline in this state, for multiplier 1 with all lines played.
						stateRTP[state][paylineOutcome.getPaylineIndex()] += (double) paylineOutcome.getCreditsValue() / cycle;
						// A screen adds to pMajorWin once, however many qualifying wins it shows.
						if(paylineOutcome.getWinningType() <= this.getLockEligibleMajors().length) {
							pMajorWinOnScreen = true;
						}
					}
				} 
				if(pMajorWinOnScreen) {
					pMajorWin[state] += 1 / (double) cycle;
				}
			} while(LinesCalculation.iterateStops(stops, this.getBonusReelStrips()));
		}
		theString.append("\nRTP BY PAYLINE AND LOCKING WILD STATE:\n\t");
		for(int i = 0; i < this.getPaylines().length; i++) {
			theString.append(i + 1).append("\t");
		}
		theString.append("\n")
				.append(ArrayHelper.prettyPrintHitsTable(stateRTP))
				.append("\n");
		for(int lineSet = 0; lineSet < this.getLineTiers().length; lineSet++) {
			// The third bonusSpinAwards entry sets how many spin columns are produced.
			double[][] pStatePerSpin = pStatePerSpin(transitionMatrix(this.getBonusReelLockingWeights(), pMajorWin, lineSet, stateLength), this.getBonusSpinAwards()[2], stateLength);
			theString.append(this.getLineTiers()[lineSet]).append("-LINE GAME: BONUS STATE PROBABILITIES BY SPIN:\n");
			for(int i = 0; i < pStatePerSpin.length; i++) {
				for(int j = 0; j < pStatePerSpin[i].length; j++) {
					theString.append(pStatePerSpin[i][j]).append("\t");
				}
				theString.append("\n");
			}
			theString.append("\n");
		}
		return theString.toString();
	}
	
	/**
	 * Builds the one-spin chance of moving between lock states. From a state, no new lock has
	 * probability 1 - pMajorWin. Locking unlocked position i has pMajorWin times i's weight over
	 * the summed weights of the unlocked positions. With weights 2, 1, 1 and pMajorWin 0.3 from
	 * state 0, the move to bit 0 is 0.3 * 2 / 4 = 0.15. Every other move is zero.
	 */
	private static double[][] transitionMatrix(WeightedTable lockingWeights, double[] pMajorWin, int lineSet, int length) {
		double[][] transitionMatrix = new double[pMajorWin.length][pMajorWin.length];
		for(int fromState = 0; fromState < pMajorWin.length; fromState++) {
			for(int toState = 0; toState < pMajorWin.length; toState++) {
				double pFinal = 1;
				int lockCount = 0;
				for(int i = 0; i < length; i++) {
					// A position that is locked in fromState but clear in toState makes the move
					// impossible.
					if(intToBinaryArray(fromState, length)[i] > intToBinaryArray(toState, length)[i]) {
						pFinal *= 0;
					} else if(intToBinaryArray(fromState, length)[i] != 1 && intToBinaryArray(fromState, length)[i] < intToBinaryArray(toState, length)[i]) {
						lockCount++;
						int weightSum = 0;
						for(int j = 0; j < length; j++) {
							if(intToBinaryArray(fromState, length)[j] == 0) {
								weightSum += lockingWeights.getWeight(lineSet, j);
							}
						}
						// The denominator sums the weights of every position still unlocked in
						// fromState, matching a draw without replacement among the remaining
						// positions.
						pFinal *= (double) lockingWeights.getWeight(lineSet, i) / weightSum;
					}
				}
				// Only one position can lock per spin, so moves that add two or more are zeroed.
				if(lockCount > 1) {
					pFinal *= 0;
				}
				if(lockCount == 1) {
					pFinal *= pMajorWin[fromState];
				}
				if(lockCount == 0) {
					pFinal *= 1 - pMajorWin[fromState];
				}
				transitionMatrix[fromState][toState] = pFinal;
			}
		}
		return transitionMatrix;
	}
	
	/**
	 * Propagates the transition matrix spin by spin. Rows are states and columns are spins, and
	 * each cell is the chance of being in that state on that spin.
	 */
	private static double[][] pStatePerSpin(double[][] transitionMatrix, int spins, int length) {
		double[][] pStatePerSpin = new double[transitionMatrix.length][spins];
		// Each bonus starts with no locks: state 0 on the first spin with probability 1.
		pStatePerSpin[0][0] = 1;
		for(int iSpin = 1; iSpin < spins; iSpin++) {
			for(int toState = 0; toState < transitionMatrix.length; toState++) {
				double pSum = 0;
				for(int fromState = 0; fromState < transitionMatrix.length; fromState++) {
					// This filter passes only moves that transitionMatrix can score as nonzero: no
					// lock removed and at most one added.
					if(validTransition(intToBinaryArray(fromState, length), intToBinaryArray(toState, length))) {
						pSum += pStatePerSpin[fromState][iSpin - 1] * transitionMatrix[fromState][toState];
					}
				}
				pStatePerSpin[toState][iSpin] = pSum;
			}
		}
		return pStatePerSpin;
	}
	
	/**
	 * Returns the bits least significant first, so 1 with length 4 gives [1,0,0,0]. n must be below
	 * 2^length, or the index drops below zero.
	 */
	private static int[] intToBinaryArray(int n, int length) {
		int[] binaryArr = new int[length];
		int[] temp = new int[length];
		int iter = length - 1; 
		while (n > 0) {
			temp[iter] = n % 2; 
			n = n / 2;
			iter--;
		}
		for(int i = 0; i < length; i++) {
			binaryArr[i] = temp[length - 1 - i];
		}
		return binaryArr;
	}
	
	/**
	 * True when no bit goes from 1 to 0 and at most one bit turns on; an unchanged state counts as
	 * valid.
	 */
	private static boolean validTransition(int[] fromState, int[] toState) {
		boolean valid = true;
		int lockCount = 0;
		for(int i = 0; i < fromState.length; i++) {
			valid &= fromState[i] <= toState[i];
			if(fromState[i] < toState[i]) {
				lockCount++;
			}
		}
		
		if(lockCount > 1) {
			valid = false;
		}
		return valid;
	}

	/**
	 * @return the pays
	 */
	public short[][] getPays() {
		return pays;
	}

	/**
	 * @return the bonusPays
	 */
	public short[][] getBonusPays() {
		return bonusPays;
	}

	/**
	 * @return the schemas
	 */
	public byte[][] getSchemas() {
		return schemas;
	}

	/**
	 * @return the schemaWeights
	 */
	public ArrayList<Integer> getSchemaWeights() {
		return schemaWeights;
	}

	/**
	 * @return the bonusSymbolType
	 */
	public int getBonusSymbolType() {
		return bonusSymbolType;
	}

	/**
	 * @return the numberOfReplacementRegionsPerReel
	 */
	public int getNumberOfReplacementRegionsPerReel() {
		return numberOfReplacementRegionsPerReel;
	}

	/**
	 * @return the bonusSpinAwards
	 */
	public int[] getBonusSpinAwards() {
		return bonusSpinAwards;
	}

	/**
	 * @return the lockEligibleMajors
	 */
	public int[] getLockEligibleMajors() {
		return lockEligibleMajors;
	}

	/**
	 * @return the lockEligibleReels
	 */
	public int[] getLockEligibleReels() {
		return lockEligibleReels;
	}

	/**
	 * @return the defaultSchemaIndex
	 */
	public int getDefaultSchemaIndex() {
		return defaultSchemaIndex;
	}

	/**
	 * @return the bonusReelLockingWeights
	 */
	public WeightedTable getBonusReelLockingWeights() {
		return bonusReelLockingWeights;
	}

	/**
	 * @return the lineTiers
	 */
	public int[] getLineTiers() {
		return lineTiers;
	}

	/**
	 * @param pays the pays to set
	 */
	public void setPays(short[][] pays) {
		this.pays = pays;
	}

	/**
	 * @param bonusPays the bonusPays to set
	 */
	public void setBonusPays(short[][] bonusPays) {
		this.bonusPays = bonusPays;
	}

	/**
	 * @param schemas the schemas to set
	 */
	public void setSchemas(byte[][] schemas) {
		this.schemas = schemas;
	}

	/**
	 * @param schemaWeights the schemaWeights to set
	 */
	public void setSchemaWeights(ArrayList<Integer> schemaWeights) {
		this.schemaWeights = schemaWeights;
	}

	/**
	 * @param bonusSymbolType the bonusSymbolType to set
	 */
	public void setBonusSymbolType(int bonusSymbolType) {
		this.bonusSymbolType = bonusSymbolType;
	}

	/**
	 * @param numberOfReplacementRegionsPerReel the numberOfReplacementRegionsPerReel to set
	 */
	public void setNumberOfReplacementRegionsPerReel(
			int numberOfReplacementRegionsPerReel) {
		this.numberOfReplacementRegionsPerReel = numberOfReplacementRegionsPerReel;
	}

	/**
	 * @param bonusSpinAwards the bonusSpinAwards to set
	 */
	public void setBonusSpinAwards(int[] bonusSpinAwards) {
		this.bonusSpinAwards = bonusSpinAwards;
	}

	/**
	 * @param lockEligibleMajors the lockEligibleMajors to set
	 */
	public void setLockEligibleMajors(int[] lockEligibleMajors) {
		this.lockEligibleMajors = lockEligibleMajors;
	}

	/**
	 * @param lockEligibleReels the lockEligibleReels to set
	 */
	public void setLockEligibleReels(int[] lockEligibleReels) {
		this.lockEligibleReels = lockEligibleReels;
	}

	/**
	 * @param defaultSchemaIndex the defaultSchemaIndex to set
	 */
	public void setDefaultSchemaIndex(int defaultSchemaIndex) {
		this.defaultSchemaIndex = defaultSchemaIndex;
	}

	/**
	 * @param bonusReelLockingWeights the bonusReelLockingWeights to set
	 */
	public void setBonusReelLockingWeights(WeightedTable bonusReelLockingWeights) {
		// The table's row count must cover every lineTiers index, because doSpin and calculate
		// both use the tier index as the row.
		this.bonusReelLockingWeights = bonusReelLockingWeights;
	}

	/**
	 * @param lineTiers the lineTiers to set
	 */
	public void setLineTiers(int[] lineTiers) {
		this.lineTiers = lineTiers;
	}
}
