// Stand-in for Android-PickerView's OnDismissListener (com.bigkoo.pickerview.listener), a small
// replacement written from the app's calls: told when the picker has closed (the picker is passed).
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
