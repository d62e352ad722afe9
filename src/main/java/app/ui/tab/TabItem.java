package app.ui.tab;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Settings of a tab item; setters return this item for chaining.
 */
@SuppressWarnings("UnusedReturnValue")
public class TabItem implements Serializable {
    /**
     * Drawable is not Serializable, so serializing an item with icon or background set throws
     * NotSerializableException; tag must also be Serializable or null.
     */
    private Drawable icon;
    /**
     * A null Integer colour field means no value was set, unlike 0, which is a real colour.
     */
    private Integer iconTint;
    private Integer textColor;
    private String title;
    private Drawable background;
    private Integer strokeColor;
    private Integer fillColor;
    /**
     * -1 marks an item with no position yet; setPosition does not check the range.
     */
    private int position = -1;
    /**
     * Items start enabled; there is no setter for this field or for icon, background, strokeColor
     * or fillColor.
     */
    private boolean enabled = true;
    private Object tag;

    public Drawable getIcon() {
        return icon;
    }

    public Integer getIconTint() {
        return iconTint;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getBackground() {
        return background;
    }

    public Integer getStrokeColor() {
        return strokeColor;
    }

    public Integer getFillColor() {
        return fillColor;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TabItem setIconTint(Integer iconTint) {
        this.iconTint = iconTint;
        return this;
    }

    public TabItem setTextColor(Integer textColor) {
        this.textColor = textColor;
        return this;
    }

    public TabItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public TabItem setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * tag has no getter here.
     */
    public TabItem setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
