package com.smarteist.autoimageslider;

/**
 * Stand-in for the image slider library (not served by any registry): how the page indicator
 * moves between pages.
 */
public enum IndicatorAnimations {
    SLIDE
}
