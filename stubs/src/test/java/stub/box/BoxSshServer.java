package stub.box;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.cipher.Cipher;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.mac.Mac;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.UserAuthFactory;
import org.apache.sshd.server.auth.password.PasswordAuthenticator;
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.shell.ShellFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

/**
 * Stand-in for the UBOX home box's SSH login (settings-box-web.md §2a, jobs 25-31), on Apache
 * MINA SSHD: password login for user {@value #USER} against the box's current root password
 * ({@link BoxState#rootPassword()}, "root" from the factory), and a pty shell ({@link BoxShell})
 * that answers the app's commands from {@link BoxState}.
 *
 * <p>Algorithms are those JSch 0.1.55 (the app's SshClient) offers: key exchange
 * ecdh-sha2-nistp256 and diffie-hellman-group14-sha1, an ecdsa-sha2-nistp256 host key (made
 * anew at each start), aes128-ctr / aes256-ctr, hmac-sha2-256 / hmac-sha1; password
 * authentication only.
 *
 * <p>In tests:
 * <pre>
 * BoxSshServer box = new BoxSshServer().start();   // 127.0.0.1, a free port
 * box.pointAppAtThis();       // system properties box.ssh.host / box.ssh.port, read by SshClient
 * ... box.state().get("network.wan.proto") ...
 * box.stop();                 // also clears the two properties
 * </pre>
 * By hand: {@code main [port (default 2222)]}.
 */
public class BoxSshServer {

	public static final String USER = "root";
	public static final String HOST = "127.0.0.1";
	/** System properties SshClient reads instead of the address the activities hard-code. */
	public static final String HOST_PROPERTY = "box.ssh.host";
	public static final String PORT_PROPERTY = "box.ssh.port";

	private static final Logger LOG = Logger.getLogger("stub.box");

	private final BoxState state;
	private SshServer sshd;

	public BoxSshServer() {
		this(new BoxState());
	}

	public BoxSshServer(BoxState state) {
		this.state = state;
	}

	public BoxState state() {
		return state;
	}

	/** Starts on 127.0.0.1 with a free port. */
	public BoxSshServer start() throws IOException {
		return start(0);
	}

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public synchronized BoxSshServer start(int port) throws IOException {
		if (sshd != null) {
			throw new IllegalStateException("already started");
		}
		SshServer s = SshServer.setUpDefaultServer();
		s.setHost(HOST);
		s.setPort(port);
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
		hostKey.setAlgorithm("EC");
		hostKey.setKeySize(256);
		s.setKeyPairProvider(hostKey);
		s.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
				Arrays.asList(BuiltinDHFactories.ecdhp256, BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX));
		s.setSignatureFactories(new ArrayList<NamedFactory<Signature>>(
				Arrays.<NamedFactory<Signature>>asList(BuiltinSignatures.nistp256)));
		s.setCipherFactories(new ArrayList<NamedFactory<Cipher>>(
				Arrays.<NamedFactory<Cipher>>asList(BuiltinCiphers.aes128ctr, BuiltinCiphers.aes256ctr)));
		s.setMacFactories(new ArrayList<NamedFactory<Mac>>(
				Arrays.<NamedFactory<Mac>>asList(BuiltinMacs.hmacsha256, BuiltinMacs.hmacsha1)));
		s.setUserAuthFactories(new ArrayList<UserAuthFactory>(
				Collections.<UserAuthFactory>singletonList(UserAuthPasswordFactory.INSTANCE)));
		s.setKeyboardInteractiveAuthenticator(null);
		s.setPublickeyAuthenticator(null);
		s.setPasswordAuthenticator(new PasswordAuthenticator() {
			@Override
			public boolean authenticate(String username, String password, ServerSession session) {
				boolean ok = USER.equals(username) && password != null && password.equals(state.rootPassword());
				LOG.info("box ssh login " + username + (ok ? " ok" : " refused"));
				return ok;
			}
		});
		s.setShellFactory(new ShellFactory() {
			@Override
			public Command createShell(ChannelSession channel) {
				return new BoxShell(state);
			}
		});
		s.start();
		sshd = s;
		LOG.info("box ssh stand-in listening on " + HOST + ":" + s.getPort());
		return this;
	}

	public synchronized int getPort() {
		if (sshd == null) {
			throw new IllegalStateException("not started");
		}
		return sshd.getPort();
	}

	public String getHost() {
		return HOST;
	}

	/** Sets {@value #HOST_PROPERTY} / {@value #PORT_PROPERTY} so the app's SshClient reaches this server. */
	public BoxSshServer pointAppAtThis() {
		System.setProperty(HOST_PROPERTY, HOST);
		System.setProperty(PORT_PROPERTY, String.valueOf(getPort()));
		return this;
	}

	/** Open SSH connections (a reboot or factory reset drops them). */
	public synchronized int sessionCount() {
		return sshd == null ? 0 : sshd.getActiveSessions().size();
	}

	/** Stops the server (open connections are closed) and clears the two system properties. */
	public synchronized void stop() {
		if (sshd != null) {
			try {
				sshd.stop(true);
			} catch (IOException e) {
				LOG.warning("box ssh stop: " + e);
			}
			sshd = null;
			LOG.info("box ssh stand-in stopped");
		}
		System.clearProperty(HOST_PROPERTY);
		System.clearProperty(PORT_PROPERTY);
	}

	/** Args: [port (default 2222)]. Stops on Ctrl-C. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2222;
		final BoxSshServer box = new BoxSshServer().start(port);
		System.out.println("Box SSH stand-in on " + HOST + ":" + box.getPort() + " - ssh " + USER + "@" + HOST
				+ " -p " + box.getPort() + " (password " + box.state().rootPassword() + ")");
		final CountDownLatch done = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				box.stop();
				done.countDown();
			}
		});
		done.await();
	}
}
