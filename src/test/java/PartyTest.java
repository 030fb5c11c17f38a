/*
 * Drives the plugin through ConsoleServer by feeding command lines on standard input and checking
 * what each player is sent, then checks invitation expiry on the shared static scheduler.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

public class PartyTest {

	// What the stand-in server prints, given these lines
	static List<String> serve(String lines) throws Exception {
		// Kept so the real standard output comes back even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(lines.getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			ConsoleServer.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return printed.toString().lines().toList();
	}

	@Test
	public void partyAloneShowsTheHelp() throws Exception {
		List<String> help = serve("alice /party\n");
		assertEquals(12, help.size());
		assertTrue(help.stream().allMatch(message -> message.startsWith("alice: ")));
		assertTrue(help.get(0).startsWith("alice: " + MessagePlugin.label));
		assertTrue(help.get(11).startsWith("alice: " + MessagePlugin.label));
	}

	// Every hidden subcommand name is "" at run time: an empty first argument reaches create
	@Test
	public void createTakesANameOfAtMostFiveCharacters() throws Exception {
		// Split on single spaces, this gives the arguments "" and "abc", so the name arrives as
		// the second argument.
		List<String> created = serve("alice /party  abc\n");
		assertEquals(1, created.size());
		assertTrue(created.get(0).contains("abc"));

		// Six characters is one over the limit, so the single reply must not echo the name.
		List<String> refused = serve("alice /party  abcdef\n");
		assertEquals(1, refused.size());
		assertFalse(refused.get(0).contains("abcdef"));
	}

	@Test
	public void anInvitationLapsesAfter600Ticks() throws Exception {
		JavaPlugin plugin = ConsoleServer.load();
		PartyCommand command = (PartyCommand) plugin.getCommand("party").getExecutor();
		Player bob = new Player("bob", null);
		ChatManager.addInvite(bob, "abc");
		// Due 600 ticks after the scheduler's current tick, so the test holds whatever tick
		// earlier tests left.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new PlayerTask(command, bob), 600L);

		// 599 ticks stop one short of the due tick, so the task has not run yet.
		ConsoleServer.run(plugin, "wait 599");
		assertTrue(ChatManager.hasInvite(bob));
		assertTrue(ChatManager.isInvited("abc", bob));

		// The last tick reaches the due key, so passTicks runs PlayerTask and the invitation is
		// gone.
		ConsoleServer.run(plugin, "wait 1");
		assertFalse(ChatManager.hasInvite(bob));
		assertFalse(ChatManager.isInvited("abc", bob));
	}
}
