// Stand-in for the Audience Network ad SDK, which no registry here serves: it never fills.
package com.facebook.ads;

/**
 * Any ad that listeners are told about.
 */
public interface Ad {
}
