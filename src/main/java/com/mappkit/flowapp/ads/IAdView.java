package com.mappkit.flowapp.ads;

/**
 * A loaded ad; the object is also the View to add to a container, and render() draws it.
 */
public interface IAdView {
    void render();
}
