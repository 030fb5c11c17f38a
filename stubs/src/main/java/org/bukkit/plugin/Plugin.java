// Stands in for the Bukkit server's plugin.
package org.bukkit.plugin;

public interface Plugin {
}
