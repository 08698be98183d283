// Stand-in for the Facebook Audience Network SDK, which can't be had here: no network, no ads;
// the banner sizes the code names.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
