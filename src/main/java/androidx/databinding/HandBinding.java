package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LiveData;

/**
 * The part every hand-written binding shares (the binding compiler would write it into each):
 * bind() shows the variables; LiveData read there through observe() is watched with the binding's
 * lifecycle owner and shown again when it changes.
 */
public abstract class HandBinding extends ViewDataBinding {
    private boolean dirty = true;

    protected HandBinding(DataBindingComponent component, View root, int liveDataCount) {
        super(component, root, liveDataCount);
        setRootTag(root);
        requestRebind();
    }

    protected void bind() {
    }

    protected final <T> T observe(int slot, LiveData<T> data) {
        updateLiveDataRegistration(slot, data);
        return data == null ? null : data.getValue();
    }

    @Override
    protected boolean onFieldChange(int slot, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        bind();
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
