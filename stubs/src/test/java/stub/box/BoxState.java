package stub.box;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The UBOX stand-in's own state (settings-box-web.md §2a): the uci configuration (committed
 * values plus the changes staged by {@code uci set} until {@code uci commit}), the DHCP leases of
 * {@code /tmp/dhcp.leases}, the root password, and counters and a log of what the shell was sent.
 * Thread-safe; tests read it through {@link BoxSshServer#state()}.
 *
 * <p>Keys are uci paths as the app writes them: {@code network.wan.proto},
 * {@code wireless.@wifi-iface[0].key}; a section key ({@code network.wan}) holds the section type.
 *
 * <p>Factory defaults ({@link #factoryReset()}): root password {@value #DEFAULT_PASSWORD} (as
 * LoginBoxActivity tells the user), LAN 192.168.5.1/24, WAN by DHCP, an open access point
 * "UT-BOX" (no key), and the leases of two phones/laptops ({@link #DEFAULT_LEASES}).
 */
public class BoxState {

	public static final String DEFAULT_PASSWORD = "root";
	/** "mac ip hostname client-id" of the seeded DHCP clients (the expiry is put in front). */
	public static final String[] DEFAULT_LEASES = {
			"02:1a:7d:5e:21:90 192.168.5.100 android-5e2190 01:02:1a:7d:5e:21:90",
			"02:6c:40:12:ab:cd 192.168.5.101 MacBook-Air 01:02:6c:40:12:ab:cd"};
	/** Lease time the stand-in gives (seconds). */
	public static final long LEASE_SECONDS = 12 * 3600;

	private final Map<String, String> committed = new TreeMap<String, String>();
	/** Staged changes; a null value is a staged deletion. */
	private final Map<String, String> staged = new LinkedHashMap<String, String>();
	private final List<String> leases = new ArrayList<String>();
	private final List<String> commands = new ArrayList<String>();
	private String rootPassword;
	private int networkRestarts;
	private int reboots;
	private int factoryResets;

	public BoxState() {
		defaults();
	}

	// ---- uci ---------------------------------------------------------------------------------

	/** The value {@code uci get key} answers (staged change over committed value), or null. */
	public synchronized String get(String key) {
		if (staged.containsKey(key)) {
			return staged.get(key);
		}
		return committed.get(key);
	}

	/** The committed value (what survives a reboot), or null. */
	public synchronized String committed(String key) {
		return committed.get(key);
	}

	/** True while {@code uci set} changes wait for {@code uci commit}. */
	public synchronized boolean hasPendingChanges() {
		return !staged.isEmpty();
	}

	/** Sets a committed value directly (for tests that prepare the box); null removes it. */
	public synchronized void put(String key, String value) {
		if (value == null) {
			committed.remove(key);
		} else {
			committed.put(key, value);
		}
		staged.remove(key);
	}

	/** {@code uci set key=value}: staged until commit. */
	synchronized void stage(String key, String value) {
		staged.put(key, value);
	}

	/** True when the section ("config.section") of the key exists, staged or committed. */
	synchronized boolean hasSection(String sectionKey) {
		return get(sectionKey) != null;
	}

	/** {@code uci commit [config]}: stores the staged changes (of the config, or all). */
	synchronized void commit(String config) {
		List<String> done = new ArrayList<String>();
		for (Map.Entry<String, String> e : staged.entrySet()) {
			if (config == null || e.getKey().startsWith(config + ".")) {
				if (e.getValue() == null) {
					committed.remove(e.getKey());
				} else {
					committed.put(e.getKey(), e.getValue());
				}
				done.add(e.getKey());
			}
		}
		for (String k : done) {
			staged.remove(k);
		}
	}

	/** All current values (staged over committed) of the config, or of all configs, sorted by key. */
	public synchronized Map<String, String> values(String config) {
		Map<String, String> out = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : committed.entrySet()) {
			out.put(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, String> e : staged.entrySet()) {
			if (e.getValue() == null) {
				out.remove(e.getKey());
			} else {
				out.put(e.getKey(), e.getValue());
			}
		}
		if (config != null) {
			Map<String, String> only = new TreeMap<String, String>();
			for (Map.Entry<String, String> e : out.entrySet()) {
				if (e.getKey().equals(config) || e.getKey().startsWith(config + ".")) {
					only.put(e.getKey(), e.getValue());
				}
			}
			return only;
		}
		return out;
	}

	// ---- root password -------------------------------------------------------------------------

	public synchronized String rootPassword() {
		return rootPassword;
	}

	public synchronized void setRootPassword(String password) {
		rootPassword = password;
	}

	// ---- DHCP leases ----------------------------------------------------------------------------

	/** The lines of /tmp/dhcp.leases: "expiry mac ip hostname client-id". */
	public synchronized List<String> leases() {
		return new ArrayList<String>(leases);
	}

	/** Adds a client (hostname "*" = none given). */
	public synchronized void addLease(String mac, String ip, String hostname) {
		leases.add(expiry() + " " + mac + " " + ip + " " + hostname + " 01:" + mac);
	}

	public synchronized void clearLeases() {
		leases.clear();
	}

	/** The hostnames (4th field) of the leases, in file order. */
	public synchronized List<String> hostnames() {
		List<String> out = new ArrayList<String>();
		for (String l : leases) {
			String[] f = l.split(" ");
			out.add(f.length > 3 ? f[3] : "*");
		}
		return out;
	}

	// ---- counters and log ------------------------------------------------------------------------

	/** Times {@code /etc/init.d/network restart} ran. */
	public synchronized int networkRestarts() {
		return networkRestarts;
	}

	/** Times the box rebooted ({@code reboot}). */
	public synchronized int reboots() {
		return reboots;
	}

	/** Times {@code sysupgrade -r /root/boot.tar.gz} restored the factory settings. */
	public synchronized int factoryResets() {
		return factoryResets;
	}

	/** Every command line the shell received, in order (as typed, without the line end). */
	public synchronized List<String> commands() {
		return Collections.unmodifiableList(new ArrayList<String>(commands));
	}

	/**
	 * Waits until a received command line starts with the prefix (also one received before the
	 * call); false on timeout.
	 */
	public synchronized boolean awaitCommand(String prefix, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			for (String c : commands) {
				if (c.startsWith(prefix)) {
					return true;
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			wait(left);
		}
	}

	synchronized void logCommand(String line) {
		commands.add(line);
		notifyAll();
	}

	synchronized void networkRestarted() {
		networkRestarts++;
	}

	/** {@code reboot}: uncommitted changes are lost. */
	synchronized void rebooted() {
		staged.clear();
		reboots++;
	}

	/** Back to the factory settings (configuration, password, leases); counters and log stay. */
	public synchronized void factoryReset() {
		defaults();
		factoryResets++;
	}

	private void defaults() {
		committed.clear();
		staged.clear();
		committed.put("network.lan", "interface");
		committed.put("network.lan.ifname", "eth0");
		committed.put("network.lan.proto", "static");
		committed.put("network.lan.ipaddr", "192.168.5.1");
		committed.put("network.lan.netmask", "255.255.255.0");
		committed.put("network.wan", "interface");
		committed.put("network.wan.ifname", "eth1");
		committed.put("network.wan.proto", "dhcp");
		committed.put("wireless.@wifi-device[0]", "wifi-device");
		committed.put("wireless.@wifi-device[0].type", "mac80211");
		committed.put("wireless.@wifi-device[0].channel", "auto");
		committed.put("wireless.@wifi-device[0].disabled", "0");
		committed.put("wireless.@wifi-iface[0]", "wifi-iface");
		committed.put("wireless.@wifi-iface[0].device", "radio0");
		committed.put("wireless.@wifi-iface[0].network", "lan");
		committed.put("wireless.@wifi-iface[0].mode", "ap");
		committed.put("wireless.@wifi-iface[0].ssid", "UT-BOX");
		committed.put("wireless.@wifi-iface[0].encryption", "none");
		rootPassword = DEFAULT_PASSWORD;
		leases.clear();
		for (String l : DEFAULT_LEASES) {
			leases.add(expiry() + " " + l);
		}
	}

	private static long expiry() {
		return System.currentTimeMillis() / 1000 + LEASE_SECONDS;
	}
}
