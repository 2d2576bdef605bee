/*
 * Runs an interactive shell on a box over SSH with JSch. The constructor connects and opens a PTY
 * shell synchronously, then starts two daemon threads: a reader that appends decoded output to a
 * shared buffer, and a writer that drains the command queue into the channel. Callers only touch
 * the queue through sendCommand and the buffer through readCommand, so no network I/O happens on
 * their thread. The volatile stopped flag, set by stop, ends both loops and turns later sends and
 * reads into no-ops.
 */
package com.jalvovo.bloodsugar.ui.box.ssh;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 盒子的SSH交互式shell（JSch）。
 * 构造时同步登录并打开shell；sendCommand只入队，由写线程发送；读线程把输出收进缓冲区，readCommand取走。
 * 系统属性 box.ssh.host / box.ssh.port 可覆盖调用方给的地址和端口。
 * 盒子的主机密钥第一次连接时记进knownHosts文件，以后密钥不符就拒绝连接（不发密码）。
 */
public class SshClient {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Ten seconds, in milliseconds, used for both the session connect and the channel connect.
	 */
	private static final int TIMEOUT = 10000;

	private final Session session;
	private final ChannelShell channel;
	private final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
	private final StringBuilder buffer = new StringBuilder();
	private volatile boolean stopped;
	private Thread writer;

	public SshClient(String username, String password, String hostname, int port, File knownHosts) throws JSchException {
		String host = System.getProperty("box.ssh.host", hostname);
		int p = Integer.getInteger("box.ssh.port", port);
		JSch jsch = new JSch();
		try {
			// createNewFile makes an empty file on first use and does nothing when it already
			// exists, so setKnownHosts always has a file to load.
			knownHosts.createNewFile();
		} catch (IOException e) {
			throw new JSchException(e.toString(), e);
		}
		jsch.setKnownHosts(knownHosts.getPath());
		// Looks the key up under the name known-hosts files use: the bare host for port 22,
		// otherwise "[host]:port", e.g. "[host]:2222". With an entry present strict checking is on
		// and a changed key fails the connect; without one checking is off for this first connect.
		boolean known = jsch.getHostKeyRepository().getHostKey(p == 22 ? host : "[" + host + "]:" + p, null).length > 0;
		session = jsch.getSession(username, host, p);
		session.setPassword(password);
		session.setConfig("StrictHostKeyChecking", known ? "yes" : "no");
		// Daemon threads keep the session from holding the process open.
		session.setDaemonThread(true);
		try {
			session.connect(TIMEOUT);
			channel = (ChannelShell) session.openChannel("shell");
			channel.setPty(true);
			final InputStream in = channel.getInputStream();
			final OutputStream out = channel.getOutputStream();
			channel.connect(TIMEOUT);
			startReader(in);
			startWriter(out);
		} catch (JSchException e) {
			// Any failure after the session connects disconnects it before rethrowing, so a
			// half-opened session is not left behind; other exceptions are wrapped so the
			// constructor only throws JSchException.
			session.disconnect();
			throw e;
		} catch (Exception e) {
			session.disconnect();
			throw new JSchException(e.toString(), e);
		}
	}

	private void startReader(final InputStream in) {
		Thread reader = new Thread("box-ssh-reader") {
			public void run() {
				try {
					Reader r = new InputStreamReader(in, UTF8);
					char[] chars = new char[4096];
					int n;
					// Decoding through one InputStreamReader keeps a multi-byte UTF-8 character
					// that is split across two reads intact; stopped is only checked between
					// reads.
					while (!stopped && (n = r.read(chars)) != -1) {
						// Same lock as readCommand, so a read never sees a half-appended chunk.
						synchronized (buffer) {
							buffer.append(chars, 0, n);
						}
					}
				} catch (Exception e) {
					// 连接已断开
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private void startWriter(final OutputStream out) {
		writer = new Thread("box-ssh-writer") {
			public void run() {
				try {
					while (!stopped) {
						// take blocks until a command arrives; the interrupt from stop wakes it
						// with InterruptedException, which ends the loop.
						String cmd = commands.take();
						out.write(cmd.getBytes(UTF8));
						out.flush();
					}
				} catch (Exception e) {
					// 已停止或连接已断开
				}
			}
		};
		writer.setDaemon(true);
		writer.start();
	}

	/** 命令由调用方带上"\n"；只入队，不在调用线程上做网络读写。 */
	public void sendCommand(String cmd) {
		if (!stopped && cmd != null) {
			// offer never blocks on this unbounded queue, and commands are written in the order
			// they were queued.
			commands.offer(cmd);
		}
	}

	/** 返回上次调用以来收到的文本，没有新内容时返回null；不阻塞，不抛异常。 */
	public String readCommand() {
		if (stopped) {
			return null;
		}
		synchronized (buffer) {
			if (buffer.length() == 0) {
				return null;
			}
			// Copies and clears under one lock, so each piece of output is returned exactly once.
			String text = buffer.toString();
			buffer.setLength(0);
			return text;
		}
	}

	/** 断开shell和会话（在后台线程上，调用方多在UI线程的onDestroy里）。 */
	public void stop() {
		// Set before waking the writer, so the loop sees it and exits instead of waiting again.
		stopped = true;
		if (writer != null) {
			writer.interrupt();
		}
		// Disconnecting happens on its own daemon thread, so the caller does not wait for the
		// network close.
		Thread closer = new Thread("box-ssh-stop") {
			public void run() {
				channel.disconnect();
				session.disconnect();
			}
		};
		closer.setDaemon(true);
		closer.start();
	}
}
