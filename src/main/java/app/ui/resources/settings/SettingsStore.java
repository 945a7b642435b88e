/*
 * Keeps one face's settings as asset defaults plus a result file of overrides, and keeps every
 * enabled store in the process that shares a result file in step. load must run before any read,
 * since defaults and candidates start empty. setValue goes through put, then save, then put on
 * each other enabled store with the same file, and notifies that store's listeners. reload rereads
 * the file for every enabled store and reports, per store, the keys whose effective values moved.
 * The enabled list is static, so a store stays on it until setEnabled(false).
 */
package app.ui.resources.settings;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.util.Logger;

/**
 * The settings of a face. The settings XML, shipped in the app's assets, names each key in order
 * with its default value and its candidates in the order the customisation screen lists them; the
 * result XML, in the app's files directory, holds the values that differ from the defaults. Both
 * have the same form:
 * <pre>
 * &lt;settings&gt;
 *     &lt;setting key="dial" value="dial_1"&gt;
 *         &lt;candidate value="dial_1"/&gt; ...
 *     &lt;/setting&gt; ...
 * &lt;/settings&gt;
 * </pre>
 * setValue writes the result file at once. An enabled store also takes the values that other
 * stores set in the same result file, and the file itself again on reload; its listeners are then
 * told which keys changed.
 */
public class SettingsStore
{
	/** Told of values that changed from outside this store: another store, or a reload. */
	public interface SettingsListener
	{
		void applySettings(List<String> keys);
	}
	
	private static final String TAG = "SettingsStore";
	/**
	 * Process-wide registry of enabled stores; setValue's propagation and reload reach only stores
	 * on it.
	 */
	private static final List<SettingsStore> enabledStores = new ArrayList<SettingsStore>();
	
	public Context context;
	public String settingsFile;
	public File resultFile;
	/** Every key with its default value, in the settings file's order. */
	public LinkedHashMap<String, String> defaults = new LinkedHashMap<String, String>();
	/**
	 * Candidates per key in file order; load gives every key a list, which is empty when the
	 * setting has no candidates.
	 */
	public HashMap<String, List<String>> candidates = new HashMap<String, List<String>>();
	/** The values that differ from the defaults. */
	public LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	public List<SettingsListener> listeners = new ArrayList<SettingsListener>();
	
	/** settingsFile is an asset name; resultFile a name in the app's files directory. */
	public SettingsStore(final Context context, final String settingsFile, final String resultFile) {
		this.context = context;
		this.settingsFile = settingsFile;
		// Only the path is fixed here; nothing is read until load.
		this.resultFile = new File(context.getFilesDir(), resultFile);
	}
	
	/** Reads the settings file and then the result file, when there is one. */
	public void load() throws IOException {
		// Both maps are cleared so a second load starts fresh; a repeated key later in the file
		// overwrites the earlier default and candidates but keeps the first position.
		this.defaults.clear();
		this.candidates.clear();
		final InputStream in = this.context.getAssets().open(this.settingsFile);
		try {
			final NodeList settings = parse(in).getElementsByTagName("setting");
			for (int i = 0; i < settings.getLength(); i++) {
				final Element setting = (Element)settings.item(i);
				final String key = setting.getAttribute("key");
				this.defaults.put(key, setting.getAttribute("value"));
				final NodeList list = setting.getElementsByTagName("candidate");
				final List<String> keyCandidates = new ArrayList<String>();
				for (int j = 0; j < list.getLength(); j++) {
					keyCandidates.add(((Element)list.item(j)).getAttribute("value"));
				}
				this.candidates.put(key, keyCandidates);
			}
		}
		finally {
			in.close();
		}
		// A missing result file gives an empty map, so every key reads its default.
		this.values = this.readResult();
		Logger.debug(TAG, "load " + this.settingsFile + ": " + this.defaults.size() + " keys, " + this.values.size() + " changed");
	}
	
	/** The value of key: the stored one, else the default; null for a key the store lacks. */
	public String getString(final String key) {
		// e.g. with default dial=dial_1 and no stored dial, this returns dial_1.
		return this.values.containsKey(key) ? this.values.get(key) : this.defaults.get(key);
	}
	
	/**
	 * The position of the current value among the candidates of the key at this position in the
	 * settings file (0 dial, 1 hands, 2 bg_color, 3 second_hands_color, 4 duo_color); -1 when the
	 * value is not a candidate.
	 */
	public int getInt(final int index) {
		// The index picks a key by its position in the settings file, so the file's order is part
		// of this contract; an index past the last key throws, as does any call before load.
		final String key = new ArrayList<String>(this.defaults.keySet()).get(index);
		// e.g. candidates [dial_1, dial_2, dial_3] with value dial_2 give 1; a value not listed
		// gives -1.
		return this.candidates.get(key).indexOf(this.getString(key));
	}
	
	/**
	 * Stores value under key and writes the result file. The enabled stores of the same result
	 * file take it too and tell their listeners; this store's own listeners are not told, as the
	 * caller is making the change. Returns false when key already had this value.
	 */
	public boolean setValue(final String key, final String value) throws IOException {
		// put compares against the effective value, so setting what is already in effect writes
		// nothing and tells no one.
		if (!this.put(key, value)) {
			return false;
		}
		// If save throws, the new value stays in this store's memory, but no other store hears of
		// it.
		this.save();
		for (final SettingsStore store : new ArrayList<SettingsStore>(enabledStores)) {
			// Other stores take the value through their own put, so a store already holding it is
			// not notified; only this store writes the file.
			if (store != this && store.resultFile.equals(this.resultFile) && store.put(key, value)) {
				store.notifyListeners(Collections.singletonList(key));
			}
		}
		return true;
	}
	
	/** Writes the result file. */
	public void flush() {
		try {
			this.save();
		}
		catch (final IOException e) {
			Logger.error(TAG, "flush " + this.resultFile + ": " + e);
		}
	}
	
	/** An enabled store follows changes made by other stores and by reload. */
	public void setEnabled(final boolean enabled) {
		// Removing first keeps a store on the list at most once, however often it is enabled.
		enabledStores.remove(this);
		if (enabled) {
			enabledStores.add(this);
		}
	}
	
	public void addListener(final SettingsListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeListener(final SettingsListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * Every enabled store reads its result file again, as after a restore, and tells its
	 * listeners the keys whose values changed.
	 */
	public static void reload(final Context context) {
		Logger.info(TAG, "reload " + context.getPackageName());
		for (final SettingsStore store : new ArrayList<SettingsStore>(enabledStores)) {
			// Snapshots the effective values of every key known before the read, defaults and
			// stored overrides alike.
			final Set<String> keys = new LinkedHashSet<String>(store.defaults.keySet());
			keys.addAll(store.values.keySet());
			final Map<String, String> before = new HashMap<String, String>();
			for (final String key : keys) {
				before.put(key, store.getString(key));
			}
			try {
				store.values = store.readResult();
			}
			catch (final IOException e) {
				Logger.error(TAG, "reload " + store.resultFile + ": " + e);
				// A store whose file fails to read or parse keeps its old values and tells no one;
				// the other stores still reload.
				continue;
			}
			// Keys that only the new file has are added; their before value is null, so any value
			// they now show counts as changed.
			keys.addAll(store.values.keySet());
			final List<String> changed = new ArrayList<String>();
			// e.g. with default dial=dial_1, no stored value, and a restored file holding
			// dial=dial_2: before is dial_1, after is dial_2, so dial is reported.
			for (final String key : keys) {
				if (!Objects.equals(before.get(key), store.getString(key))) {
					changed.add(key);
				}
			}
			if (!changed.isEmpty()) {
				store.notifyListeners(changed);
			}
		}
	}
	
	/** Keeps value for key, or drops the stored value when it equals the default. */
	private boolean put(final String key, final String value) {
		// Compares with the effective value; a null on both sides counts as equal.
		if (Objects.equals(value, this.getString(key))) {
			return false;
		}
		// Picking the default drops the override so the result file lists only differences; e.g.
		// going back to dial_1 removes dial.
		if (Objects.equals(value, this.defaults.get(key))) {
			this.values.remove(key);
		}
		else {
			this.values.put(key, value);
		}
		return true;
	}
	
	private void notifyListeners(final List<String> keys) {
		// The copy lets a listener add or remove listeners while it is being told.
		for (final SettingsListener listener : new ArrayList<SettingsListener>(this.listeners)) {
			listener.applySettings(keys);
		}
	}
	
	private LinkedHashMap<String, String> readResult() throws IOException {
		final LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		// No file means no overrides, not an error.
		if (!this.resultFile.exists()) {
			return result;
		}
		final InputStream in = new FileInputStream(this.resultFile);
		try {
			final NodeList settings = parse(in).getElementsByTagName("setting");
			for (int i = 0; i < settings.getLength(); i++) {
				final Element setting = (Element)settings.item(i);
				result.put(setting.getAttribute("key"), setting.getAttribute("value"));
			}
		}
		finally {
			in.close();
		}
		return result;
	}
	
	private void save() throws IOException {
		try {
			final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			final Element root = document.createElement("settings");
			document.appendChild(root);
			// Only overrides are written, in the map's order; a store with none writes an empty
			// settings element.
			for (final Map.Entry<String, String> entry : this.values.entrySet()) {
				final Element setting = document.createElement("setting");
				setting.setAttribute("key", entry.getKey());
				setting.setAttribute("value", entry.getValue());
				root.appendChild(setting);
			}
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Creates the files directory if it is missing; the transform then overwrites the
			// whole file.
			this.resultFile.getParentFile().mkdirs();
			transformer.transform(new DOMSource(document), new StreamResult(this.resultFile));
		}
		catch (final ParserConfigurationException | TransformerException e) {
			// Parser and transformer errors become IOException, so callers handle one failure
			// type.
			throw new IOException(e);
		}
	}
	
	private static Document parse(final InputStream in) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		catch (final ParserConfigurationException | SAXException e) {
			// Setup and parse errors become IOException as well, so load and reload see a single
			// failure type.
			throw new IOException(e);
		}
	}
}
