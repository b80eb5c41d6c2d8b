package com.mappkit.flowapp.model.bean;

import java.io.Serializable;

/**
 * Envelope of every server answer; status 0 means success, msg explains a failure.
 */
public class ResultBean<T> implements Serializable {
    public int status;
    public String msg;
    /**
     * The payload, typed per endpoint by the Call's generic type.
     */
    public T data;
}
