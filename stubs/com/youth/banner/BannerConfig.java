// Stand-in written for this project: replaces the constants of the banner library
// (com.youth.banner, 1.x API), which no registry serves. Values as the project's callers pass them.
package com.youth.banner;

public class BannerConfig {
    /** Banner style: a row of dots, one per image. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred under the images. */
    public static final int CENTER = 6;
}
