/*
 * SmartRefreshLayout 1.x name (com.scwang.smartrefresh.layout, not served) over the served
 * com.scwang.smart.refresh 3.0.0-alpha, which does the work.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
