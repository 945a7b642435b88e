/*
 * Holds a float value over a time span from start to end. It orders by start, then by end. equals
 * and hashCode also include the value, so two entries with the same span but different values
 * compare as 0 yet are not equal; a sorted set will keep only one of them.
 */
package com.samsung.android.watch.watchface.data;

import java.util.Objects;

/**
 * A value over a span of time in ms, such as one sleep session. Read by Gson under its field names,
 * sorted by start time, and equal when all three fields are.
 */
public class RangedLongValue implements Comparable<RangedLongValue>
{
	public long start;
	public long end;
	public float value;
	
	public RangedLongValue(final long start, final long end, final float value) {
		this.start = start;
		this.end = end;
		this.value = value;
	}
	
	public long getStartTime() {
		return this.start;
	}
	
	public long getEndTime() {
		return this.end;
	}
	
	@Override
	public int compareTo(final RangedLongValue other) {
		final int byStart = Long.compare(this.start, other.start);
		// Sorting a list therefore gives chronological order by start; spans with the same start
		// put the one ending earlier first.
		return byStart != 0 ? byStart : Long.compare(this.end, other.end);
	}
	
	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof RangedLongValue)) {
			return false;
		}
		final RangedLongValue other = (RangedLongValue)o;
		// value uses Float.compare, so NaN values count as equal and 0.0 and -0.0 do not.
		return this.start == other.start && this.end == other.end && Float.compare(this.value, other.value) == 0;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.start, this.end, this.value);
	}
	
	@Override
	public String toString() {
		return "[" + this.start + "-" + this.end + ": " + this.value + "]";
	}
}
