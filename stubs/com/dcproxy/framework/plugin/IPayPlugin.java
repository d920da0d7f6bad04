/*
 * Stand-in for the channel framework's pay plug-in type (host program, cannot be had), implemented by the plug-in.
 */
package com.dcproxy.framework.plugin;

import com.dcproxy.framework.bean.DcPayParam;

public interface IPayPlugin {
    void pay(DcPayParam payParam);
}
