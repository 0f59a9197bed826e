// Stand-in for the Cast framework's CastDevice (com.google.android.gms.cast.CastDevice), which only Google Play services create: the receiver device, known here by its name.
package com.google.android.gms.cast;

public class CastDevice {
    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
