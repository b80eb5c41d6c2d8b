package com.mappkit.flowapp.model.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {
    /**
     * Compare type with "mp4" exactly to decide whether a download is offered.
     */
    public String videoSrc;
    /** "mp4" means the video can be downloaded. */
    public String type;
}
