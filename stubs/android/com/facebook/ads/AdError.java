/* Stand-in for the Audience Network ad SDK: the error a listener is handed. The stand-in never fails. */
package com.facebook.ads;

public class AdError {
}
