/*
 * Turns View clicks into calls on a shared Listener, passing the clicked view together with the
 * sourceId fixed at construction.
 */
package jp.gr.java_conf.kyu49.kyumana_sm.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        // Both fields are final, so each instance always reports to the same listener with the
        // same id.
        this.mListener._internalCallbackOnClick(this.mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View view);
    }
}
