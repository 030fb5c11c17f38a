/*
 * Keeps parties, each tied to a named warp location, in two YAML files, plus pending invitations
 * in memory. Every method that touches the files reloads them from disk, changes the loaded copy
 * and saves it again, so nothing is cached between calls and the files are the only shared state.
 * The warp file holds a global list of warp names and, under each warp name, owner, admin and
 * member name lists and the saved position. The player file holds a per-player flag (1 in a party,
 * 0 not) and the party name. Invitations live only in the static map and are never written to
 * either file.
 */
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ChatManager
{
	/**
	 * Maps a player name to the one warp name they are invited to; a second invite for the same
	 * player replaces the first.
	 */
	private static HashMap<String, String> invitations = new HashMap<String, String>();

	/**
	 * Appends the warp name to the global list and the owner to the owners list, stores the
	 * owner's current position, and marks the owner in the player file with flag 1 and this party
	 * name. It does not check nameExists itself, so repeating a name adds a second entry to the
	 * global list.
	 */
	public static void createParty(Player warpOwner, String warpName)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		// A missing file loads as an empty configuration, so each getStringList below returns an
		// empty list rather than null.
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);

		File playerFile = new File(decode(new char[]{}, "", 144));
		YamlConfiguration playerConfig = YamlConfiguration.loadConfiguration(playerFile);

		List<String> members = warpConfig.getStringList(warpName + decode(new char[]{}, "", 125));
		List<String> owners = warpConfig.getStringList(warpName + decode(new char[]{}, "", 204));
		List<String> warpList = warpConfig.getStringList(decode(new char[]{}, "", 130));
		warpList.add(warpName);
		owners.add(warpOwner.getName());

		// Yaw and pitch are floats on Location and are widened to double here; teleportToWarp
		// casts them back.
		double x = warpOwner.getLocation().getX();
		double y = warpOwner.getLocation().getY();
		double z = warpOwner.getLocation().getZ();
		double yaw = warpOwner.getLocation().getYaw();
		double pitch = warpOwner.getLocation().getPitch();
		String world = warpOwner.getLocation().getWorld().getName();

		warpConfig.set(warpName + decode(new char[]{}, "", 198), x);
		warpConfig.set(warpName + decode(new char[]{}, "", 213), y);
		warpConfig.set(warpName + decode(new char[]{}, "", 212), z);
		warpConfig.set(warpName + decode(new char[]{}, "", 203), yaw);
		warpConfig.set(warpName + decode(new char[]{}, "", 212), pitch);
		warpConfig.set(warpName + decode(new char[]{}, "", 129), world);
		warpConfig.set(warpName + decode(new char[]{}, "", 204), owners);
		// The admin entry starts as a string, not a list; later getStringList reads of it yield an
		// empty list, so the party starts with no admins.
		warpConfig.set(warpName + decode(new char[]{}, "", 120), "");
		warpConfig.set(warpName + decode(new char[]{}, "", 125), members);

		playerConfig.set(warpOwner.getName() + decode(new char[]{}, "", 178), 1);
		playerConfig.set(warpOwner.getName() + decode(new char[]{}, "", 127), warpName);
		warpConfig.set(decode(new char[]{}, "", 130), warpList);

		// The two saves are independent: a failed player-file save only prints the trace and the
		// warp file is still saved, so the files can disagree afterwards.
		try
		{
			playerConfig.save(playerFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			warpConfig.save(warpFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * getInt returns 0 for a missing key, so a player never written to the player file reports no
	 * party.
	 */
	public static boolean hasParty(Player warpOwner)
	{
		File playerFile = new File(decode(new char[]{}, "", 144));
		YamlConfiguration playerConfig = YamlConfiguration.loadConfiguration(playerFile);
		if (playerConfig.getInt(warpOwner.getName() + decode(new char[]{}, "", 178)) == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * List.remove(Object) drops only the first occurrence of the name from members and admins; the
	 * owners list is untouched. The player's flag becomes 0 and the party name empty.
	 */
	public static void removeMember(Player player, String warpName)
	{
		File playerFile = new File(decode(new char[]{}, "", 144));
		YamlConfiguration playerConfig = YamlConfiguration.loadConfiguration(playerFile);
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);

		List<String> members = warpConfig.getStringList(warpName + decode(new char[]{}, "", 125));
		List<String> admins = warpConfig.getStringList(warpName + decode(new char[]{}, "", 120));

		members.remove(player.getName());
		admins.remove(player.getName());

		warpConfig.set(warpName + decode(new char[]{}, "", 125), members);
		warpConfig.set(warpName + decode(new char[]{}, "", 120), admins);
		playerConfig.set(player.getName() + decode(new char[]{}, "", 178), 0);
		playerConfig.set(player.getName() + decode(new char[]{}, "", 127), "");

		try
		{
			warpConfig.save(warpFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			playerConfig.save(playerFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Appends without checking for an existing entry or a pending invite, so joining twice lists
	 * the name twice.
	 */
	public static void joinParty(Player player, String warpName)
	{
		File playerFile = new File(decode(new char[]{}, "", 144));
		YamlConfiguration playerConfig = YamlConfiguration.loadConfiguration(playerFile);
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);
		
		List<String> members = warpConfig.getStringList(warpName + decode(new char[]{}, "", 125));

		members.add(player.getName());
		
		warpConfig.set(warpName + decode(new char[]{}, "", 125), members);
		playerConfig.set(player.getName() + decode(new char[]{}, "", 178), 1);
		playerConfig.set(player.getName() + decode(new char[]{}, "", 127), warpName);
		
		try
		{
			warpConfig.save(warpFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			playerConfig.save(playerFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}	
	}
	
	/**
	 * Exact, case-sensitive match against the stored owners list; an unknown warp gives an empty
	 * list and false.
	 */
	public static boolean isOwner(Player player, String warpName)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);
		List<String> owners = warpConfig.getStringList(warpName + decode(new char[]{}, "", 204));

		if (owners.contains(player.getName()))
		{
			return true;
		}
		return false;
	}

	public static boolean isAdmin(Player player, String warpName)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);
		List<String> admins = warpConfig.getStringList(warpName + decode(new char[]{}, "", 120));

		if (admins.contains(player.getName()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns null for a player never stored, and an empty string after removeMember or disband
	 * has cleared it.
	 */
	public static String getPartyName(Player player)
	{
		File playerFile = new File(decode(new char[]{}, "", 144));
		YamlConfiguration playerConfig = YamlConfiguration.loadConfiguration(playerFile);
		return playerConfig.getString(player.getName() + decode(new char[]{}, "", 127));
	}

	/**
	 * The message goes out before any file is changed. Only names in the members and admin lists
	 * have their flag and party name reset in the loop; the caller's own name key is set to an
	 * empty string separately.
	 */
	public static void disband(String warpName, Player player)
	{
		player.sendMessage(MessagePlugin.label + decode(new char[]{}, "", 158));

		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);
		
		List<String> members = warpConfig.getStringList(warpName + decode(new char[]{}, "", 125));
		members.addAll(warpConfig.getStringList(warpName + decode(new char[]{}, "", 120)));
		
		File playerFile = new File(decode(new char[]{}, "", 144));
		YamlConfiguration playerConfig = YamlConfiguration.loadConfiguration(playerFile);
		
		List<String> warpList = warpConfig.getStringList(decode(new char[]{}, "", 130));
		
		warpList.remove(warpName);
		
		// Sets the key that is just the player's name, which replaces any section stored under
		// that name.
		playerConfig.set(player.getName(), "");
		
		warpConfig.set(decode(new char[]{}, "", 130), warpList);
		for (String current : members)
		{
			playerConfig.set(current + decode(new char[]{}, "", 178), 0);
			playerConfig.set(current + decode(new char[]{}, "", 127), "");
		}
		// Setting a path to null deletes it in a YamlConfiguration, so these calls remove the warp
		// section and each of its sub-keys.
		warpConfig.set(warpName, null);
		warpConfig.set(warpName + decode(new char[]{}, "", 204), null);
		warpConfig.set(warpName + decode(new char[]{}, "", 120), null);
		warpConfig.set(warpName + decode(new char[]{}, "", 125), null);
		warpConfig.set(warpName + decode(new char[]{}, "", 198), null);
		warpConfig.set(warpName + decode(new char[]{}, "", 213), null);
		warpConfig.set(warpName + decode(new char[]{}, "", 212), null);
		warpConfig.set(warpName + decode(new char[]{}, "", 203), null);
		warpConfig.set(warpName + decode(new char[]{}, "", 212), null);
		warpConfig.set(warpName + decode(new char[]{}, "", 129), null);
		
		try
		{
			playerConfig.save(playerFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			warpConfig.save(warpFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends to members, then owners, then admins; a name that appears in more than one list
	 * receives the message once per list.
	 */
	public static void broadcast(String warpName, String message)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);
		
		List<String> members = warpConfig.getStringList(warpName + decode(new char[]{}, "", 125));
		List<String> owners = warpConfig.getStringList(warpName + decode(new char[]{}, "", 204));
		List<String> admins = warpConfig.getStringList(warpName + decode(new char[]{}, "", 120));
		
		// Offline players are skipped
		for (String name : members)
		{
			Player player = Bukkit.getPlayer(name);
			if (player != null)
			{
				player.sendMessage(message);
			}
		}
		for (String name : owners)
		{
			Player player = Bukkit.getPlayer(name);
			if (player != null)
			{
				player.sendMessage(message);
			}
		}
		for (String name : admins)
		{
			Player player = Bukkit.getPlayer(name);
			if (player != null)
			{
				player.sendMessage(message);
			}
		}
	}

	/**
	 * Checks only the global warp list, so a warp whose list entry was removed counts as free even
	 * if other keys remain.
	 */
	public static boolean nameExists(String warpName)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);
		List<String> warpList = warpConfig.getStringList(decode(new char[]{}, "", 130));

		if (warpList.contains(warpName))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * True only when an invite exists and it names this exact warp; an invite to a different warp
	 * gives false.
	 */
	public static boolean isInvited(String warpName, Player player)
	{
		if (invitations.containsKey(player.getName()) && invitations.get(player.getName()).equals(warpName))
		{
			return true;
		}
		return false;
	}
	
	public static boolean hasInvite(Player player)
	{
		if (invitations.containsKey(player.getName()))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Overwrites any earlier invite for this player, so only the latest warp name is kept.
	 */
	public static void addInvite(Player player, String warpName)
	{
		invitations.put(player.getName(), warpName);
	}
	
	/**
	 * Removing when no invite exists leaves the map unchanged.
	 */
	public static void removeInvite(Player player)
	{
		invitations.remove(player.getName());
	}

	/**
	 * Rewrites only the position keys; membership lists and the player file are left as they are.
	 */
	public static void setWarp(Player warpOwner, String warpName)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);

		double x = warpOwner.getLocation().getX();
		double y = warpOwner.getLocation().getY();
		double z = warpOwner.getLocation().getZ();
		double yaw = warpOwner.getLocation().getYaw();
		double pitch = warpOwner.getLocation().getPitch();
		String world = warpOwner.getLocation().getWorld().getName();

		warpConfig.set(warpName + decode(new char[]{}, "", 198), x);
		warpConfig.set(warpName + decode(new char[]{}, "", 213), y);
		warpConfig.set(warpName + decode(new char[]{}, "", 212), z);
		warpConfig.set(warpName + decode(new char[]{}, "", 203), yaw);
		warpConfig.set(warpName + decode(new char[]{}, "", 212), pitch);
		warpConfig.set(warpName + decode(new char[]{}, "", 129), world);

		try
		{
			warpConfig.save(warpFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Missing position keys read as 0 through getDouble, and a missing world name gives null from
	 * getString.
	 */
	public static void teleportToWarp(String warpName, Player player)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);

		double x = warpConfig.getDouble(warpName + decode(new char[]{}, "", 198));
		double y = warpConfig.getDouble(warpName + decode(new char[]{}, "", 213));
		double z = warpConfig.getDouble(warpName + decode(new char[]{}, "", 212));
		double yaw = warpConfig.getDouble(warpName + decode(new char[]{}, "", 203));
		double pitch = warpConfig.getDouble(warpName + decode(new char[]{}, "", 212));
		String world = warpConfig.getString(warpName + decode(new char[]{}, "", 129));

		// Bukkit.getWorld returns null when no loaded world has that name, so the Location is
		// built with a null world in that case.
		Location loc = new Location(Bukkit.getWorld(world), x, y, z);
		loc.setYaw((float) yaw);
		loc.setPitch((float) pitch);
		player.teleport(loc);
	}
	
	/**
	 * Moves the name from members to admins; the add happens even if the player was not a member,
	 * and promoting twice lists the name twice among admins.
	 */
	public static void promote(Player player, String groupName)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);

		List<String> admins = warpConfig.getStringList(groupName + decode(new char[]{}, "", 120));
		List<String> members = warpConfig.getStringList(groupName + decode(new char[]{}, "", 125));
		
		members.remove(player.getName());
		admins.add(player.getName());
		
		warpConfig.set(groupName + decode(new char[]{}, "", 120), admins);
		warpConfig.set(groupName + decode(new char[]{}, "", 125), members);
		try
		{
			warpConfig.save(warpFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The reverse of promote: removes one occurrence from admins and always appends to members,
	 * even if the player was not an admin.
	 */
	public static void demote(Player player, String groupName)
	{
		File warpFile = new File(decode(new char[]{}, "", 120));
		YamlConfiguration warpConfig = YamlConfiguration.loadConfiguration(warpFile);

		List<String> admins = warpConfig.getStringList(groupName + decode(new char[]{}, "", 120));
		List<String> members = warpConfig.getStringList(groupName + decode(new char[]{}, "", 125));
		
		admins.remove(player.getName());
		members.add(player.getName());
		
		warpConfig.set(groupName + decode(new char[]{}, "", 125), members);
		warpConfig.set(groupName + decode(new char[]{}, "", 120), admins);
		try
		{
			warpConfig.save(warpFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// Shifts each char by offset minus the matching key char
	private static String decode(char[] chars, String key, int offset)
	{
		// keyIndex advances with each char and wraps through the key by modulo; for example char
		// 100 with offset 5 and key char 3 becomes 102. The array passed in is changed in place,
		// and each caller passes a new array.
		int keyIndex = 0;
		for (int index = 0; index < chars.length; index++)
		{
			chars[index] = (char) (chars[index] + offset - key.charAt(keyIndex % key.length()));
			keyIndex++;
		}
		return new String(chars);
	}
}
