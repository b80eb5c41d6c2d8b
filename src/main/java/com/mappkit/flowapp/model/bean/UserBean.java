/*
 * Serializable account data returned by each login call of the account API.
 */
package com.mappkit.flowapp.model.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    public String uid;
    public String name;
    public String iconUrl;
    public String phone;
}
