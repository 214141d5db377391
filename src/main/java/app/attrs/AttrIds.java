package app.attrs;

/**
 * Entries are in ascending numeric order; keep that when adding ids.
 */
public abstract class AttrIds {
    // Styleable attribute ids: framework attributes first, then the app's own
    public static final int[] attrIds = {
        16842948,
        16842987,
        16842993,
        2130903468,
        2130903469,
        2130903470,
        2130903471,
        2130903472,
        2130903621,
        2130903912,
        2130903977,
        2130903990,
    };
}
