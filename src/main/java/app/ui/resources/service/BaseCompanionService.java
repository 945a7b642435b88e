/*
 * Serves a phone preview of one face. setCompanionConfig must run before any request, since
 * handleCompanionMessage reads config. For each request the service applies the known setting keys
 * to the preview face and renders a fresh bitmap. It then reads the result file and packs the
 * name, the XML and the PNG into the reply, all on the main looper's thread.
 */
package app.ui.resources.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.resources.BaseWatchFace;
import app.ui.resources.CompanionConfig;
import app.util.Logger;

/**
 * The service the phone companion's bridge binds, in the backup service's shape: onBind hands out
 * a Messenger, each request Message's Bundle goes through handleCompanionMessage, and the Bundle
 * that comes back is sent to the request's replyTo under the request's what. Each setting key in
 * the request goes to the preview face's applySetting, which stores it in the result file that the
 * running face follows. The reply holds the face's name, the result XML and the preview face drawn
 * at the config's size, as PNG bytes.
 */
public class BaseCompanionService extends Service
{
	/**
	 * Only these keys are read from a request; other keys are ignored, and a key absent from the
	 * request leaves that setting unchanged.
	 */
	public static final String[] SETTING_KEYS = { "dial", "hands", "bg_color", "second_hands_color", "duo_color", "complication-top", "complication-bottom" };
	public static final String NAME = "name";
	public static final String RESULT_XML = "resultXml";
	public static final String PREVIEW = "preview";
	private static final String TAG = "BaseCompanionService";
	
	public CompanionConfig config;
	
	/** Keeps config and makes its preview face at the config's size. */
	public void setCompanionConfig(final CompanionConfig config) {
		this.config = config;
		// Giving the face the config's size makes draw scale by exactly 1 onto the preview bitmap,
		// which is made at the same size.
		config.previewFace.setSize(config.size);
		config.previewFace.init();
	}
	
	@Override
	public IBinder onBind(final Intent intent) {
		return new Messenger(new Handler(Looper.getMainLooper(), this::handleMessage)).getBinder();
	}
	
	public boolean handleMessage(final Message request) {
		// A fresh reply carries the request's what so the client can pair them; it is always sent,
		// even when the result file is missing.
		final Message reply = Message.obtain(null, request.what);
		reply.setData(this.handleCompanionMessage(request.getData()));
		try {
			request.replyTo.send(reply);
		}
		catch (final RemoteException e) {
			Logger.error(TAG, "reply " + request.what + ": " + e);
		}
		return true;
	}
	
	public Bundle handleCompanionMessage(final Bundle bundle) {
		final BaseWatchFace face = this.config.previewFace;
		for (final String key : SETTING_KEYS) {
			if (bundle.containsKey(key)) {
				face.applySetting(key, bundle.getString(key));
			}
		}
		final Bitmap preview = Bitmap.createBitmap(this.config.size.getWidth(), this.config.size.getHeight(), Bitmap.Config.ARGB_8888);
		face.draw(new Canvas(preview));
		// PNG is lossless, so the quality value 100 has no effect.
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		preview.compress(Bitmap.CompressFormat.PNG, 100, png);
		final Bundle reply = new Bundle();
		reply.putString(NAME, this.config.watchfaceName);
		// A missing or unreadable result file leaves RESULT_XML out of the reply; NAME and PREVIEW
		// are still sent.
		try {
			reply.putString(RESULT_XML, new String(Files.readAllBytes(new File(this.getFilesDir(), this.config.resultFileName).toPath()), StandardCharsets.UTF_8));
		}
		catch (final IOException e) {
			Logger.warn(TAG, "no result file: " + e);
		}
		reply.putByteArray(PREVIEW, png.toByteArray());
		return reply;
	}
}
