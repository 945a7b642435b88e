package com.samsung.watchface.stylizer.stylize;

import android.graphics.Rect;

import app.config.item.Candidate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the stylizer library's selection: one setting key with its title, its candidates
 * in order, the index of the selected one and, for a slot touched on the preview, its bounds in
 * face pixels.
 */
public class PrivSelection {
    public String key;
    public String title;
    public List<Candidate> candidates;
    public String description;
    public Rect bounds;
    public int selectedIndex;

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public static class Builder {
        public final PrivSelection selection = new PrivSelection();

        /** The list is copied: the caller may clear and refill its own. */
        public Builder(String key, String title, ArrayList<Candidate> candidates) {
            selection.key = key;
            selection.title = title;
            selection.candidates = new ArrayList<Candidate>(candidates);
        }

        public Builder setDescription(String description) {
            selection.description = description;
            return this;
        }

        public Builder setBounds(Rect bounds) {
            selection.bounds = bounds;
            return this;
        }

        public PrivSelection build() {
            return selection;
        }
    }
}
