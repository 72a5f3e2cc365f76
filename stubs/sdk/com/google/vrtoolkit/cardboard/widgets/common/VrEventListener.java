// Stand-in for the Cardboard SDK's VrEventListener: the widget's event callbacks, doing nothing unless overridden.
package com.google.vrtoolkit.cardboard.widgets.common;

public class VrEventListener {

    public void onClick() {
    }
}
