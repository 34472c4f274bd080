/* Stand-in for the Audience Network ad SDK: ad settings. It has no test mode, so test devices change nothing. */
package com.facebook.ads;

import java.util.List;

public class AdSettings {
    public static void addTestDevices(List<String> devices) {
    }
}
