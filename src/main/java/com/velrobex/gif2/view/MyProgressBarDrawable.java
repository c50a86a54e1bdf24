package com.velrobex.gif2.view;

import com.facebook.drawee.drawable.ProgressBarDrawable;

/**
 * The GIF's loading bar along the bottom of the image.
 */
public class MyProgressBarDrawable extends ProgressBarDrawable {

    public MyProgressBarDrawable() {
        setColor(0xFFFF9800);
        setBarWidth(8);
    }
}
