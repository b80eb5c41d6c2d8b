/*
 * Serializable holder for one audio item's source string.
 */
package com.mappkit.flowapp.model.bean;

import java.io.Serializable;

public class AudioBean implements Serializable {
    public String audioSrc;
}
