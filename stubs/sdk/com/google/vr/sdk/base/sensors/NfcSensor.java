// Stand-in for the Google VR SDK's NfcSensor: no NFC reader, so no viewer tag is ever seen.
package com.google.vr.sdk.base.sensors;

import android.nfc.NdefMessage;

public class NfcSensor {

    public NdefMessage getTagContents() {
        return null;
    }

    public boolean isDeviceInCardboard() {
        return false;
    }
}
