/*
 * Holds a float interval from min to max. It orders by min, then by max, and equals and hashCode
 * use both bounds. Float.compare is used throughout, so -0.0 sorts before 0.0 and NaN equals NaN,
 * which keeps ordering and equality in step.
 */
package com.samsung.android.watch.watchface.data;

import java.util.Objects;

/**
 * A band of values from min to max, such as a measured SpO2 or body-composition range. Read by
 * Gson under its field names, sorted by min, and equal when both bounds are.
 */
public class RangedFloatValue implements Comparable<RangedFloatValue>
{
	public float min;
	public float max;
	
	@Override
	public int compareTo(final RangedFloatValue other) {
		final int byMin = Float.compare(this.min, other.min);
		// Compares max only when the mins tie. For example, [1-5] against [1-3] gives a positive
		// result because 5 is greater than 3.
		return byMin != 0 ? byMin : Float.compare(this.max, other.max);
	}
	
	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof RangedFloatValue)) {
			return false;
		}
		final RangedFloatValue other = (RangedFloatValue)o;
		return Float.compare(this.min, other.min) == 0 && Float.compare(this.max, other.max) == 0;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.min, this.max);
	}
	
	@Override
	public String toString() {
		return "[" + this.min + "-" + this.max + "]";
	}
}
