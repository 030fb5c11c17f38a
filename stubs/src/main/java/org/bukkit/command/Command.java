// Stands in for the Bukkit server's command.
package org.bukkit.command;

public abstract class Command {
}
