/*
 * Records one spin, base or bonus: the stops used, any replacement map, the window shown and the
 * outcomes found. The bonus spins it awards are not stored but summed from its BonusOutcome
 * entries on each call, so they change as outcomes are added.
 */
package com.h5g.math.util.beans;

import com.h5g.math.util.beans.outcome.BonusOutcome;
import com.h5g.math.util.beans.outcome.Outcome;

import java.util.ArrayList;
import java.util.List;

public class SpinRecord {
	private int[] stops;
	private byte[] replacement;
	private byte[][] visibleWindow;
	private boolean isBonus;
	private List<Outcome> outcomes = new ArrayList<>();

	public SpinRecord(int[] stops, byte[] replacement) {
		this.stops = stops;
		this.replacement = replacement;
	}

	/**
	 * For spins without a replacement map; getReplacement then returns null.
	 */
	public SpinRecord(int[] stops) {
		this(stops, null);
	}

	public void setVisibleWindow(byte[][] visibleWindow) {
		this.visibleWindow = visibleWindow;
	}

	/**
	 * One-way: a record can be marked as a bonus spin but never unmarked.
	 */
	public void setIsBonus() {
		this.isBonus = true;
	}

	public void addOutcome(Outcome outcome) {
		outcomes.add(outcome);
	}

	public void addOutcomes(List<Outcome> outcomes) {
		this.outcomes.addAll(outcomes);
	}

	/**
	 * True only when bonus outcomes award at least one spin; a BonusOutcome worth zero spins does
	 * not count.
	 */
	public boolean bonusTriggered() {
		return this.getSpinsWon() > 0;
	}

	/**
	 * @return the spins of all its bonus outcomes
	 */
	public int getSpinsWon() {
		int spinsWon = 0;
		for(Outcome outcome : outcomes) {
			if(outcome instanceof BonusOutcome) {
				spinsWon += ((BonusOutcome) outcome).getSpinsWon();
			}
		}
		return spinsWon;
	}

	public int[] getStops() {
		return stops;
	}

	public byte[] getReplacement() {
		return replacement;
	}

	public byte[][] getVisibleWindow() {
		return visibleWindow;
	}

	public boolean isBonus() {
		return isBonus;
	}

	public List<Outcome> getOutcomes() {
		return outcomes;
	}
}
