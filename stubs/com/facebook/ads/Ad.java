// Stand-in for the Facebook Audience Network SDK, which can't be had here: no network, no ads;
// what a listener is told about.
package com.facebook.ads;

public interface Ad {
}
