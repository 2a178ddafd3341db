/* Stand-in for the channel SDK's plug-in nodes: the points at which registered plug-ins run. */
package com.quicksdk.plugin;

public enum PluginNode {
    AFTER_INIT,
    ON_START,
    ON_RESUME,
    ON_STOP,
    ON_DESTROY,
    AT_CALL_EXTEND_FUNCTION
}
