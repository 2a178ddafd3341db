/* Stand-in for the channel SDK's plug-in interface: one call with the node's arguments. */
package com.quicksdk.plugin;

public interface IPlugin {
    void callPlugin(Object... objs);
}
