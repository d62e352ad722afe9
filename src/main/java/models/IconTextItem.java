package models;

/**
 * One drawer row: its icon and its label.
 */
public class IconTextItem {
    /**
     * Both fields are final and set only in the constructor.
     */
    public final int iconResId;
    public final String label;

    public IconTextItem(int iconResId, String label) {
        this.iconResId = iconResId;
        this.label = label;
    }
}
