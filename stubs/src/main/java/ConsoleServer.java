// Stands in for the Bukkit server: loads the plugin that plugin.yml names, then reads lines
// "<player> /<command> <arguments>" or "wait <ticks>" from standard input.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

	public static void main(String[] args) throws Exception {
		JavaPlugin plugin = load();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			run(plugin, line);
		}
	}

	// Creates the main class with the commands that plugin.yml declares, and enables it
	public static JavaPlugin load() throws Exception {
		Map<String, Object> description = new Yaml().load(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			plugin.commands.put((String) name, new PluginCommand());
		}
		plugin.onEnable();
		return plugin;
	}

	// Split on single spaces, as a server splits a command line
	static void run(JavaPlugin plugin, String line) {
		String[] words = line.split(" ", -1);
		if (words[0].equals("wait")) {
			Bukkit.getScheduler().passTicks(Long.parseLong(words[1]));
			return;
		}
		String label = words.length > 1 && words[1].startsWith("/") ? words[1].substring(1) : "";
		PluginCommand command = plugin.getCommand(label);
		if (command == null) {
			System.out.println("Unknown command: " + line);
			return;
		}
		Player player = Bukkit.players.computeIfAbsent(words[0],
				name -> new Player(name, new Location(Bukkit.getWorld("world"), 0, 64, 0)));
		command.getExecutor().onCommand(player, command, label, Arrays.copyOfRange(words, 2, words.length));
	}
}
