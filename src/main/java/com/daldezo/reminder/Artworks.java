package com.daldezo.reminder;

/**
 *
 * Contains the drawable resource ids of the artworks used by this application.
 *
 */

public class Artworks {

    /**
     * An index selects a drawable, so reordering changes which artwork an existing index yields.
     */
    public static final int[] artworks = new int[]{
            R.drawable.artwork_1,
            R.drawable.artwork_2,
            R.drawable.artwork_3,
            R.drawable.artwork_4,
            R.drawable.artwork_5,
            R.drawable.artwork_6,
            R.drawable.artwork_7,
            R.drawable.artwork_8,
            R.drawable.artwork_9,
            R.drawable.artwork_10,
            R.drawable.artwork_11
    };

    /**
     * Resolves to the package of this class, "com.daldezo.reminder".
     */
    public static final String packageName = Artworks.class.getPackage().getName();
}
