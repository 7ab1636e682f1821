package com.smarteist.autoimageslider;

/**
 * Stand-in for the image slider library (not served by any registry): the page transform.
 */
public enum SliderAnimations {
    CUBEINROTATIONTRANSFORMATION
}
