/*
 * Base for a backup endpoint that answers get and set requests over a Messenger and offers file
 * helpers to its subclasses. Subclasses build the reply Message in getData or setData.
 * handleMessage routes each request by its what and sends that reply back.
 */
package app.ui.resources.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.util.Logger;

/**
 * The service the backup client binds: onBind hands out a Messenger. A request Message with what
 * GET_DATA or SET_DATA carries a Bundle, which goes to getData or setData; the Message that comes
 * back is sent to the request's replyTo. readFile and writeFile work on a file of the app's files
 * directory, where SettingsStore keeps the result XML.
 */
public abstract class BaseBackupService extends Service
{
	public static final int GET_DATA = 0;
	public static final int SET_DATA = 2;
	private static final String TAG = "BaseBackupService";
	
	public abstract Message getData(final Bundle bundle);
	
	public abstract Message setData(final Bundle bundle);
	
	@Override
	public IBinder onBind(final Intent intent) {
		// A Handler on the main looper runs the requests one at a time on the main thread.
		return new Messenger(new Handler(Looper.getMainLooper(), this::handleMessage)).getBinder();
	}
	
	public boolean handleMessage(final Message request) {
		final Message reply;
		if (request.what == GET_DATA) {
			reply = this.getData(request.getData());
		}
		else if (request.what == SET_DATA) {
			reply = this.setData(request.getData());
		}
		else {
			Logger.warn(TAG, "unknown request " + request.what);
			// Returning false lets the Handler fall back to its own handleMessage, which a plain
			// Handler leaves empty, so unknown requests get no reply.
			return false;
		}
		try {
			request.replyTo.send(reply);
		}
		catch (final RemoteException e) {
			Logger.error(TAG, "reply " + request.what + ": " + e);
		}
		return true;
	}
	
	/** The text of the file, or null when it can't be read. */
	public String readFile(final String fileName) {
		try {
			// The whole file is decoded as UTF-8; a missing file raises IOException and so gives
			// null.
			return new String(Files.readAllBytes(new File(this.getFilesDir(), fileName).toPath()), StandardCharsets.UTF_8);
		}
		catch (final IOException e) {
			Logger.error(TAG, "read " + fileName + ": " + e);
			return null;
		}
	}
	
	public void writeFile(final String fileName, final byte[] data) {
		try {
			// Replaces the file's whole contents; failures are only logged, so callers cannot tell
			// that a write failed.
			Files.write(new File(this.getFilesDir(), fileName).toPath(), data);
		}
		catch (final IOException e) {
			Logger.error(TAG, "write " + fileName + ": " + e);
		}
	}
}
