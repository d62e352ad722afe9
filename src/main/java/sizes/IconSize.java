/*
 * Two icon sizes, each with a numeric code and a size value, looked up by code.
 */
package sizes;

public enum IconSize {
    // values
    NORMAL(0, 56), MINI(1, 40);

    // actual fields
    int code;
    int size;

    IconSize(int number, int size) {
        this.code = number;
        this.size = size;
    }

    /**
     * Linear scan over the values; any code without a match falls back to NORMAL, so fromCode(1)
     * gives MINI and fromCode(7) gives NORMAL.
     */
    public static IconSize fromCode(int code) {
        for (IconSize iconSize : values()) {
            if (code == iconSize.getCode()) {
                return iconSize;
            }
        }
        return NORMAL;
    }

    public int getCode() {
        return this.code;
    }

    public int getSize() {
        return size;
    }
}
