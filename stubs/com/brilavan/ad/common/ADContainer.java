/*
 * Stand-in for the game framework's ADContainer: the view that a banner goes into.
 */
package com.brilavan.ad.common;

import android.view.ViewGroup;

public class ADContainer {

    private final ViewGroup container;

    public ADContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
