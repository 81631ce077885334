package app.core.lib.introslider;

/**
 * Item style of the slides: "one" shows the image with a margin, "two" fills the page.
 */
public class SlideStyle {

    public final String name;

    public SlideStyle(String name) {
        this.name = name;
    }

    public boolean fillsPage() {
        // A null name and any name other than "one" both count as filling the page.
        return !"one".equals(name);
    }
}
