/*
 * SmartRefreshLayout 1.x name (com.scwang.smartrefresh.layout, not served) over the served
 * com.scwang.smart.refresh 3.0.0-alpha, which does the work.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
