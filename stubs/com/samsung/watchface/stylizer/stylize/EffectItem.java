package com.samsung.watchface.stylizer.stylize;

/**
 * Stand-in for the stylizer library's effect item: a drawable shown with a page (its focus,
 * background or foreground) and the effect it is shown with.
 */
public class EffectItem {
    public enum EffectType {
        EFFECT_NONE,
        EFFECT_GETTING_DARKER
    }

    public final int id;
    public final EffectType type;
    public final int drawableRes;

    public EffectItem(int id, EffectType type, int drawableRes) {
        this.id = id;
        this.type = type;
        this.drawableRes = drawableRes;
    }
}
