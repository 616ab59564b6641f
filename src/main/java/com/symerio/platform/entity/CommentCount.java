/*
 * Serializable group of public int comment counters for one product, read and written directly
 * with no accessors.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class CommentCount implements Serializable {

    public int append;
    public int high;
    public int highRate;
    public int low;
    public int lowRate;
    public int medium;
    public int mediumRate;
    public int photo;
    public int prodId;
    public int total;
    public int waitReply;
}
