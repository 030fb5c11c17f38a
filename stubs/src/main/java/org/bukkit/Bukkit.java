// Stands in for the Bukkit server: the players online, the one world and the scheduler.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	// Filled by the console server as players come online
	public static final Map<String, Player> players = new HashMap<String, Player>();

	private static final World world = new World("world");

	private static final BukkitScheduler scheduler = new BukkitScheduler();

	public static Player getPlayer(String name) {
		return players.get(name);
	}

	public static World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}
}
