/*
 * Tagged value passed from models to listeners. Each constructor sets the ValueType and fills the
 * matching field, leaving the other fields at their defaults. getFloatValue and getIntValue turn
 * whatever is stored into a number, mapping booleans, strings and objects to 1 or 0.
 */
package app.model;

public class DataValue
{
	/**
	 * Selects which single field holds the value; both getters switch on it.
	 */
	public ValueType type;
	public double doubleValue;
	public float floatValue;
	public int intValue;
	public long longValue;
	public Object objectValue;
	public String stringValue;
	public boolean booleanValue;
	
	public float getFloatValue() {
		switch (this.type) {
			case INTEGER: {
				return this.intValue;
			}
			case FLOAT: {
				return this.floatValue;
			}
			case LONG: {
				return (float)this.longValue;
			}
			case DOUBLE: {
				return (float)this.doubleValue;
			}
			case BOOLEAN: {
				return this.booleanValue ? 1.0f : 0.0f;
			}
			case STRING: {
				// A non-empty string counts as 1, and a null or empty one as 0.
				return (this.stringValue != null && !this.stringValue.isEmpty()) ? 1.0f : 0.0f;
			}
			case OBJECT: {
				return (this.objectValue != null) ? 1.0f : 0.0f;
			}
			default: {
				return 0.0f;
			}
		}
	}
	
	public int getIntValue() {
		switch (this.type) {
			case INTEGER: {
				return this.intValue;
			}
			case FLOAT: {
				// Narrowing casts truncate toward zero, so 2.9f gives 2 and -2.9f gives -2.
				return (int)this.floatValue;
			}
			case LONG: {
				return (int)this.longValue;
			}
			case DOUBLE: {
				return (int)this.doubleValue;
			}
			case BOOLEAN: {
				return this.booleanValue ? 1 : 0;
			}
			case STRING: {
				return (this.stringValue != null && !this.stringValue.isEmpty()) ? 1 : 0;
			}
			case OBJECT: {
				return (this.objectValue != null) ? 1 : 0;
			}
			default: {
				return 0;
			}
		}
	}
	
	public DataValue(final int v) {
		this.type = ValueType.INTEGER;
		this.intValue = v;
	}
	
	public DataValue(final float v) {
		this.type = ValueType.FLOAT;
		this.floatValue = v;
	}
	
	public DataValue(final double v) {
		this.type = ValueType.DOUBLE;
		this.doubleValue = v;
	}
	
	public DataValue(final long v) {
		this.type = ValueType.LONG;
		this.longValue = v;
	}
	
	public DataValue(final boolean v) {
		this.type = ValueType.BOOLEAN;
		this.booleanValue = v;
	}
	
	public DataValue(final String v) {
		this.type = ValueType.STRING;
		this.stringValue = v;
	}
	
	/**
	 * Any argument that matches no primitive or String overload lands here; for example, a boxed
	 * Long reference is stored as OBJECT, not LONG.
	 */
	public DataValue(final Object v) {
		this.type = ValueType.OBJECT;
		this.objectValue = v;
	}
	
	/**
	 * The default value is INTEGER 0.
	 */
	public DataValue() {
		this(0);
	}
	
	public enum ValueType
	{
		INTEGER, 
		LONG, 
		FLOAT, 
		DOUBLE, 
		BOOLEAN, 
		STRING, 
		OBJECT;
	}
}
