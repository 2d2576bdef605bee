/*
 * Drives a box over one SSH shell: it logs in with the password from the previous screen, sends
 * uci and shell commands, and turns the shell's replies into broadcasts for the box setting
 * screens. Requests come from button taps and from broadcasts sent by the child screens. Each
 * request first sets status to a request code and then writes its command. A background thread
 * polls the shell every 500 ms and, on the UI thread, tags each reply with the current status so
 * the handler knows how to parse it. The first reply while status is still 0 counts as a
 * successful login, and a connection error at that point shows a failure toast and closes the
 * screen.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jcraft.jsch.JSchException;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.ssh.SshClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxSettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set once by the connection thread in initSSH and used by every command; it stays null until
	 * that connection succeeds.
	 */
	private SshClient sshc;
	private String password;
	/**
	 * Cleared in onDestroy, which ends the polling loop and makes a connection that finishes late
	 * get stopped rather than stored.
	 */
	private volatile boolean readData = true;
	private LinearLayout dataLayout;
	public final static String SET_WIFI = "com.blood.setWifiPWD";
	public final static String SET_NETWORK_DHCP = "com.blood.setNetWork.DHCP";
	public final static String GET_NETWORK_DHCP = "com.blood.getNetWork.DHCP";
	public final static String SET_NETWORK_SD = "com.blood.setNetWork.sd";
	public final static String GET_NETWORK_SD = "com.blood.getNetWork.sd";
	public final static String GET_NETWORK_PPPOE = "com.blood.getNetWork.PPPOE";
	public final static String SET_NETWORK_PPPOE = "com.blood.setNetWork.PPPOE";
	public final static String SET_SET_CON_PWD = "com.blood.setCON.PWD";
	public final static String DEVICE_LIST = "com.blood.getdevices";
	public final static String BOX_RESTART = "com.blood.restart";
	public final static String BOX_REBOOT = "com.blood.reboot";
	/**
	 * Code of the request whose reply is awaited: 0 before login, 1 after the login reply, 201–211
	 * for the broadcast actions and 300 for the network type query. The poller maps only 0, 201,
	 * 202, 206, 207, 208, 210, 211 and 300 to handler messages, so replies arriving under any
	 * other value are dropped.
	 */
	private int status = 0;
	/**
	 * Runs on the main thread for each action registered in initFilter; it reads the extras, sets
	 * status and writes the matching commands.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(DEVICE_LIST)) {
					status = 201;
					sendCommand("cat /tmp/dhcp.leases");
				} else if (action.equals(SET_WIFI)) {
					status = 202;
					// The extra must be present, since getSerializableExtra returns null for a
					// missing key and toString would then throw.
					String pwd = intent.getSerializableExtra("pwd").toString();
					// The SSID is fixed here; only the key comes from the sender.
					WIFISet("UT-BOX", pwd);
				} else if (action.equals(SET_NETWORK_DHCP)) {
					setDHCP();
					status = 203;
				} else if (action.equals(SET_NETWORK_SD)) {
					String ipaddr = intent.getSerializableExtra("ipaddr")
							.toString();
					String gateway = intent.getSerializableExtra("gateway")
							.toString();
					String mask = intent.getSerializableExtra("mask").toString();
					String dns = intent.getSerializableExtra("dns").toString();
					String backupDNS = intent.getSerializableExtra("backupDNS")
							.toString();
					StaticIPSet(ipaddr, gateway, mask, dns, backupDNS);
					status = 204;
				} else if (action.equals(SET_NETWORK_PPPOE)) {
					String userName = intent.getSerializableExtra("userName")
							.toString();
					String password = intent.getSerializableExtra("password")
							.toString();
					PPPOESet(userName, password);
					status = 205;
				} else if (action.equals(SET_SET_CON_PWD)) {
					String password = intent.getSerializableExtra("password")
							.toString();
					changeRoot(password);
					status = 206;
				} else if (action.equals(BOX_RESTART)) {
					NetworkRestart();
					status = 207;
				}  else if (action.equals(BOX_REBOOT)) {
					reboot();
					status = 208;
				} else if (action.equals(GET_NETWORK_DHCP)) {
					// nothing to query for DHCP
				} else if (action.equals(GET_NETWORK_PPPOE)) {
					//③wan的PPPOE帐号：输入"uci get network.wan.username;"，回车
					//④wan的PPPOE密码：输入"uci get network.wan.password;"，回车
					status = 210;
					
					getPPPOE();
				} else if (action.equals(GET_NETWORK_SD)) {
					//①wan的IP地址：输入"uci get network.wan.ipaddr;"，回车
					//IP地址 = 192.168.12.86
					//②wan的子网掩码：输入"uci get network.wan.netmask;"，回车
					//子网掩码 = 255.255.255.0
					//③wan的默认网关：输入"uci get network.wan.gateway;"，回车
					//默认网关 = 192.168.12.1
					//④wan的DNS：输入"uci get network.wan.dns;"，回车
					//DNS = 192.168.12.1
					status = 211;
					getSD();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Password typed on the login screen and used for the root SSH login; the extra must be
		// present.
		password = getIntent().getSerializableExtra("pwd").toString();
		setContentView(R.layout.box_setting_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.zd).setOnClickListener(this);
		findViewById(R.id.wifi).setOnClickListener(this);
		findViewById(R.id.network).setOnClickListener(this);
		findViewById(R.id.conpassword).setOnClickListener(this);
		findViewById(R.id.restart).setOnClickListener(this);
		findViewById(R.id.or).setOnClickListener(this);
		dataLayout = (LinearLayout)findViewById(R.id.dataLayout);
		dataLayout.setVisibility(View.GONE);
		// The loading animation stays up until the handler gets message 1 or 0.
		initAnimationNotStart();
		startAnimation();
		// The SSH connection is opened off the main thread because connecting blocks on the
		// network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fixed account, address and port of the box.
				initSSH("root", password, "192.168.5.1", 22);
			}
		}).start();
		// Child screens reach this activity only through the actions registered here.
		initFilter();
		
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BoxSettingActivity.this.finish();
			}
		});
	}

	/**
	 * Appends a newline so the shell runs the text; multi-line strings from the setters run as
	 * several commands.
	 */
	public void sendCommand(String cmd) {
		sshc.sendCommand(cmd + "\n");
	}

	private void initSSH(String username, String password, String hostname,
			int port) {
		try {
			// Passes a known_hosts file kept in the app's private files directory.
			SshClient client = new SshClient(username, password, hostname, port, new File(getFilesDir(), "known_hosts"));
			// The lock and the readData check pair with onDestroy: if the activity was destroyed
			// while connecting, the new client is stopped here instead of stored, so no session
			// outlives the screen.
			synchronized (this) {
				if (!readData) {
					client.stop();
					return;
				}
				sshc = client;
			}
			// Poll the shell output and dispatch it according to the pending request
			new Thread() {
				public void run() {
					// Loops until onDestroy clears readData; each pass waits 500 ms and then reads
					// whatever the shell has produced.
					while (readData) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						final String msg = sshc.readCommand();
						if (msg != null) {
							// Dispatch happens on the UI thread, so reading status does not race
							// with the receiver and onClick, which also set it there.
							runOnUiThread(new Runnable() {
								public void run() {
									// The first non-null reply after connecting is taken as the
									// login result; status becomes 1 so later replies are not
									// treated as another login.
									if (status == 0) {
										Message message = new Message();
										message.obj = msg;
										message.what = 1;
										status = 1;
										handler.sendMessage(message);
									} else if (status == 201) {
										Message message = new Message();
										message.obj = msg;
										message.what = 201;
										handler.sendMessage(message);
									} else if (status == 300) {
										Message message = new Message();
										message.obj = msg;
										message.what = 300;
										handler.sendMessage(message);
									} else if (status == 202) {
										Message message = new Message();
										message.obj = msg;
										message.what = 202;
										handler.sendMessage(message);
									} else if (status == 206) {
										Message message = new Message();
										message.obj = msg;
										message.what = 206;
										handler.sendMessage(message);
									} else if (status == 207) {
										Message message = new Message();
										message.obj = msg;
										message.what = 207;
										handler.sendMessage(message);
									} else if (status == 208) {
										Message message = new Message();
										message.obj = msg;
										message.what = 208;
										handler.sendMessage(message);
									} else if (status == 210) {
										Message message = new Message();
										message.obj = msg;
										message.what = 210;
										handler.sendMessage(message);
									} else if (status == 211) {
										Message message = new Message();
										message.obj = msg;
										message.what = 211;
										handler.sendMessage(message);
									}
								}
							});
						}
					}
				}
			}.start();
		} catch (JSchException e) {
			e.printStackTrace();
			Log.e("TESTING", "Couldn't connect to server. Destroying shell activity");
			// Reports failure only while nothing has been received yet, that is, during login.
			if(status==0){
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		// The target screen is opened for every button; zd and network also send a query whose
		// reply the handler later broadcasts to that screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.zd:
			intent.setClass(this, BoxTerminalActivity.class);
			status = 201;
			sendCommand("cat /tmp/dhcp.leases");
			break;
		case R.id.wifi:
			intent.setClass(this, BoxSetWifiActivity.class);
			break;
		case R.id.network:
			intent.putExtra("type", "0");
			intent.setClass(this, BoxSetNetWorkActivity.class);
			// The query goes out before status becomes 300, but the poller's dispatch runs on the
			// UI thread only after this click handler returns, so it still sees 300.
			getProto();
			status = 300;
			break;
		case R.id.conpassword:
			intent.setClass(this, BoxControlUpdateActivity.class);
			intent.putExtra("oldPwd", password);
			break;
		case R.id.restart:
			intent.setClass(this, BoxRestartActivity.class);
			break;
		case R.id.or:
			intent.setClass(this, BoxSetOriginallyActivity.class);
			break;
		}
		startActivity(intent);
	}

	private void initFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DEVICE_LIST);
		filter.addAction(SET_WIFI);
		filter.addAction(SET_NETWORK_DHCP);
		filter.addAction(SET_NETWORK_PPPOE);
		filter.addAction(SET_NETWORK_SD);
		filter.addAction(SET_SET_CON_PWD);
		filter.addAction(BOX_RESTART);
		filter.addAction(BOX_REBOOT);
		filter.addAction(GET_NETWORK_DHCP);
		filter.addAction(GET_NETWORK_PPPOE);
		filter.addAction(GET_NETWORK_SD);
		// From API 33 the receiver is not exported, so only this app's broadcasts reach it; on
		// older versions senders must hold the app's BOX_BROADCAST permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter, getPackageName() + ".permission.BOX_BROADCAST", null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Same lock as in initSSH: either the connection thread sees readData false and stops its
		// own client, or this block stops the stored one.
		synchronized (this) {
			readData = false;
			if (sshc != null)
			sshc.stop();
		}
	}

	/**
	 * Scratch buffer for case 201; a copy is broadcast and the list is cleared so the next reply
	 * starts empty.
	 */
	private List<String> deviceList = new ArrayList<String>();

	/**
	 * Runs on the main thread and turns each tagged reply into either a broadcast for the screen
	 * that asked or the login result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 201:
				String string[] = msg.obj.toString().split("\n");
				for (int i = 0; i < string.length; i++) {
					System.out.println(string[i]+i);
					string[i] = string[i].replace("\n", "");
					System.out.println(string[i]);
					if (i > 0 && i < string.length - 1) {
						String str[] = string[i].split(" ");
						deviceList.add(str[3]);
					}
				}
				Intent ZDintent = new Intent();
				ZDintent.setAction(BoxTerminalActivity.F_DEVLCE);
				ZDintent.putStringArrayListExtra(BoxTerminalActivity.F_DEVLCE,
						new ArrayList<String>(deviceList));
				System.out.println(deviceList.size());
				sendBroadcast(ZDintent);
				deviceList.clear();
				break;
			// 202 and 206 only signal that the box answered; no reply text is passed on.
			case 202:
				Intent wifPWDIntent = new Intent();
				wifPWDIntent.setAction("com.blood.set.wifi");
				sendBroadcast(wifPWDIntent);
				break;
			case 206:
				Intent conPWDIntent = new Intent();
				conPWDIntent.setAction("com.blood.set.contro.pwd");
				sendBroadcast(conPWDIntent);
				break;
			case 210:
				// Every line of the reply, including any echoed text, becomes one entry, in order.
				String [] getPPPOEs = msg.obj.toString().split("\n");
				List<String> arrs = new ArrayList<String>();
				for (int i = 0; i < getPPPOEs.length; i++) { 
					arrs.add(getPPPOEs[i]);
				}
				Intent pppoeIntent = new Intent();
				pppoeIntent.setAction("com.blood.get.network.pppoes");
				pppoeIntent.setPackage(getPackageName());
				pppoeIntent.putStringArrayListExtra("com.blood.get.network.pppoes", (ArrayList<String>)arrs);
				sendBroadcast(pppoeIntent);
				break;
			case 211:
				String [] getSDs = msg.obj.toString().split("\n");
				List<String> getSDsarrs = new ArrayList<String>();
				for (int i = 0; i < getSDs.length; i++) {
					getSDsarrs.add(getSDs[i]);
				}
				Intent SDsIntent = new Intent();
				SDsIntent.setAction("com.blood.get.network.sds");
				SDsIntent.putStringArrayListExtra("com.blood.get.network.sds", (ArrayList<String>)getSDsarrs);
				sendBroadcast(SDsIntent);
				break;
			case 300:
				// Takes the second line of the reply as the protocol name. For example,
				// "x\ndhcp\ny" gives "dhcp", while a one-line reply throws.
				String type = msg.obj.toString().split("\n")[1];
				Intent tyIntent = new Intent();
				tyIntent.setAction("com.blood.get.network.type");
				tyIntent.putExtra("com.blood.get.network.type", type);
				sendBroadcast(tyIntent);
				break;
			// Sent only when the connection failed before any reply arrived.
			case 0:
				stopAnimation();
				Toast.makeText(BoxSettingActivity.this, "登录失败，请检查密码是否正确", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				Toast.makeText(BoxSettingActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				stopAnimation();
				// Tells the login screen to close itself now that this screen holds the session.
				sendBroadcast(new Intent(LoginBoxActivity.LOGIN_FINISH));
				dataLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * uci commit writes the staged settings, then the network service restarts to apply them;
	 * setDHCP, WIFISet, StaticIPSet and PPPOESet all end with this call.
	 */
	public void NetworkRestart() {
		String cmd = "uci commit;/etc/init.d/network restart;";
		sendCommand(cmd);
	}

	// uci set network.wan.proto=dhcp;uci commit;/etc/init.d/network restart;
	public void setDHCP() {
		String cmd = "uci set network.wan.proto=dhcp";
		sendCommand(cmd);
		NetworkRestart();
	}

	// uci set wireless.@wifi-device[0].disabled=0
	// uci set wireless.@wifi-device[0].channel=auto
	// uci set wireless.@wifi-iface[0].mode=ap
	// uci set wireless.@wifi-iface[0].ssid=1111
	// uci set wireless.@wifi-iface[0].network=lan
	// uci set wireless.@wifi-iface[0].encryption=psk2
	// uci set wireless.@wifi-iface[0].key=11111111
	public void WIFISet(String ssid, String keyPassword) {
		// Every user value passes through shellQuote, so spaces or quotes stay inside one uci
		// value.
		String cmd = String
				.format("uci set wireless.@wifi-device[0].disabled=0"
						+ "\nuci set wireless.@wifi-device[0].channel=auto"
						+ "\nuci set wireless.@wifi-iface[0].mode=ap"
						+ "\nuci set wireless.@wifi-iface[0].ssid=%s"
						+ "\nuci set wireless.@wifi-iface[0].network=lan"
						+ "\nuci set wireless.@wifi-iface[0].encryption=psk2"
						+ "\nuci set wireless.@wifi-iface[0].key=%s",
						shellQuote(ssid), shellQuote(keyPassword));
		sendCommand(cmd);
		NetworkRestart();
	}

	// uci set network.wan.proto=static
	// uci set network.wan.ipaddr=192.168.12.123
	// uci set network.wan.gateway=192.168.16.1
	// uci set network.wan.netmask=255.255.255.0
	// uci set network.wan.dns=192.168.8.1,192.168.8.2
	public void StaticIPSet(String ipaddr, String gateway, String mask,
			String dns, String backupDNS) {
		String cmd = String.format("uci set network.wan.proto=static"
				+ "\nuci set network.wan.ipaddr=%s"
				+ "\nuci set network.wan.gateway=%s"
				+ "\nuci set network.wan.netmask=%s"
				+ "\nuci set network.wan.dns=%s,%s", shellQuote(ipaddr),
				shellQuote(gateway), shellQuote(mask), shellQuote(dns),
				shellQuote(backupDNS));
		sendCommand(cmd);
		NetworkRestart();
	}

	// uci set network.wan.proto=pppoe;
	// uci set network.wan.username=123;
	// uci set network.wan.password=12345678;
	public void PPPOESet(String userName, String password) {
		String cmd = String.format("uci set network.wan.proto=pppoe;\n"
				+ "uci set network.wan.username=%s;\n"
				+ "uci set network.wan.password=%s;", shellQuote(userName),
				shellQuote(password));
		sendCommand(cmd);
		NetworkRestart();
	}

	// lua -lluci.sys -e "luci.sys.user.setpasswd('root', '<password>')";
	public void changeRoot(String pwd) {
		// Escape order matters: luaEscape makes the password a valid Lua string literal, then
		// shellDoubleQuoteEscape protects the whole script inside shell double quotes. For
		// example, a'b becomes a\'b for Lua, then a\\'b for the shell, which hands a\'b back to
		// Lua.
		String lua = "luci.sys.user.setpasswd('root', '" + luaEscape(pwd) + "')";
		String cmd = "lua -lluci.sys -e \"" + shellDoubleQuoteEscape(lua) + "\";";
		sendCommand(cmd);
	}

	/**
	 * Wraps the value in single quotes, closing, escaping and reopening around each embedded
	 * quote, so a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private static String luaEscape(String value) {
		// Backslashes are doubled first so that the backslashes added for quotes and line breaks
		// are not doubled again.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String shellDoubleQuoteEscape(String value) {
		// Covers the characters the shell still treats specially inside double quotes: backslash,
		// double quote, dollar and backtick.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("$", "\\$").replace("`", "\\`");
	}
	
	/**
	* ⑧恢复出厂：输入"sysupgrade -r /root/boot.tar.gz;reboot"，回车
	*/
	public void reboot() {
		String cmd = "sysupgrade -r /root/boot.tar.gz;reboot";
		sendCommand(cmd);
	}
	
	/**
	 * 获取设置的网络方式
	*/
	//输入"uci get network.wan.proto;"，回车
	public void getProto(){
		String cmd = "uci get network.wan.proto;";
		sendCommand(cmd);
	}

	// 获取PPPOE帐号和密码
	public void getPPPOE() {
		// Two commands go out in one write; their output arrives as one reply that handler case
		// 210 splits into lines.
		String cmd = "uci get network.wan.username;\nuci get network.wan.password;";
		sendCommand(cmd);
	}
	
	//再次打开时显示静态IP地址配置中的设置项目
	public void getSD() {
		// Four queries in the order ipaddr, netmask, gateway, dns; handler case 211 forwards the
		// reply lines in that order.
		String cmd = "uci get network.wan.ipaddr;\nuci get network.wan.netmask;\n"+
					"uci get network.wan.gateway;\nuci get network.wan.dns;";
		sendCommand(cmd);
	}
}
