/*
 * Runs the party chat command for players: the number of arguments picks a group of actions, and
 * the first argument, compared case-insensitively against decoded words, picks the action inside
 * that group. Each action first asks ChatManager about party membership, ownership, admin rank or
 * invites, and only then changes party state through ChatManager and replies with text prefixed by
 * MessagePlugin.label. One action reads three string lists for the player's party from a YAML file
 * on disk. The invite action also schedules a PlayerTask on the server thread for the invited
 * player.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PartyCommand implements CommandExecutor {

	/**
	 * Prefix put in front of each help line in the no-argument listing, decoded once when the
	 * command object is created.
	 */
	String separator = decrypt(new char[]{}, "", 207);

	/**
	 * Plugin instance kept only as the owner of the delayed task scheduled in the invite branch.
	 */
	private MessagePlugin plugin;

	public PartyCommand(MessagePlugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Static, so every PartyCommand instance and any other class share one map, keyed by Player
	 * objects mapping to lists of players.
	 */
	public static HashMap<Player, ArrayList<Player>> parties = new HashMap<Player, ArrayList<Player>>();

	/**
	 * Each call sends its replies straight to the player, and the checks nest so that the first
	 * failing condition picks the message.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {

		// Returning false for non-player senders lets Bukkit print the command's usage text; every
		// other path ends in true.
		if (!(sender instanceof Player)) {
			return false;
		}
		Player player = (Player) sender;

		// With no arguments, prints a help block: a label line, ten separator-prefixed lines, then
		// the label line again.
		if (args.length == 0) {
			player.sendMessage(MessagePlugin.label
					+ decrypt(new char[]{}, "", 186));
			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 159));
			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 173));
			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 230));

			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 233));
			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 162));

			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 207));
			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 129));

			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 219));
			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 200));

			player
					.sendMessage(separator
							+ decrypt(new char[]{}, "", 234));
			player
					.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 186));
		} else if (args.length == 1) {
			// One-argument actions all act on the sender's own party, found through
			// ChatManager.getPartyName.
			if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 194))) {

				// The name is read before the hasParty check but only used once that check passes.
				String name = ChatManager.getPartyName(player);
				if (ChatManager.hasParty(player)) {
					if (ChatManager.isOwner(player, name)) {

						ChatManager.broadcast(name, MessagePlugin.label
								+ decrypt(new char[]{}, "", 121)
								+ player.getName()
								+ decrypt(new char[]{}, "", 206));
						ChatManager.setWarp(player, name);
					} else {
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 216));
					}
				} else {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 210));
				}
			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 198))) {
				if (!ChatManager.hasParty(player)) {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 232));
					return true;
				}
				// The YAML file is loaded again on every call, so edits made to it on disk show up
				// without a reload.
				File f = new File(decrypt(new char[]{}, "", 124));
				YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);

				// The party name plus a decoded suffix forms the YAML path; the list's toString
				// form then has two decoded pieces removed by the replace calls, and the other two
				// lookups use different suffixes in the same way.
				String members = yml.getStringList(
						ChatManager.getPartyName(player) + decrypt(new char[]{}, "", 169))
						.toString().replace(decrypt(new char[]{}, "", 179), "")
						.replace(decrypt(new char[]{}, "", 234), "");

				String admins = yml.getStringList(
						ChatManager.getPartyName(player) + decrypt(new char[]{}, "", 203))
						.toString().replace(decrypt(new char[]{}, "", 179), "")
						.replace(decrypt(new char[]{}, "", 234), "");

				String invited = yml.getStringList(
						ChatManager.getPartyName(player) + decrypt(new char[]{}, "", 224))
						.toString().replace(decrypt(new char[]{}, "", 179), "")
						.replace(decrypt(new char[]{}, "", 234), "");

				player.sendMessage(decrypt(new char[]{}, "", 157) + members);
				player.sendMessage(decrypt(new char[]{}, "", 188) + admins);
				player.sendMessage(decrypt(new char[]{}, "", 207) + invited);

			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 157))) {
				// A player without a party gets no reply at all from this action.
				if (ChatManager.hasParty(player)) {
					if (!ChatManager.isOwner(player, ChatManager
							.getPartyName(player))) {
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 229)
								+ ChatManager.getPartyName(player)
								+ decrypt(new char[]{}, "", 186));
						// The leave message is sent before removal, so the party name is still
						// resolvable for both the message and this call.
						ChatManager.removeMember(player, ChatManager
								.getPartyName(player));
					} else {
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 215));
					}
				}
			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 140))) {
				String name = ChatManager.getPartyName(player);
				if (ChatManager.hasParty(player)) {
					if (ChatManager.isOwner(player, name)) {
						// Only the owner reaches disband; members and admins get the refusal
						// message below instead.
						ChatManager.disband(name, player);
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 143));
					} else {
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 216));
					}
				} else {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 181));
				}
			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 218))) {
				if (ChatManager.hasParty(player)) {
					// Any party member may use this; only the owner can reach the setWarp call in
					// the first action.
					ChatManager.teleportToWarp(ChatManager.getPartyName(player), player);
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 192));
				} else {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 232));
				}
			}
		} else if (args.length == 2) {
			// Two-argument actions take a party name or a player name as the second argument.
			if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 147))) {

				String name = args[1];
				// Names of 1 to 5 characters are accepted, checked before any party lookup; a
				// 6-character name such as "abcdef" gets the same reply as an empty one.
				if (args[1].length() <= 5) {
					if (args[1].length() >= 1) {
						if (!ChatManager.hasParty(player)) {

							// Name uniqueness is checked only after confirming the sender has no
							// party, so a player already in a party never learns whether a name is
							// taken.
							if (!ChatManager.nameExists(name)) {
								ChatManager.createParty(player, name);
								player.sendMessage(MessagePlugin.label
										+ decrypt(new char[]{}, "", 229)
										+ name
										+ decrypt(new char[]{}, "", 177));
							} else {
								player.sendMessage(MessagePlugin.label
										+ decrypt(new char[]{}, "", 153));
							}
						} else {
							player.sendMessage(MessagePlugin.label
									+ decrypt(new char[]{}, "", 168));
						}
					} else {
						player
								.sendMessage(MessagePlugin.label
										+ decrypt(new char[]{}, "", 187));
					}
				} else {
					player
							.sendMessage(MessagePlugin.label
									+ decrypt(new char[]{}, "", 187));
				}
			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 226))) {
				if (ChatManager.hasParty(player)) {
					String name = ChatManager.getPartyName(player);

					// The single | evaluates both isOwner and isAdmin on every call, and either
					// rank allows inviting.
					if (ChatManager.isOwner(player, name)
							| ChatManager.isAdmin(player, name)) {

						Player target = Bukkit.getPlayer(args[1]);
						// A null target passes this test so that the inner null check can give its
						// own reply; a target already in a party gets the reply below.
						if (target == null || !ChatManager.hasParty(target)) {

							if (target != null) {

								// A pending invite to any party and an existing invite to this
								// party both get the same reply.
								if (!ChatManager.hasInvite(target)) {
									if (!ChatManager.isInvited(name,
											target)) {
										ChatManager.addInvite(target, name);

										player.sendMessage(MessagePlugin.label
												+ decrypt(new char[]{}, "", 126)
												+ target.getName()
												+ decrypt(new char[]{}, "", 234));
										target.sendMessage(MessagePlugin.label
												+ decrypt(new char[]{}, "", 211)
												+ name
												+ decrypt(new char[]{}, "", 124));
										target.sendMessage(MessagePlugin.label
												+ decrypt(new char[]{}, "", 157)
												+ name);
										// The task runs on the main thread after 600 ticks, which
										// is 30 seconds at the normal 20 ticks per second, and
										// receives this command object and the invited player.
										Bukkit.getScheduler()
												.scheduleSyncDelayedTask(
														plugin,
														new PlayerTask(this,
																target), 600L);

									} else {

										player
												.sendMessage(MessagePlugin.label
														+ decrypt(new char[]{}, "", 200));
									}
								} else {
									player
											.sendMessage(MessagePlugin.label
													+ decrypt(new char[]{}, "", 200));
								}
							} else {
								player.sendMessage(MessagePlugin.label
										+ decrypt(new char[]{}, "", 165));
							}
						} else {
							player.sendMessage(MessagePlugin.label
									+ decrypt(new char[]{}, "", 194));
						}
					} else {
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 209));
					}
				} else {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 210));
				}
			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 128))) {
				if (!ChatManager.hasParty(player)) {

					// The second argument is the party name to join, and it must match a party
					// that invited this player.
					if (ChatManager.isInvited(args[1], player)) {

						ChatManager.joinParty(player, args[1]);
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 229)
								+ args[1]
								+ decrypt(new char[]{}, "", 162));
						// The broadcast runs after joinParty and, unlike most replies, has no
						// MessagePlugin.label prefix.
						ChatManager.broadcast(args[1], decrypt(new char[]{}, "", 185)
								+ player.getName()
								+ decrypt(new char[]{}, "", 120));
					} else {
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 151));
					}

				} else {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 190));
				}
			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 193))) {

				Player target = Bukkit.getPlayer(args[1]);

				if (ChatManager.hasParty(player)) {
					if (target != null) {
						if (ChatManager.hasParty(target)) {

							String name = ChatManager.getPartyName(player);
							// Both players must be in the same party, compared by party name with
							// equals.
							if (ChatManager.getPartyName(player).equals(
									ChatManager.getPartyName(target))) {
								if (ChatManager.isOwner(player, name)) {
									if (!ChatManager.isAdmin(target, name)) {
										// This check sits inside the not-admin branch, so it
										// catches an owner naming himself or another owner: the
										// owner is not an admin and is refused before promote.
										if (ChatManager.isOwner(target, name)) {
											player
													.sendMessage(MessagePlugin.label
															+ decrypt(new char[]{}, "", 166));
											return true;
										} else {
											ChatManager.promote(target, name);
											target
													.sendMessage(MessagePlugin.label
															+ decrypt(new char[]{}, "", 217));
											player
													.sendMessage(MessagePlugin.label
															+ decrypt(new char[]{}, "", 126)
															+ target
																	.getName()
															+ decrypt(new char[]{}, "", 207));
										}
									} else {
										player.sendMessage(MessagePlugin.label
												+ decrypt(new char[]{}, "", 184));
									}
								} else {
									player.sendMessage(MessagePlugin.label
											+ decrypt(new char[]{}, "", 216));
								}
							} else {
								player.sendMessage(MessagePlugin.label
										+ decrypt(new char[]{}, "", 161));
							}
						} else {
							player.sendMessage(MessagePlugin.label
									+ decrypt(new char[]{}, "", 161));
						}
					} else {
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 126));
					}
				} else {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 210));
				}

			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 227))) {

				if (ChatManager.hasParty(player)) {
					String name = ChatManager.getPartyName(player);
					if (ChatManager.isOwner(player, name)) {
						// Only the owner gets this far; the player lookup happens after the
						// ownership check, unlike the promote branch.
						Player target = Bukkit.getPlayer(args[1]);
						if (target != null) {

							// The target's party is not checked first, so a target without a party
							// goes straight into this equality test against the sender's party
							// name.
							if (ChatManager.getPartyName(player).equals(
									ChatManager.getPartyName(target))) {

								// Only admins can be demoted; a plain member or the owner gets the
								// other reply.
								if (ChatManager.isAdmin(target, name)) {
									ChatManager.demote(target, name);

									player.sendMessage(MessagePlugin.label
											+ decrypt(new char[]{}, "", 126)
											+ target.getName()
											+ decrypt(new char[]{}, "", 209));
									target.sendMessage(MessagePlugin.label
											+ decrypt(new char[]{}, "", 138));

								} else {
									player.sendMessage(MessagePlugin.label
											+ decrypt(new char[]{}, "", 224));
								}
							} else {
								player.sendMessage(MessagePlugin.label
										+ decrypt(new char[]{}, "", 161));
							}
						} else {
							player.sendMessage(MessagePlugin.label
									+ decrypt(new char[]{}, "", 126));
						}
					} else {
						player
								.sendMessage(MessagePlugin.label
										+ decrypt(new char[]{}, "", 170));
					}
				} else {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 210));
				}

			} else if (args[0].equalsIgnoreCase(decrypt(new char[]{}, "", 203))) {

				if (ChatManager.hasParty(player)) {
					Player target = Bukkit.getPlayer(args[1]);
					// A null target passes both of these tests, so an owner naming an offline
					// player reaches the null reply further down, while a non-owner gets the
					// ownership refusal first.
					if (target == null || ChatManager.hasParty(target)) {
						if (target == null || ChatManager.getPartyName(player).equals(
								ChatManager.getPartyName(target))) {
							if (ChatManager.isOwner(player, ChatManager
									.getPartyName(player))) {
								if (target != null) {
									ChatManager
											.broadcast(ChatManager.getPartyName(
													player), MessagePlugin.label
													+ decrypt(new char[]{}, "", 151)
													+ target.getName()
													+ decrypt(new char[]{}, "", 146));
									// The party is told before removal, and the name is still read
									// from the sender, so the target's own lookup does not matter
									// after removal.
									ChatManager.removeMember(target,
											ChatManager
													.getPartyName(player));
									target
											.sendMessage(MessagePlugin.label
													+ decrypt(new char[]{}, "", 208));
									player
											.sendMessage(MessagePlugin.label
													+ decrypt(new char[]{}, "", 166)
													+ target.getName()
													+ decrypt(new char[]{}, "", 189));
								} else {
									player.sendMessage(MessagePlugin.label
											+ decrypt(new char[]{}, "", 126));
								}
							} else {
								player
										.sendMessage(MessagePlugin.label
												+ decrypt(new char[]{}, "", 170));
							}
						} else {
							player.sendMessage(MessagePlugin.label
									+ decrypt(new char[]{}, "", 161));
						}
					} else {
						player.sendMessage(MessagePlugin.label
								+ decrypt(new char[]{}, "", 161));
					}
				} else {
					player.sendMessage(MessagePlugin.label
							+ decrypt(new char[]{}, "", 210));
				}

			}
		}
		// Unknown first arguments and three or more arguments fall through here with no reply.
		return true;
	}

	// Shifts each char by the offset minus the matching key char
	private static String decrypt(char[] chars, String key, int offset) {
		// The key index advances once per character and wraps with modulo, so a 3-character key
		// over 5 characters uses key positions 0, 1, 2, 0, 1.
		int keyIndex = 0;
		for (int index = 0; index < chars.length; index++) {
			// Adds the offset and subtracts the key character, with the cast to char wrapping
			// modulo 65536; for example 100 + 10 - 5 gives 105. The passed array is overwritten in
			// place before being turned into a String.
			chars[index] = (char) (chars[index] + offset - key.charAt(keyIndex % key.length()));
			keyIndex++;
		}
		return new String(chars);
	}
}
