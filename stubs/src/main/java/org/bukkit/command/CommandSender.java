// Stands in for the Bukkit server's sender of a command.
package org.bukkit.command;

public interface CommandSender {

	String getName();

	void sendMessage(String message);
}
