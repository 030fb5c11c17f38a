/*
 * Enables the plugin by handing the party command to a PartyCommand executor.
 */
import org.bukkit.plugin.java.JavaPlugin;

public class MessagePlugin extends JavaPlugin {

	public static String label = "[Party] ";

	@Override
	public void onEnable() {
		getCommand("party").setExecutor(new PartyCommand(this));
	}
}
