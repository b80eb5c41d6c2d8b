package com.mappkit.flowapp.ads;

/**
 * One ad placement from the app config: its slot name and ad type (e.g. "banner").
 */
public class AdEntity {
    public String slot;
    /**
     * Kind of ad, such as "banner".
     */
    public String type;
}
