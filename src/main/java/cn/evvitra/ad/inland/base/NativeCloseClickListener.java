/*
 * Click handler for a native ad's close view: it logs the item position and forwards the click as
 * onClose to the manager's event listener, if one is set.
 */
package cn.evvitra.ad.inland.base;

import android.view.View;

import cn.evvitra.ad.inland.base.natives.EvvitraNativeADEventListener;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeViewEventManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;

public final class NativeCloseClickListener implements View.OnClickListener {

    public final EvvitraNativeViewEventManager manager;

    public final int position;

    public NativeCloseClickListener(EvvitraNativeViewEventManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LogEvvitra.e(new StringBuilder("EvvitraNativeViewEventManager closeList position= ").append(this.position).toString());
        // The listener is read from the manager at click time, so one set after this handler was
        // created still receives the event; position is used only in the log.
        EvvitraNativeADEventListener evvitraNativeADEventListener = this.manager.eventListener;
        if (evvitraNativeADEventListener != null) {
            evvitraNativeADEventListener.onClose();
        }
    }
}
