/*
 * String constants naming the kinds of data operation, each value equal to its field name.
 */
package com.annotation;

public class ActionType {
    public static final String insert = "insert";
    public static final String delete = "delete";
    public static final String update = "update";
    public static final String query = "query";
    public static final String query_insert = "query_insert";
}
