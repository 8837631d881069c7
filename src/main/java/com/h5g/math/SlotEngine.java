package com.h5g.math;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Base of a game engine: the configuration every game shares, read from its JSON by field name.
 */
public abstract class SlotEngine {
	private String[] symbols;
	private int numberOfReels;
	private int numberOfStops;
	private int maxOfAKind;
	private byte[][] reelStrips;
	private byte[][] bonusReelStrips;
	private int[][] paylines;
	//created by the engine, never read from the config
	private transient Random rng = new SecureRandom();

	public abstract void initializeEngine();

	public abstract EngineResponse doSpin(EngineRequest request);

	public abstract String calculate();

	public String[] getSymbols() {
		return symbols;
	}

	public int getNumberOfSymbols() {
		return symbols.length;
	}

	public int getNumberOfReels() {
		return numberOfReels;
	}

	public int getNumberOfStops() {
		return numberOfStops;
	}

	public int getMaxOfAKind() {
		return maxOfAKind;
	}

	public byte[][] getReelStrips() {
		return reelStrips;
	}

	public byte[][] getBonusReelStrips() {
		return bonusReelStrips;
	}

	public int[][] getPaylines() {
		return paylines;
	}

	public Random getRng() {
		return rng;
	}
}
