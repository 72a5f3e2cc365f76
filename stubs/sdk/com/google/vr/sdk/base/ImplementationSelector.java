// Stand-in for the Google VR SDK's ImplementationSelector: always picks the stand-in CardboardViewApi.
package com.google.vr.sdk.base;

import android.content.Context;

public class ImplementationSelector {

    public static CardboardViewApi createCardboardViewApi(Context context) {
        return new CardboardViewApi(context);
    }
}
