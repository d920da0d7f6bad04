/*
 * Stand-in for Kuaishou TurboAgent's OAID listener (see TurboAgent).
 */
package com.kwai.monitor.log;

public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
