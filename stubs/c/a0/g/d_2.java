package c.a0.g;

import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the Wear watch-face library's complication slot (scrambled name kept): an id, its
 * renderer, the data types it takes, its default provider, its bounds, the extras handed to the
 * provider chooser, and its data as an observable value.
 */
public class d_2 {
    public final int id;
    public final c_2 renderer;
    public final List<c.a0.d.i.c_2> supportedTypes;
    public final c.a0.d.c_2 defaultProviderPolicy;
    public final c.a0.d.a bounds;
    public final c.a0.d.i.c_2 defaultProviderType;
    public final Bundle configExtras;
    public final o<c.a0.d.i.a> data = new o<c.a0.d.i.a>();

    public d_2(a builder) {
        this.id = builder.id;
        this.renderer = builder.renderer;
        this.supportedTypes = builder.supportedTypes;
        this.defaultProviderPolicy = builder.defaultProviderPolicy;
        this.bounds = builder.bounds;
        this.defaultProviderType = builder.defaultProviderType;
        this.configExtras = builder.configExtras;
    }

    /** The slot's data, which the renderer observes. */
    public o<c.a0.d.i.a> i() {
        return data;
    }

    /** Starts a slot with rounded-rectangle bounds. */
    public static a b(int id, c_2 renderer, List<c.a0.d.i.c_2> supportedTypes, c.a0.d.c_2 defaultProviderPolicy, c.a0.d.a bounds) {
        return new a(id, renderer, supportedTypes, defaultProviderPolicy, bounds);
    }

    /** Builder of a slot. */
    public static class a {
        public int id;
        public c_2 renderer;
        public List<c.a0.d.i.c_2> supportedTypes;
        public c.a0.d.c_2 defaultProviderPolicy;
        public c.a0.d.a bounds;
        public c.a0.d.i.c_2 defaultProviderType = c.a0.d.i.c_2.NO_DATA;
        public Bundle configExtras = new Bundle();

        public a(int id, c_2 renderer, List<c.a0.d.i.c_2> supportedTypes, c.a0.d.c_2 defaultProviderPolicy, c.a0.d.a bounds) {
            this.id = id;
            this.renderer = renderer;
            this.supportedTypes = supportedTypes;
            this.defaultProviderPolicy = defaultProviderPolicy;
            this.bounds = bounds;
        }

        /** The data type asked of the default provider. */
        public a c(c.a0.d.i.c_2 type) {
            this.defaultProviderType = type;
            return this;
        }

        /** Extras handed to the provider chooser for this slot. */
        public a b(Bundle extras) {
            this.configExtras = extras;
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
