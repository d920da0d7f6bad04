/*
 * Receives only the agree event; no method exists for declining the policy.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface PolicyListener {
    void onAgree();
}
