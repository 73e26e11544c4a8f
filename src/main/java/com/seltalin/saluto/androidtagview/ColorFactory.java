package com.seltalin.saluto.androidtagview;

/**
 * Tag colors as "RRGGBB" strings without a leading '#' or alpha, so callers prefix "#ff" before
 * Color.parseColor. All are light pastels that keep black text readable.
 */
public class ColorFactory {

    public static final String[] COLORS = {
            "B3E5FC", // light blue
            "C8E6C9", // light green
            "FFF9C4", // light yellow
            "FFCCBC", // light orange
            "E1BEE7", // light purple
            "F8BBD0", // light pink
            "B2EBF2", // light cyan
            "DCEDC8", // light lime
            "FFE0B2", // light amber
            "D7CCC8", // light brown
            "CFD8DC", // light blue grey
            "F0F4C3"  // pale lime
    };

    private ColorFactory() {
    }
}
