package com.mappkit.flowapp.ads;

import java.util.List;

/**
 * Result of an ad request: the loaded ad views, or no ad.
 */
public interface AdListener<T> {
    void onADLoaded(List<T> list);

    void onNoAD();
}
