package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** Stand-in for Fabric, which no registry here serves: it keeps the kits it was started with. */
public class Fabric {
    private static Fabric instance;

    private final List<Object> kits;

    private Fabric(List<Object> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(Arrays.asList(kits));
        return instance;
    }
}
