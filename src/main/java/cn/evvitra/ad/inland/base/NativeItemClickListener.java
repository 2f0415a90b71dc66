/*
 * Click handler for a native ad's item view: it logs its position and forwards the click as
 * onClick to the manager's event listener when that listener is set.
 */
package cn.evvitra.ad.inland.base;

import android.view.View;

import cn.evvitra.ad.inland.base.natives.EvvitraNativeADEventListener;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeViewEventManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;

public final class NativeItemClickListener implements View.OnClickListener {

    public final EvvitraNativeViewEventManager manager;

    public final int position;

    public NativeItemClickListener(EvvitraNativeViewEventManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LogEvvitra.e(new StringBuilder("EvvitraNativeViewEventManager clickview position= ").append(this.position).toString());
        // Read at click time rather than stored, so assigning the manager's listener later still
        // takes effect; a null listener drops the click after it is logged.
        EvvitraNativeADEventListener evvitraNativeADEventListener = this.manager.eventListener;
        if (evvitraNativeADEventListener != null) {
            evvitraNativeADEventListener.onClick();
        }
    }
}
