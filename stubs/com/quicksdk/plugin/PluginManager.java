/*
 * Stand-in for the channel SDK's plug-in manager: keeps the plug-ins registered for each node and
 * runs them, in registration order, when the node is reached.
 */
package com.quicksdk.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static PluginManager instance;

    private final Map<PluginNode, List<IPlugin>> plugins = new EnumMap<>(PluginNode.class);

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public synchronized void registerPlugin(PluginNode node, IPlugin plugin) {
        List<IPlugin> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(plugin);
    }

    public synchronized boolean hasPlugins(PluginNode node) {
        List<IPlugin> list = plugins.get(node);
        return list != null && !list.isEmpty();
    }

    public void callPlugins(PluginNode node, Object... objs) {
        List<IPlugin> list;
        synchronized (this) {
            List<IPlugin> registered = plugins.get(node);
            list = registered == null ? new ArrayList<IPlugin>() : new ArrayList<>(registered);
        }
        for (IPlugin plugin : list) {
            plugin.callPlugin(objs);
        }
    }
}
