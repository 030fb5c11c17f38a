// Stands in for the Bukkit server's base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	// Filled by the console server with the commands that plugin.yml declares
	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public void onEnable() {
	}
}
