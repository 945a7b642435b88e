/*
 * Runs a stopwatch from SystemClock.elapsedRealtime, with state 0 idle, 1 running and 2 stopped,
 * changed by startTachymeter, stopTachymeter and reset. While running, a TimerTask on the timer's
 * thread computes elapsedTime every 190 ms. It posts that value as a what=1 message to a
 * main-looper Handler. The handler splits the value into hour, minute, second and millisecond
 * fields and notifies listeners of the parts that changed. onCreate must run before
 * startTachymeter, because it creates the timer. onDestroy cancels the task and timer and drops
 * pending tick messages.
 */
package app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.util.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TachymeterModel extends BaseModel {

  public long currentTime;
  /**
   * Holds -1 until the first start sets it to 0. Reset sets it to 0, not back to -1.
   */
  public long elapsedTime = -1;
  public long hour = 0, millisecond = 0, minute = 0;
  public int state = 0;
  public long second = 0;
  public long startTime;

  public Handler handler =
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 1) {
            // The split works by subtraction. For example, 3,723,456 ms gives hr 1, then min 2
            // from 123,456 ms, then sec 3 from 3,456 ms, leaving mls 456.
            long elapsedMillis = (Long) msg.obj;
            long hr = TimeUnit.MILLISECONDS.toHours(elapsedMillis);
            long min =
                TimeUnit.MILLISECONDS.toMinutes(
                    elapsedMillis - TimeUnit.HOURS.toMillis(hr));
            long sec =
                TimeUnit.MILLISECONDS.toSeconds(
                    elapsedMillis
                        - TimeUnit.HOURS.toMillis(hr)
                        - TimeUnit.MINUTES.toMillis(min));
            long mls =
                TimeUnit.MILLISECONDS.toMillis(
                    elapsedMillis
                        - TimeUnit.HOURS.toMillis(hr)
                        - TimeUnit.MINUTES.toMillis(min)
                        - TimeUnit.SECONDS.toMillis(sec));
            // The raw elapsed time is sent on every handled tick, even when the model is not
            // started. The part notifications below require isStarted().
            notifyListeners(
                new DataEvent(HealthDataType.TACHYMETER_ELAPSE_TIME),
                new DataValue(elapsedMillis),
                false);

            // Each part is stored before any notification is sent, so listeners that read fields
            // or the derived getters see this tick's values.
            boolean millisecondChanged = false;
            if (TachymeterModel.this.millisecond != mls) {
              TachymeterModel.this.millisecond = mls;
              millisecondChanged = true;
            }

            boolean secondChanged = false;
            if (TachymeterModel.this.second != sec) {
              TachymeterModel.this.second = sec;
              secondChanged = true;
            }

            boolean minuteChanged = false;
            if (TachymeterModel.this.minute != min) {
              TachymeterModel.this.minute = min;
              minuteChanged = true;
            }

            boolean hourChanged = false;
            if (TachymeterModel.this.hour != hr) {
              TachymeterModel.this.hour = hr;
              hourChanged = true;
            }

            if (isStarted()) {
              if (millisecondChanged) {
                notifyListeners(
                    new DataEvent(HealthDataType.TACHYMETER_MILLISECOND),
                    new DataValue(TachymeterModel.this.millisecond),
                    false);
              }
              if (secondChanged) {
                notifyListeners(
                    new DataEvent(HealthDataType.TACHYMETER_SECOND),
                    new DataValue(TachymeterModel.this.second),
                    false);
              }
              if (minuteChanged) {
                notifyListeners(
                    new DataEvent(HealthDataType.TACHYMETER_MINUTE),
                    new DataValue(TachymeterModel.this.minute),
                    false);
                // The minute-plus-seconds value is sent only alongside a minute change, using the
                // second stored on that same tick.
                notifyListeners(
                    new DataEvent(HealthDataType.TACHYMETER_MINUTE_SECOND),
                    new DataValue(getMinuteSeconds()),
                    false);
              }
              if (hourChanged) {
                notifyListeners(
                    new DataEvent(HealthDataType.TACHYMETER_HOUR),
                    new DataValue(TachymeterModel.this.hour),
                    false);
                // For example, hour 12 and minute 30 give getHour0To11() 0 plus 0.5, so 0.5 is
                // sent.
                notifyListeners(
                    new DataEvent(HealthDataType.TACHYMETER_HOUR_0_11_MINUTE),
                    new DataValue(getHour0To11Minutes()),
                    false);
              }
            }
          }
        }
      };

  public TimerTask tickTask;

  public Timer timer;

  public TachymeterModel(Context context, String instanceName) {
    super(context, instanceName);
  }

  /**
   * get hour for an analog watch dial, with 12 shown as 0
   *
   * @return hour, 12 mapped to 0
   */
  public long getHour0To11() {
    // Only 12 maps to 0. Elapsed hours are not wrapped, so 13 is returned as 13.
    return hour == 12 ? 0 : hour;
  }

  /**
   * get dial hour plus minutes as fraction of an hour
   *
   * @return dial hour plus minutes / 60
   */
  public float getHour0To11Minutes() {
    // For example, hour 3 and minute 45 give 3 + 0.75 = 3.75.
    return getHour0To11() + (minute / 60f);
  }

  /**
   * get minutes plus seconds as fraction of a minute
   *
   * @return minutes plus seconds / 60
   */
  public float getMinuteSeconds() {
    return minute + second / 60f;
  }

  /**
   * get seconds with decimal part.
   *
   * @return seconds plus milliseconds as fractional part
   */
  public float getSecondsDecimal() {
    // For example, second 7 and millisecond 250 give 7.25.
    return second + millisecond / 1000f;
  }

  /**
   * get tachymeter state
   *
   * @return 0 idle, 1 running, 2 stopped
   */
  public int getState() {
    return state;
  }

  public boolean isRunning() {
    return state == 1;
  }

  /** reset tachymeter state to idle (0) */
  public void reset() {
    // Resetting while idle returns early and sends no status notification.
    if (state == 0) return;

    state = 0;
    // The chained assignment zeroes the clock values and all displayed parts, so a later start
    // from idle begins at 0.
    startTime = currentTime = elapsedTime = millisecond = second = minute = hour = 0;
    if (tickTask != null) {
      tickTask.cancel();
      tickTask = null;
    }
    notifyListeners(new DataEvent(HealthDataType.TACHYMETER_STATUS), new DataValue(getState()), true);
  }

  /**
   * if tachymeter is idle (0), take current time as start time; if it is stopped (2),
   * re-calculate start time from current time and elapse time. Then set state to running (1)
   * and start timer to calculate elapse time. Named startTachymeter, not start, so that
   * BaseModel's lifecycle start() stays in place and the tick handler sees isStarted().
   */
  public void startTachymeter() {
    // A second start while running is ignored, so two tick tasks never run at once.
    if (state == 1) return;

    currentTime = SystemClock.elapsedRealtime();

    if (state == 0) {
      startTime = currentTime;
      elapsedTime = 0;
    } else if (state == 2) {
      // Resuming backdates the start by the time already counted. For example, with 5,000 ms
      // elapsed and the clock at 20,000, startTime becomes 15,000, so the count continues from
      // 5,000.
      startTime = currentTime - elapsedTime;
    }

    Logger.info("ModelTachymeter", "start = " + startTime + ", elapseSeconds = " + elapsedTime);
    state = 1;
    notifyListeners(new DataEvent(HealthDataType.TACHYMETER_STATUS), new DataValue(getState()), true);
    // Any leftover task is cancelled so only the new one schedules ticks.
    if (tickTask != null) {
      tickTask.cancel();
      tickTask = null;
    }
    tickTask =
        new TimerTask() {

          @Override
          public void run() {
            // The task checks the state itself, because a cancel can land while run is already
            // executing on the timer thread.
            if (!TachymeterModel.this.isRunning()) {
              return;
            }

            currentTime = SystemClock.elapsedRealtime();
            elapsedTime = currentTime - startTime;
            // A tick is posted only if none is waiting, so the queue holds at most one. A tick
            // skipped while the main thread is busy is covered by the next tick's fresher elapsed
            // value.
            if (!TachymeterModel.this.handler.hasMessages(1)) {

              Message message = TachymeterModel.this.handler.obtainMessage();
              message.what = 1;
              message.obj = elapsedTime;
              TachymeterModel.this.handler.sendMessage(message);
            }
          }
        };
    // This throws if timer is null, which is the case before onCreate or after onDestroy. The task
    // repeats every 190 ms starting without delay.
    timer.schedule(tickTask, 0L, 190L);
    // Runs once on the calling thread so elapsedTime is set right away. The hasMessages check
    // keeps this run and the timer's first run from queuing two messages.
    tickTask.run();
  }

  /** stop tachymeter, set tachymeter state to stopped (2) */
  public void stopTachymeter() {
    // Only a running stopwatch can stop. Stopping while idle or already stopped does nothing.
    if (state != 1) return;

    state = 2;
    currentTime = SystemClock.elapsedRealtime();
    // The final elapsed time is read from the clock rather than from the last tick, so it can be
    // up to one period more recent.
    elapsedTime = currentTime - startTime;
    Logger.info("ModelTachymeter", "stop:elapseSeconds = " + elapsedTime);

    tickTask.cancel();
    tickTask = null;

    // The parts sent here are the ones stored by the last handled tick, not split from this final
    // elapsedTime.
    notifyListeners(new DataEvent(HealthDataType.TACHYMETER_ELAPSE_TIME), new DataValue(elapsedTime), true);
    notifyListeners(new DataEvent(HealthDataType.TACHYMETER_MILLISECOND), new DataValue(millisecond), true);
    notifyListeners(new DataEvent(HealthDataType.TACHYMETER_SECOND), new DataValue(second), true);
    notifyListeners(new DataEvent(HealthDataType.TACHYMETER_MINUTE), new DataValue(minute), true);
    notifyListeners(new DataEvent(HealthDataType.TACHYMETER_HOUR), new DataValue(hour), true);
    notifyListeners(new DataEvent(HealthDataType.TACHYMETER_STATUS), new DataValue(getState()), true);
    notifyListeners(
        new DataEvent(HealthDataType.TACHYMETER_HOUR_0_11_MINUTE),
        new DataValue(getHour0To11Minutes()),
        false);
    notifyListeners(
        new DataEvent(HealthDataType.TACHYMETER_MINUTE_SECOND),
        new DataValue(getMinuteSeconds()),
        false);
  }

  @Override
  public void onCreate() {

    // startTachymeter depends on this timer existing.
    timer = new Timer();
  }

  @Override
  public void onDestroy() {
    // Cancelling the task, the timer and pending what=1 messages keeps the handler from notifying
    // after destroy.
    if (tickTask != null) {
      tickTask.cancel();
      tickTask = null;
    }
    if (timer != null) {

      timer.cancel();
      timer.purge();
      timer = null;
    }
    handler.removeMessages(1);
  }

  @Override
  public void onStart() {}

  @Override
  public void onStop() {}

  @Override
  public void onListenerAdded(HealthDataType type) {}

  @Override
  public void onListenerRemoved(HealthDataType type) {}

  @Override
  public void onNotifyBusy() {}

  @Override
  public void onNotifyIdle() {}
}
