/*
 * Broadcasts each tap to every registered listener in registration order; each listener checks the
 * item itself.
 */
package app.watchface.complication;

import java.util.ArrayList;

import app.item.BaseWidgetItem;
import app.util.Logger;

public class TapEventNotifier {

    public interface TapListener{
        public void onTap(BaseWidgetItem item);
    }

    private ArrayList<TapListener> listeners;

    public TapEventNotifier(){
        listeners = new ArrayList<>();
        Logger.debug("SimpleAnalogueTapEventNotifier", "create");
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice and needs two removals.
     */
    public void addListener(TapListener listener){
        listeners.add(listener);
    }

    public void removeListener(TapListener listener){
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Listeners must not add or remove listeners inside onTap, or the for-each iterator throws
     * ConcurrentModificationException.
     */
    public void notifyTapped(BaseWidgetItem item){
        for (TapListener listener : listeners) {
            listener.onTap(item);
        }
    }


}
