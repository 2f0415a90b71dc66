/*
 * String constants naming relation cardinalities, each value equal to its field name.
 */
package com.annotation;

public class RelationsType {
    public static final String one2one = "one2one";
    public static final String one2many = "one2many";
    public static final String many2many = "many2many";
}
