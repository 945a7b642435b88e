package c.a0.g.f0;

import android.os.Bundle;

import app.watchface.provider.ComplicationIntents;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Wear editor library's editing session, whose complication source chooser the
 * customisation screen opens. x(slotId) offers the choices that the face gave that slot's builder
 * (the extras of c.a0.g.d_2) and returns a future of the chosen source; the user's pick, made by a
 * run or a test, completes it. It also holds the data the watch's complication system has for
 * each slot, which a run or a test puts into slotData.
 */
public class EditorSession {
    public static final Map<Integer, c.a0.d.i.a> slotData = new HashMap<Integer, c.a0.d.i.a>();

    public final c.a0.g.f_2 complications;
    public int slotId;
    public Bundle choices;
    public SettableFuture<b_2> chosen;

    public EditorSession(c.a0.g.f_2 complications) {
        this.complications = complications;
    }

    /** Opens the chooser for slotId. */
    public ListenableFuture<b_2> x(int slotId) {
        for (c.a0.g.d_2 slot : complications.complications) {
            if (slot.id == slotId) {
                this.choices = slot.configExtras;
            }
        }
        this.slotId = slotId;
        this.chosen = SettableFuture.create();
        return chosen;
    }

    /**
     * The user picks the offered choice of this circle_* type; "circle_none" is the chooser's
     * empty choice, which has no info and no type in its extras. A type not offered fails the
     * future.
     */
    public void pick(String type) {
        if ("circle_none".equals(type)) {
            chosen.set(new b_2(slotId, null, new Bundle()));
            return;
        }
        for (Bundle choice : choices.<Bundle>getParcelableArrayList(ComplicationIntents.EXTRA_INFOS)) {
            if (type.equals(choice.getString("key"))) {
                chosen.set(new b_2(slotId, choice.getParcelable("provider"), choice));
                return;
            }
        }
        chosen.setException(new IllegalArgumentException(type + " is not offered for slot " + slotId));
    }

    /** The data the watch holds for the face's slots, by slot id. */
    public Map<Integer, c.a0.d.i.a> getComplicationData() {
        Map<Integer, c.a0.d.i.a> data = new HashMap<Integer, c.a0.d.i.a>();
        for (c.a0.g.d_2 slot : complications.complications) {
            if (slotData.containsKey(slot.id)) {
                data.put(slot.id, slotData.get(slot.id));
            }
        }
        return data;
    }
}
