/*
 * Forwards each text change reported through the data binding adapter to one shared Listener,
 * adding the int sourceId given at construction.
 */
package jp.gr.java_conf.kyu49.kyumana_sm.generated.callback;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class AfterTextChanged implements TextViewBindingAdapter.AfterTextChanged {
    final Listener mListener;
    final int mSourceId;

    public AfterTextChanged(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener is called without a null check, so it must be non-null.
        this.mListener._internalCallbackAfterTextChanged(this.mSourceId, s);
    }

    public interface Listener {
        void _internalCallbackAfterTextChanged(int sourceId, Editable editable);
    }
}
