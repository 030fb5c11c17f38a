// Stands in for the Bukkit server's scheduler: time passes in ticks when the console server says so.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<Long, List<Runnable>>();
	private long tick;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + delay, due -> new ArrayList<Runnable>()).add(task);
	}

	// Lets that many ticks pass, running each task when its delay is over
	public void passTicks(long ticks) {
		long end = tick + ticks;
		while (!tasks.isEmpty() && tasks.firstKey() <= end) {
			Map.Entry<Long, List<Runnable>> due = tasks.pollFirstEntry();
			tick = due.getKey();
			due.getValue().forEach(Runnable::run);
		}
		tick = end;
	}
}
