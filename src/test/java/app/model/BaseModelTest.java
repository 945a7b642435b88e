/*
 * Tests the shared model rules against a CountingModel, a PreviewSensorModel that counts its busy
 * and idle hooks. Listener tests register and notify on HealthDataType keys and check what reaches
 * a collecting listener. The notify tests drive requestNotifyFor and releaseNotifyFor and read the
 * counters. The DataValue test pins one conversion per kind of stored value. The last test checks
 * every HealthDataType against every group's start and MAX bounds.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.display.DisplayMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules every model rests on: BaseModel's listener map and notify count, DataValue's
 * conversions, and HealthDataType's ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest
{
	/** A preview model that counts its busy and idle hooks. */
	static class CountingModel extends PreviewSensorModel
	{
		int busy;
		int idle;
		
		CountingModel() {
			super(RuntimeEnvironment.getApplication(), "test");
		}
		
		@Override
		public void onNotifyBusy() {
			++this.busy;
		}
		
		@Override
		public void onNotifyIdle() {
			++this.idle;
		}
	}
	
	@Test
	public void listenersAreKeptOncePerTypeAndAllCopiesRemoved() {
		final CountingModel model = new CountingModel();
		final List<DataValue> heard = new ArrayList<DataValue>();
		// One lambda instance, so both adds and the removal below refer to the same listener.
		final ValueListener listener = (event, value) -> heard.add(value);
		model.addListener(HealthDataType.HEALTH_STEPS_VALUE, listener);
		model.addListener(HealthDataType.HEALTH_STEPS_VALUE, listener);
		model.notifyListeners(new DataEvent(HealthDataType.HEALTH_STEPS_VALUE), new DataValue(5), false);
		model.notifyListeners(new DataEvent(HealthDataType.HEALTH_WATER_VALUE), new DataValue(6), false);
		// The listener was added twice but is heard once, and the WATER notify does not reach a
		// STEPS listener, so the list holds only the value 5.
		assertEquals(1, heard.size());
		assertEquals(5, heard.get(0).getIntValue());
		
		// Adds a duplicate directly to the list, bypassing addListener, so the removal below must
		// remove every copy and not just the first.
		model.listeners.get(HealthDataType.HEALTH_STEPS_VALUE).add(listener);
		model.removeListener(HealthDataType.HEALTH_STEPS_VALUE, listener);
		assertFalse(model.hasListeners());
	}
	
	@Test
	public void listenerBetweenIsHalfOpen() {
		final CountingModel model = new CountingModel();
		model.addListener(HealthDataType.HEALTH_STEPS, (event, value) -> {});
		// The start type is inclusive: a listener on HEALTH_STEPS counts for the range STEPS to
		// STEPS_MAX.
		assertTrue(model.hasListenerBetween(HealthDataType.HEALTH_STEPS, HealthDataType.HEALTH_STEPS_MAX));
		assertFalse(model.hasListenerBetween(HealthDataType.HEALTH_FOOD, HealthDataType.HEALTH_STEPS));
		model.addListener(HealthDataType.HEALTH_WATER, (event, value) -> {});
		// The end type is exclusive: the listener on HEALTH_WATER is outside STEPS_VALUE to WATER,
		// and HEALTH_STEPS lies below STEPS_VALUE.
		assertFalse(model.hasListenerBetween(HealthDataType.HEALTH_STEPS_VALUE, HealthDataType.HEALTH_WATER));
	}
	
	@Test
	public void notifyCountTurnsBusyAndIdleOnlyAtTheEdgesInNormalMode() {
		final CountingModel model = new CountingModel();
		// A request in CUSTOMIZATION mode does not count, so the model is not notifying
		// afterwards.
		BaseModel.requestNotifyFor(model, DisplayMode.CUSTOMIZATION);
		assertFalse(model.isNotifying());
		BaseModel.requestNotifyFor(model, DisplayMode.NORMAL);
		BaseModel.requestNotifyFor(model, DisplayMode.NORMAL);
		// Two requests cross from 0 to 1 only once, so onNotifyBusy ran once.
		assertEquals(1, model.busy);
		BaseModel.releaseNotifyFor(model, DisplayMode.NORMAL);
		// The count drops from 2 to 1, which is not the edge, so there is no idle yet; the second
		// release reaches 0 and fires idle.
		assertEquals(0, model.idle);
		BaseModel.releaseNotifyFor(model, DisplayMode.NORMAL);
		assertEquals(1, model.idle);
		assertFalse(model.isNotifying());
		
		// a release too many resets to 0 without another idle, and the next request is busy again
		model.releaseNotify();
		assertEquals(0, model.notifyCount);
		assertEquals(1, model.idle);
		model.requestNotify();
		assertEquals(2, model.busy);
	}
	
	@Test
	public void dataValueConvertsEveryKind() {
		assertEquals(2, new DataValue(2.9f).getIntValue());
		// Floats are truncated toward zero: 2.9 gives 2 and -2.9 gives -2, not -3.
		assertEquals(-2, new DataValue(-2.9f).getIntValue());
		assertEquals(7, new DataValue(7L).getIntValue());
		assertEquals(1, new DataValue(true).getIntValue());
		assertEquals(0, new DataValue("").getIntValue());
		assertEquals(1, new DataValue("x").getIntValue());
		// A boxed Integer converts to 1, not to 9, so the int value is not read from it as a
		// number.
		assertEquals(1, new DataValue(Integer.valueOf(9)).getIntValue());
		// An empty DataValue reads as 0, and a null object reads as 0f below.
		assertEquals(0, new DataValue().getIntValue());
		assertEquals(3.5f, new DataValue(3.5).getFloatValue(), 0f);
		assertEquals(0f, new DataValue((Object)null).getFloatValue(), 0f);
	}
	
	@Test
	public void everyHealthEventLiesInItsOwnGroupsRangeOnly() {
		final String[] groups = { "BODY_COMPOSITION", "SPO2", "FOOD", "HEART_RATE", "SLEEP", "STRESS", "STEPS", "WATER", "DAILY_ACTIVITY", "TOGETHER", "FLOOR", "ONGOING" };
		for (final HealthDataType type : HealthDataType.values()) {
			// fromValue must return the same type for each type's value, so no two types share a
			// value.
			assertEquals(type, HealthDataType.fromValue(type.getValue()));
			for (final String group : groups) {
				final HealthDataType start = HealthDataType.valueOf("HEALTH_" + group);
				final HealthDataType end = HealthDataType.valueOf("HEALTH_" + group + "_MAX");
				// A type belongs to a group if it is the group's start, or its name begins with
				// the start's name plus "_", excluding the group's MAX. For example,
				// HEALTH_STEPS_VALUE is in STEPS, so its value must lie from HEALTH_STEPS up to,
				// but not including, HEALTH_STEPS_MAX, and outside every other group's range.
				final boolean member = type == start || type != end && type.name().startsWith(start.name() + "_");
				final boolean inRange = start.getValue() <= type.getValue() && type.getValue() < end.getValue();
				assertEquals(type + " in " + group, member, inRange);
			}
		}
	}
}
