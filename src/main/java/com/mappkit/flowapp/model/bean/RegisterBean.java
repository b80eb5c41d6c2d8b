/*
 * Serializable answer data telling whether a phone number is already registered.
 */
package com.mappkit.flowapp.model.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable {
    public boolean isregister;
}
