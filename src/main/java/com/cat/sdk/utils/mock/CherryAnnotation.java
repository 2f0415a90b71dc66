package com.cat.sdk.utils.mock;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request method of ApiManager whose answer, while mock is true, is read from the asset
 * named by mockurl.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CherryAnnotation {
    boolean mock();

    String mockurl();
}
