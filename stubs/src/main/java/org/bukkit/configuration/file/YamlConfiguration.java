// Stands in for the Bukkit server's YAML configuration: a dotted path names nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	// A missing or unreadable file loads as an empty configuration
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new FileReader(file)) {
			Map<String, Object> loaded = new Yaml().load(reader);
			if (loaded != null) {
				config.root = loaded;
			}
		} catch (IOException e) {
		}
		return config;
	}

	public void save(File file) throws IOException {
		try (Writer writer = new FileWriter(file)) {
			new Yaml().dump(root, writer);
		}
	}

	/**
	 * An empty path looks up the key "" in the root here, whereas Bukkit returns the section
	 * itself.
	 */
	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.", -1)) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	// A null value removes the path
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.", -1);
		Map<String, Object> section = root;
		for (int index = 0; index < keys.length - 1; index++) {
			Object child = section.get(keys[index]);
			if (!(child instanceof Map)) {
				section.put(keys[index], child = new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) child;
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	/**
	 * Unlike Bukkit, which keeps only strings and primitive wrappers, every item here becomes text
	 * through String.valueOf.
	 */
	public List<String> getStringList(String path) {
		Object value = get(path);
		List<String> list = new ArrayList<String>();
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
}
