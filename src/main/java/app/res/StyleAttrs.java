/*
 * Holds only a fixed, ordered array of attribute resource IDs in ATTRS; the abstract class has no
 * behaviour.
 */
package app.res;

/**
 * Attribute resource IDs of a styleable.
 */
public abstract class StyleAttrs {

    public static final int[] ATTRS = {
            16843071,
            16843072,
            2130968730,
            2130968731,
            2130968732,
            2130968734,
            2130968735,
            2130968736,
            2130968880,
            2130968881,
            2130968883,
            2130968884,
            2130968886
    };

}
