/*
 * Carries only the type; the value travels beside it as a DataValue. hasType compares with ==, so
 * it matches only that exact HealthDataType instance.
 */
package app.model;

/**
 * Names the data type that changed; handed to every ValueListener with the new value.
 */
public class DataEvent
{
	public final HealthDataType type;
	
	public DataEvent(final HealthDataType type) {
		this.type = type;
	}
	
	public HealthDataType getType() {
		return this.type;
	}
	
	public boolean hasType(final HealthDataType type) {
		return this.type == type;
	}
}
