/*
 * Lets the user choose how a box's WAN link gets its address (DHCP, static IP or PPPoE) and then
 * applies that choice in one of two ways. The text label also stores the mode: sd, zd and kd
 * choose which input panel is visible and set that label, and the confirm handler branches on the
 * label's exact value. When the intent extra "type" is 1, a background SSH session is opened and
 * uci commands are written to the box's shell; otherwise the choice is sent as app broadcasts.
 * Incoming broadcasts report the current mode and fill the static or PPPoE fields from string
 * lists.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcraft.jsch.JSchException;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.popup.BoxSetNetWorkPopup;
import com.jalvovo.bloodsugar.ui.box.ssh.SshClient;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxSetNetWorkActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action and extra key for the broadcast that reports the box's current mode; the extra's text
	 * picks the panel.
	 */
	public final static String NETWORK_TYPE = "com.blood.get.network.type";
	/**
	 * Action and extra key for a string list read at indexes 1 and 3 as the PPPoE user name and
	 * password.
	 */
	public final static String GET_PPPOE = "com.blood.get.network.pppoes";
	/**
	 * Action and extra key for a string list read at indexes 1, 3, 5 and 7 as IP address, netmask,
	 * gateway and DNS.
	 */
	public final static String GET_SD = "com.blood.get.network.sds";
	private RelativeLayout item;
	private RelativeLayout title_layout;
	private TextView text;
	private List<String> pppoes = new ArrayList<String>();
	private List<String> staticParams = new ArrayList<String>();

	private BoxSetNetWorkPopup boxSetNetWorkPopup;
	// 静态控件
	private LinearLayout staticLayout;
	private EditText ipaddr;
	private EditText netmask;
	private EditText way;
	private EditText dns1;
	private EditText dns2;
	//pppoe
	private LinearLayout pppoeLayout;
	private EditText name;
	private EditText Ppassword;

	private SshClient sshClient ;
	/**
	 * Set to 1 when the first shell output arrives, so only one message stops the progress dialog.
	 */
	private int status = 0;
	/**
	 * Written on the UI thread in onDestroy and read by the connect and polling threads, so it is
	 * volatile to make the stop visible to them.
	 */
	private volatile boolean destroyed = false;
	private int type ;    //为1时通过SSH直接设置盒子

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// The "type" extra must be present and parse as an integer; otherwise this line throws and
		// the screen cannot open.
		type = Integer.parseInt(i.getSerializableExtra("type").toString());

		setContentView(R.layout.box_set_network_layout);
		item = (RelativeLayout) findViewById(R.id.item);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		text = (TextView) findViewById(R.id.text);
		//静态控件
		staticLayout = (LinearLayout) findViewById(R.id.sd);
		//pppoe
		pppoeLayout = (LinearLayout) findViewById(R.id.bh);
		ipaddr = (EditText) findViewById(R.id.ipaddr);
		netmask = (EditText) findViewById(R.id.netmask);
		way = (EditText) findViewById(R.id.way);
		dns1 = (EditText) findViewById(R.id.dns1);
		dns2 = (EditText) findViewById(R.id.dns2);
		//pppoe
		name = (EditText) findViewById(R.id.name);
		Ppassword = (EditText) findViewById(R.id.Ppassword);

		// Both panels stay hidden until sd or kd is called.
		staticLayout.setVisibility(View.GONE);
		pppoeLayout.setVisibility(View.GONE);
		boxSetNetWorkPopup = new BoxSetNetWorkPopup(this);
		item.setOnClickListener(this);
		findViewById(R.id.qr).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		/**广播接收*/
		IntentFilter filter = new IntentFilter();
		filter.addAction(GET_PPPOE);
		filter.addAction(GET_SD);
		filter.addAction(NETWORK_TYPE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 on, the receiver is registered as not exported; before, senders need
			// the app's signature permission. Either way only this app's broadcasts can reach it.
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter, getPackageName() + ".permission.BOX_BROADCAST", null);
		}

		// Connecting blocks, so it runs off the UI thread while a progress dialog shows; the
		// handler's message 1 stops the dialog and message 0 ends the screen.
		if (isType()) {
			ProgressBar.start(this, null);
			new Thread(new Runnable() {
				@Override
				public void run() {
					initSSH("root", "root", "192.168.5.1", 22);
				}
			}).start();
		}
	}

	/**
	 * Builds the client with a known_hosts file in app storage, then starts a poller; a
	 * JSchException from connecting reports failure through the handler, which runs on the main
	 * thread because it was created there.
	 */
	private void initSSH(String username, String password, String hostname, int port) {
		try {
			sshClient = new SshClient(username, password, hostname, port, new File(getFilesDir(), "known_hosts"));
			// onDestroy may already have run while the connection was being made, when its stop
			// call still saw a null client, so the new client is stopped here.
			if (destroyed) {
				sshClient.stop();
				return;
			}

			new Thread() {
				@Override
				public void run() {
					// Polls the shell output every 500 ms until the screen is destroyed. Any
					// non-null read counts as a reply.
					while (!destroyed) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						final String msg = sshClient.readCommand();
						if (msg != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Checked on the UI thread, where status is also set, so
									// replies after the first post no further messages.
									if (status == 0) {
										Message message = new Message();
										message.obj = msg;
										message.what = 1;
										status = 1;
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
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * 静态IP
	 */
	public void sd() {
		// The label set here is the exact string onClick compares to pick the static branch;
		// changing one means changing both.
		staticLayout.setVisibility(View.VISIBLE);
		pppoeLayout.setVisibility(View.GONE);
		text.setText("手动设置");
	}

	/**
	 * 动态的
	 */
	public void zd() {
		staticLayout.setVisibility(View.GONE);
		pppoeLayout.setVisibility(View.GONE);
		// The label set here is the string onClick compares to pick the DHCP branch.
		text.setText("DHCP自动检测");
	}

	/**
	 * PPPOE
	 */
	public void kd() {
		staticLayout.setVisibility(View.GONE);
		pppoeLayout.setVisibility(View.VISIBLE);
		// The label set here is the string onClick compares to pick the PPPoE branch.
		text.setText("宽带拨号");
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Last raw mode text received.
		private String proto;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action == null) {
				return;
			} else if (action.equals(NETWORK_TYPE)) {
				Object extra = intent.getSerializableExtra(NETWORK_TYPE);
				if (extra == null) {
					return;
				}
				proto = extra.toString();
				System.out.print(proto);

				// Tabs and line breaks are stripped first, since text such as "dhcp\n" would not
				// match; any value other than dhcp or pppoe in these two casings is treated as
				// static.
				String str = proto.replaceAll("[\\t\\n\\r]", "");
				Intent i = new Intent();
				if (str.equals("dhcp") || str.equals("DHCP")) {
					zd();
					i.setAction("com.blood.getNetWork.DHCP");

				} else if (str.equals("pppoe") || str.equals("PPPOE")) {
					kd();
					i.setAction("com.blood.getNetWork.PPPOE");


				} else {
					sd();
					i.setAction("com.blood.getNetWork.sd");
				}
				// The chosen mode is echoed back as a new broadcast whose action names that mode.
				sendBroadcast(i);
			} else if (action.equals(GET_PPPOE)) {
				List<String> values = intent.getStringArrayListExtra(GET_PPPOE);
				// Lists with fewer than four entries, or with a null at index 1 or 3, are dropped,
				// so the get calls below cannot fail.
				if (values == null || values.size() < 4 || values.get(1) == null || values.get(3) == null) {
					return;
				}
				pppoes = values;
				name.setText(pppoes.get(1).replaceAll("[\\t\\n\\r]", ""));
				Ppassword.setText(pppoes.get(3).replaceAll("[\\t\\n\\r]", ""));

			} else if (action.equals(GET_SD)) {
				List<String> values = intent.getStringArrayListExtra(GET_SD);
				// Lists with fewer than eight entries, or with a null at index 1, 3, 5 or 7, are
				// dropped before any field is touched.
				if (values == null || values.size() < 8 || values.get(1) == null || values.get(3) == null
						|| values.get(5) == null || values.get(7) == null) {
					return;
				}
				staticParams = values;
				ipaddr.setText(staticParams.get(1).replaceAll("[\\t\\n\\r]", ""));
				netmask.setText(staticParams.get(3).replaceAll("[\\t\\n\\r]", ""));
				way.setText(staticParams.get(5).replaceAll("[\\t\\n\\r]", ""));
				// DNS servers are split on a space or a comma (the settings screens write "a,b"). For
				// "a b" or "a,b", dns1 gets a and dns2 gets b, and any further entries are ignored.
				String[] dns = staticParams.get(7).split("[ ,]");
				if (dns.length > 0) {
					dns1.setText(dns[0].replaceAll("[\\t\\n\\r]", ""));
				}
				if (dns.length > 1) {
					dns2.setText(dns[1].replaceAll("[\\t\\n\\r]", ""));
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.item:
				// Anchors the popup to the item row, offset by the row's height plus twice the
				// title bar's height.
				boxSetNetWorkPopup.show(
						item,
						item.getMeasuredHeight()
								+ title_layout.getMeasuredHeight() * 2);
				break;
			case R.id.qr:
				// 获取text值,判断是哪一个弹框
				String is = text.getText().toString();
				// 得到的是静态IP
				if ("手动设置".equals(is)) {
					String ipString = ipaddr.getText().toString();
					String netString = netmask.getText().toString();
					String wayString = way.getText().toString();
					String dnsString1 = dns1.getText().toString();
					String dnsString2 = dns2.getText().toString();
					if (ipString == null || ipString.equals("")) {
						Toast.makeText(this, "请输入正确的IP地址", Toast.LENGTH_SHORT).show();
						break;
					} else if (netString == null || netString.equals("")) {
						Toast.makeText(this, "请输入正确的子网掩码", Toast.LENGTH_SHORT).show();
						break;
					} else if (wayString == null || wayString.equals("")) {
						Toast.makeText(this, "请输入正确的默认网关", Toast.LENGTH_SHORT).show();
						break;
					} else if (dnsString1 == null || dnsString1.equals("")) {
						Toast.makeText(this, "请输入正确的首选DNS", Toast.LENGTH_SHORT).show();
						break;
					} else if (dnsString2 == null || dnsString2.equals("")) {
						Toast.makeText(this, "请输入正确的被动DNS", Toast.LENGTH_SHORT).show();
						break;
					}
					// With SSH, the commands are written and the screen closes at once; the toast
					// does not wait for any reply from the box.
					if (isType()) {
						StaticIPSet(ipString, wayString, netString, dnsString1, dnsString2);
						Toast.makeText(this,"设置成功，正在重新启动盒子，请耐心等待",Toast.LENGTH_SHORT).show();
						finish();
						break;
					} else { //设置SD
						Intent i = new Intent();
						i.setAction("com.blood.setNetWork.sd");
						i.putExtra("ipaddr",ipString);
						i.putExtra("gateway",wayString);
						i.putExtra("mask",netString);
						i.putExtra("dns",dnsString1);
						i.putExtra("backupDNS",dnsString2);
						sendBroadcast(i);
					}

				} else if ("宽带拨号".equals(is)) {
					String nameString = name.getText().toString();
					String pwdString = Ppassword.getText().toString();
					if (nameString.equals("") || nameString == null) {
						Toast.makeText(this, "请输入宽带账号", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					if (pwdString.equals("") || pwdString == null) {
						Toast.makeText(this, "请输入宽带密码", Toast.LENGTH_SHORT).show();
						break;
					}
					if (isType()) {
						PPPOESet(nameString, pwdString);
						Toast.makeText(this,"设置成功，正在重新启动盒子，请耐心等待",Toast.LENGTH_SHORT).show();
						finish();
						break;
					} else {//设置PPPOE
						Intent i = new Intent();
						i.setAction("com.blood.setNetWork.PPPOE");
						i.putExtra("userName",nameString);
						i.putExtra("password",pwdString);
						i.setPackage(getPackageName());
						sendBroadcast(i);
					}
				}else if ("DHCP自动检测".equals(is)) {
					if (isType()) {
						setDHCP();
						Toast.makeText(this,"设置成功，正在重新启动盒子，请耐心等待",Toast.LENGTH_SHORT).show();
						finish();
						break;
					} else {
						Intent i = new Intent();
						i.setAction("com.blood.setNetWork.DHCP");
						sendBroadcast(i);
					}
				}
				// Reached after a broadcast is sent, or when the label matches none of the three
				// modes; either way the toast shows and the screen closes.
				Toast.makeText(this,"设置成功，正在重新启动盒子，请耐心等待",Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onCreate, so it is unregistered here; setting destroyed
		// ends the poll loop after its current sleep.
		unregisterReceiver(broadcastReceiver);
		destroyed = true;
		if (sshClient != null)
		sshClient.stop();
	}

	public boolean isType (){
		if (type == 1){
			return true;
		}else
			return false;
	}
	/**
	 * PPPOE拨号
	 */
	public void PPPOESet(String userName,String password){
		// Each user value is single-quoted, and the commands are joined by semicolons and newlines
		// and sent as one write; a user name a'b becomes 'a'\''b'.
		String cmd = String.format("uci set network.wan.proto=pppoe;\nuci set network.wan.username=%s;\nuci set network.wan.password=%s;",shellQuote(userName),shellQuote(password));
		sendCommand(cmd);
		NetworkRestart();
	}

	/**
	 * 通过SSH发送命令
	 */
	public void sendCommand(String cmd){
		// Needs sshClient to be set, which happens only when type is 1 and connecting succeeded;
		// the added newline makes the shell run the last line.
		sshClient.sendCommand(cmd+"\n");
	}

	/**
	 * 用单引号包裹参数，避免输入内容被shell解释
	 */
	private static String shellQuote(String value){
		// Each single quote closes the quote, adds an escaped quote and reopens it, so the shell
		// reads one literal word: it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	public void NetworkRestart (){
		// uci commit saves the pending settings and the network restart applies them, so callers
		// send their set commands first.
		String cmd = "uci commit;"+
				"/etc/init.d/network restart;";
		sendCommand(cmd);
	}

	/********************** 设置动态DHCP自动检测******************************************/
	public void setDHCP(){
		String cmd = "uci set network.wan.proto=dhcp";
		sendCommand(cmd);
		NetworkRestart();
	}
     /*********************** 静态IP ***********************************************************/
	public void StaticIPSet (String ipaddr,String gateway,String mask,String dns, String backupDNS){
		String cmd = String.format("uci set network.wan.proto=static\n"+
						"uci set network.wan.ipaddr=%s\n"+
						"uci set network.wan.gateway=%s\n"+
						"uci set network.wan.netmask=%s\n"+
						"uci set network.wan.dns=%s,%s",
				shellQuote(ipaddr),shellQuote(gateway),shellQuote(mask),shellQuote(dns),shellQuote(backupDNS));
		sendCommand(cmd);
		NetworkRestart();
	}
	/********************Handler Here**************************************/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 reports a failed SSH connect and 1 the first shell output.
			switch (msg.what) {
				case 0:
					Toast.makeText(BoxSetNetWorkActivity.this, "登录盒子失败，请检查您的网络", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 1:
					ProgressBar.stop();
					break;
			}
		}
	};
}
