// Stand-in for Facebook Audience Network's Ad: no ad is ever fetched; see README.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
