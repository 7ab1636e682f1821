package com.smarteist.autoimageslider.IndicatorView.draw.controller;

/**
 * Stand-in for the image slider library (not served by any registry): the page indicator's
 * click callback.
 */
public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
