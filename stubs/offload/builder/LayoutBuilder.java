package offload.builder;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import offload.Element;
import offload.Layout;

/**
 * Stand-in for the builder of an always-on (offload) renderer layout: a background and elements,
 * in drawing order.
 */
public class LayoutBuilder {
    public Bitmap background;
    public final List<Element> elements = new ArrayList<Element>();

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void addElement(Element element) {
        elements.add(element);
    }

    public Layout build() {
        return new Layout(background, new ArrayList<Element>(elements));
    }
}
