/*
 * Watch face service for the simple analogue face. createWatchface builds an AnalogueWatchFace
 * whose display mode is read from the supplied FaceState. createEngine wraps a face in a
 * WatchfaceEngine tied to this service, the surface holder and the state, redrawing at a fixed
 * one-second interval.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import android.view.SurfaceHolder;

import app.watchface.engine.FaceRenderer;
import app.watchface.engine.FaceState;

import app.ui.resources.BaseWatchFace;
import app.ui.resources.BaseWatchFaceService;
import app.ui.resources.WatchfaceEngine;
import app.watchface.complication.AnalogueWatchFace;

import java.util.concurrent.TimeUnit;

public class SimpleAnalogueWatchFaceService extends BaseWatchFaceService {
  /**
   * TimeUnit.SECONDS.toMillis(1L) gives 1000. Every engine this service creates receives that as
   * its frame interval.
   */
  public static final long frameIntervalMillis = TimeUnit.SECONDS.toMillis(1L);
  
  @Override
  public FaceRenderer createEngine(BaseWatchFace watchface, SurfaceHolder holder, FaceState state) {
    return new WatchfaceEngine(watchface, this, holder, state, frameIntervalMillis);
  }
  
  @Override
  public BaseWatchFace createWatchface(FaceState state) {
    // The display mode comes from the state, so the same face class serves each mode. The third
    // argument is null, as in the companion configuration.
    return new AnalogueWatchFace(this, BaseWatchFaceService.getDisplayMode(state), null);
  }
  
  @Override
  public int getWatchfaceType() {
    return 0;
  }
}
