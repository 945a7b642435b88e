package com.samsung.watchface.stylizer.stylize;

import app.config.item.Candidate;

/**
 * Stand-in for the stylizer library's candidate: one value of a selection (its id, the setting
 * value) with the label the screen shows; a slot's candidate also names its complication and a
 * preview drawable.
 */
public class PrivCandidate implements Candidate {
    public String id;
    public String label;
    public boolean isComplication;
    public String complicationName;
    public int previewDrawable;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public static class Builder {
        public final PrivCandidate candidate = new PrivCandidate();

        public Builder(String id, String label) {
            candidate.id = id;
            candidate.label = label;
        }

        public Builder setIsComplication(Boolean isComplication) {
            candidate.isComplication = isComplication;
            return this;
        }

        public Builder setComplicationName(String complicationName) {
            candidate.complicationName = complicationName;
            return this;
        }

        public Builder setPreviewDrawable(int drawableRes) {
            candidate.previewDrawable = drawableRes;
            return this;
        }

        public PrivCandidate build() {
            return candidate;
        }
    }
}
