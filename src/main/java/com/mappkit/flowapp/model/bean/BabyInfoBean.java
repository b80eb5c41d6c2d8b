/*
 * Serializable baby profile, sent as the update body and returned by queries.
 */
package com.mappkit.flowapp.model.bean;

import java.io.Serializable;

public class BabyInfoBean implements Serializable {
    public String uid;
    public String name;
    /** 0 unset, 1 boy, 2 girl. */
    public int sex;
    /** Epoch milliseconds. */
    public long birthday;
}
