package com.h5g.math.util.beans.outcome;

/**
 * Base of every outcome a spin records.
 */
public abstract class Outcome {
}
