package com.talsalio.airconditioners;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up for Robolectric: Fresco.initialize() calls SoLoader.init(), which reads
 * ApplicationInfo.nativeLibraryDir (null under Robolectric). There are no native libraries on
 * the JVM, so SoLoader is put in its test mode instead.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
