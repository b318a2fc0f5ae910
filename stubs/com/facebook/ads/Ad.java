// Stand-in for the Audience Network SDK, which is not rebuilt here: no ad is ever loaded or shown.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK interface, which has destroy.
 */
public interface Ad {
}
