/*
 * Holds a fixed map of string values and a current key. When the key switches, it tells the
 * registered listeners the value under the new key and the value under the old key. The Builder
 * collects the key and the key-value pairs, and the constructor takes its map as it is. Each store
 * also gets an id built from the clock and a static counter shared by all instances.
 */
package app.watchface.complication;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class ObservableStore {

    /**
     * Kept in registration order, and an equal listener is never added twice.
     */
    public ArrayList<Listener> listeners;
    public static int idCounter;
    public HashMap<String, String> values;
    public String key;
    public String id;

    public interface Listener {
        void onValueChanged(String id, String newValue, String oldValue);
    }

    public ObservableStore(Builder builder) {
        listeners = new ArrayList<>();
        Builder.getContext(builder);
        values = Builder.getValues(builder);
        key = Builder.getKey(builder);
        // unique id from the current time and a running counter
        id = "noti_" + Long.valueOf(System.currentTimeMillis() + idCounter).toString();
        idCounter++;
    }

    public void addListener(Listener listener) {
        if (listeners.contains(listener) == false)
            listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        if (listeners.contains(listener) == true)
            listeners.remove(listener);
    }

    public String getValue(String key) {
        // Returns null when the key is not in the map.
        return values.get(key);
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the Builder's map itself, not a copy, so any change to it shows through getValue.
     */
    public HashMap<String, String> getValues() {
        return values;
    }

    /**
     * Calls listeners in registration order with this store's id. A listener must not add or
     * remove listeners during the call, because the ArrayList iterator then throws
     * ConcurrentModificationException.
     */
    public final void notifyListeners(String newValue, String oldValue) {
        for (Listener listener: listeners) {
            listener.onValueChanged(id, newValue, oldValue);
        }
    }

    /**
     * Does nothing when newKey equals the current key, and the current key must be non-null.
     * Example: with {a:1, b:2} and key a, setKey("b") notifies ("2", "1"). Either value is null
     * when its key is missing.
     */
    public void setKey(String newKey) {
        if (key.equals(newKey) == false) {
            String oldValue = values.get(this.key);
            String newValue = values.get(newKey);
            this.key = newKey;
            notifyListeners(newValue, oldValue);
        }
    }

    public static class Builder {
        public String key;
        public HashMap<String, String> values = new HashMap<>();
        public Context context;

        /**
         * Pairs are put into a HashMap, so a later pair with the same key replaces an earlier one.
         */
        public Builder(Context ctx, String key, Pair<String, String>... values) {
            this.context = ctx;
            this.key = key;
            for (Pair v: values)
                this.values.put((String) v.first, (String) v.second);
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static HashMap getValues(Builder builder) {
            return builder.values;
        }

        public static String getKey(Builder builder) {
            return builder.key;
        }

        public ObservableStore build() {
            return new ObservableStore(this);
        }
    }
}
