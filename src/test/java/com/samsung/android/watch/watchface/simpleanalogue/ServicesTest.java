/*
 * Tests the backup and companion services the way another program talks to them, through
 * Messengers. Each request carries a replyTo, and both sides are run on the main looper. Each test
 * runs against a face that FaceTest's setUp starts and its tearDown ends, and reads the running
 * face's pixels through it. The backup test checks that a GET_DATA reply holds the face's settings
 * as XML and that SET_DATA changes the running face. The companion test checks that the same
 * settings reach both the rendered preview and the face.
 */
package com.samsung.android.watch.watchface.simpleanalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import app.ui.resources.service.BaseBackupService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The companion and backup services bound as the other program binds them, with a
 * running face started as FaceTest does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest
{
	/** On the dial's ring, and on the second hand at half past. */
	static final int[] RING = { 180, 10 };
	/**
	 * (180, 180) is the centre of the 360 x 360 face, so this point is 120 pixels straight below
	 * it, where the second hand points at 30 seconds.
	 */
	static final int[] SECOND = { 180, 300 };
	
	/**
	 * The test reuses FaceTest for its running engine, its pixel reader and its lifecycle, instead
	 * of starting a face of its own.
	 */
	final FaceTest watch = new FaceTest();
	CompanionConfigListenerService companion;
	
	@Before
	public void setUp() {
		this.watch.setUp();
	}
	
	@After
	public void tearDown() {
		this.watch.tearDown();
		if (this.companion != null) {
			// Only the companion test creates a companion, so the preview face is detached only
			// when one exists.
			this.companion.config.previewFace.onDetached();
		}
	}
	
	/** Sends a request with a replyTo, as the other program does, and returns the reply. */
	static Message send(final Messenger service, final int what, final Bundle data) throws RemoteException {
		// A one-element array lets the handler lambda hand the reply out. The message is copied
		// because the looper recycles the original once the handler returns.
		final Message[] reply = new Message[1];
		final Message request = Message.obtain(null, what);
		request.setData(data);
		request.replyTo = new Messenger(new Handler(Looper.getMainLooper(), message -> {
			reply[0] = Message.obtain(message);
			return true;
		}));
		service.send(request);
		// The service's handler and the reply handler both run on the main looper, so one idle
		// delivers the request and the reply. If the service never replies, the result is null.
		shadowOf(Looper.getMainLooper()).idle();
		return reply[0];
	}
	
	static Bitmap preview(final Bundle reply) {
		final byte[] png = reply.getByteArray("preview");
		// A reply without "preview" makes png null and throws NullPointerException on png.length.
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}
	
	@Test
	public void backupGivesTheResultXmlAndRestoreChangesTheRunningFace() throws Exception {
		this.watch.engine.face.applySetting("dial", "dial_3");
		FaceTest.tick();
		// The ring pixel is read under dial_3, so a later change of dial can be seen at the same
		// point.
		final int ring = this.watch.pixel(RING);
		final Messenger backup = new Messenger(Robolectric.setupService(BackupAndRestoreService.class).onBind(new Intent()));
		
		final Message got = send(backup, BaseBackupService.GET_DATA, new Bundle());
		// The test expects 1 as the reply's what for GET_DATA, and 3 for SET_DATA below.
		assertEquals(1, got.what);
		assertTrue(got.getData().getString("resultXml").contains("key=\"dial\" value=\"dial_3\""));
		
		final Bundle restore = new Bundle();
		restore.putString("resultXml", "<settings><setting key=\"dial\" value=\"dial_2\"/><setting key=\"second_hands_color\" value=\"color_12\"/></settings>");
		assertEquals(3, send(backup, BaseBackupService.SET_DATA, restore).what);
		// The restore is applied to the running face by the time the reply arrives, with no tick
		// needed for the stored values.
		assertEquals("dial_2", this.watch.engine.face.getStringSetting("dial"));
		assertEquals("color_12", this.watch.engine.face.getStringSetting("second_hands_color"));
		FaceTest.tick();
		// The new dial only shows once the face has drawn again, so the tick comes before the
		// pixel check.
		assertNotEquals(ring, this.watch.pixel(RING));
	}
	
	@Test
	public void companionMessageAppliesSettingsToThePreviewAndTheRunningFace() throws Exception {
		this.companion = Robolectric.setupService(CompanionConfigListenerService.class);
		final Messenger bridge = new Messenger(this.companion.onBind(new Intent()));
		// A request with no settings gives the preview before any change, to compare against.
		final Bitmap before = preview(send(bridge, 0, new Bundle()).getData());
		
		final Bundle request = new Bundle();
		request.putString("dial", "dial_2");
		request.putString("second_hands_color", "color_12");
		final Bundle reply = send(bridge, 0, request).getData();
		assertEquals("SimpleAnalogue", reply.getString("name"));
		assertTrue(reply.getString("resultXml").contains("key=\"second_hands_color\" value=\"color_12\""));
		final Bitmap after = preview(reply);
		assertNotEquals(before.getPixel(RING[0], RING[1]), after.getPixel(RING[0], RING[1]));
		assertNotEquals(before.getPixel(SECOND[0], SECOND[1]), after.getPixel(SECOND[0], SECOND[1]));
		
		// the running face at half past shows both
		SystemClock.setCurrentTimeMillis(FaceTest.START + 59000);
		FaceTest.tick();
		assertEquals(after.getPixel(RING[0], RING[1]), this.watch.pixel(RING));
		assertEquals(after.getPixel(SECOND[0], SECOND[1]), this.watch.pixel(SECOND));
	}
}
