/*
 * Holds one player until the scheduler runs it, then calls ChatManager.removeInvite for him.
 */
import org.bukkit.entity.Player;

// Ends the player's pending invitation
public class PlayerTask implements Runnable {

	private Player player;

	public PlayerTask(PartyCommand command, Player player) {
		this.player = player;
	}

	@Override
	public void run() {
		ChatManager.removeInvite(player);
	}
}
