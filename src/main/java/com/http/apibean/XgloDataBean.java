/*
 * Serializable holder of a single string that starts empty rather than null.
 */
package com.http.apibean;

import java.io.Serializable;

public class XgloDataBean implements Serializable {
    private String data = "";

    public final String getData() {
        return this.data;
    }

    public final void setData(String data) {
        this.data = data;
    }
}
