/* Stand-in for the channel SDK's plug-in init interface: a configured class that registers plug-ins. */
package com.quicksdk.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager pm);
}
