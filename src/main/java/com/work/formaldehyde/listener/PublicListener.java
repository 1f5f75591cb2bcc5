/*
 * Callback contract that passes one string result back to its registrant.
 */
package com.work.formaldehyde.listener;

public interface PublicListener {
    void callback(String data);
}
