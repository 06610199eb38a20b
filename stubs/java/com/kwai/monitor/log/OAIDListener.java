// Stand-in for the Kuaishou monitor SDK: callback receiving the device OAID.
package com.kwai.monitor.log;

public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
