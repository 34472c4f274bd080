/*
 * Stand-in for the Audience Network ad SDK, which is not served here: an ad that its listener is
 * told about. The stand-in contacts no ad network.
 */
package com.facebook.ads;

public interface Ad {
}
