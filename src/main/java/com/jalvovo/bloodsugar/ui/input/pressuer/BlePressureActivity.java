/*
 * Connects over Bluetooth RFCOMM to a bonded blood-pressure meter found by discovery, drives its
 * measurement, shows the systolic, diastolic and pulse readings and submits them for saving.
 * Discovery broadcasts reach mReceiver, which starts clientThread. That thread opens the shared
 * socket and hands off to readThread, which posts each read chunk to handler on the main thread.
 * handler sorts chunks by byte count, enables the start button and fills sYS, dIA and pUL; onClick
 * then either sends commands through sendMessageHandle or saves through InsertPressuerTask, whose
 * outcome arrives in handler1. onDestroy unregisters the receiver and tears the connection down
 * through shutdownClient.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.InputSelectTypeActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.asynctask.InsertPressuerTask;
import com.jalvovo.bloodsugar.ui.input.pressuer.popup.ShowErrorPoup;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.view.GifView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BlePressureActivity extends BaseActivity implements View.OnClickListener{
    private static final int REQUEST_CONNECT_DEVICE = 1;
    
    /**
     * socket and device are assigned on clientThread and read on readThread, the main thread and
     * the shutdown thread; socket stays null until a connection attempt creates it, and
     * sendMessageHandle refuses to write before then.
     */
    private BluetoothSocket socket = null;
    private BluetoothDevice device = null;
    private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    private List<String> mDevices = new ArrayList<String>();
    
    private boolean bRun = true;
    private boolean bThread = false;
    /**
     * mReceiver acts on discovery broadcasts only while this is 0; nothing in this class changes
     * it.
     */
    public int isScan = 0;
    private readThread mreadThread = null;
    private clientThread clientConnectThread = null;
	private int type = 1;
	private GifView gifView;
	
	private TextView mTitle;
	private TextView mBtnSave;
	private TextView start;
	private int sYS;// 高压
	private int dIA;// 低压
	private int pUL;//脉搏
	/**
	 * Result category string set by ifFlag from the latest reading and sent with the save; it
	 * stays null until an eight-byte result arrives.
	 */
	private String exceptionFlag;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        // The launching intent must carry a deviceType extra whose string form parses as an
	        // int; a missing extra or a non-numeric value throws here before any layout is set. A
	        // value of 1 selects the _h layout and any other value the _s layout.
	        type=Integer.parseInt(getIntent().getSerializableExtra("deviceType").toString());
	        if(type==1){
	        	setContentView(R.layout.ble_pressuer_main_layout_4_h);
	        }else{
	        	setContentView(R.layout.ble_pressuer_main_layout_4_s);
	        }
	        initView();
	        getDevice();
	    }
	 
	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView mTitle=(TextView)findViewById(R.id.mTitle);
		mTitle.setText("");
		mBtnSave=(TextView)findViewById(R.id.mBtnSave);
		
		mPressureH=(TextView)findViewById(R.id.mPressureH);
		mPressureL=(TextView)findViewById(R.id.mPressureL);
		mHrard=(TextView)findViewById(R.id.mHrard);
		// The three readout views use a font loaded from the app's assets; createFromAsset throws
		// if that file is absent.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "Digital-7Mono.TTF");
		mPressureH.setTypeface(typeface);
		mPressureL.setTypeface(typeface);
		mHrard.setTypeface(typeface);
		start=(TextView)findViewById(R.id.start);
		mBtnSave=(TextView)findViewById(R.id.mBtnSave);
		// Save stays hidden and start stays unclickable until the meter reports: handler enables
		// start on a one-byte chunk and shows Save after an eight-byte result.
		mBtnSave.setVisibility(View.GONE);
		mBtnSave.setOnClickListener(this);
		start.setClickable(false);
		
		gifView = (GifView)findViewById(R.id.gifView);
		gifView.setVisibility(View.GONE);
		
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// start gets this listener only in handler's one-byte case, so this branch runs only after
		// the meter has connected.
		case R.id.start:
			String str=start.getText().toString();
			// Which branch runs depends on the button's current text. Both send a command to the
			// meter and lock start until the next result re-enables it; the first branch also
			// hides Save and restores the active background.
			gifView.setVisibility(View.VISIBLE);
			if("".equals(str)){
				start.setText("");
				start.setClickable(false);
				sendMessageHandle(new byte[]{});
				mBtnSave.setVisibility(View.GONE);
				start.setBackgroundResource(R.drawable.canhou_bt_yes);
			}else{
				sendMessageHandle(new byte[]{});
				start.setClickable(false);
			}
			break;

		case R.id.mBtnSave:
				// The entry time is the phone's local clock at the moment Save is tapped,
				// formatted as a 24-hour timestamp to the second.
				Long currentTime = System.currentTimeMillis();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = formatter.format(currentTime);
				
				PressuerDto inputDto = new PressuerDto();
				inputDto.setUserId(GuiceContainer.get(Configure.class).getUserId());
				// Readings are sent as decimal strings of the unsigned values stored by handler,
				// e.g. sYS 128 becomes "128".
				inputDto.setHighPressure(sYS +"");
				inputDto.setLowPressure(dIA+ "");
				inputDto.setBpEntryType("1");
				inputDto.setHeartRate(pUL+"");
				inputDto.setBpEntryTime(time);
				inputDto.setBpEntryType("1");
				inputDto.setExceptionFlag(exceptionFlag);
				inputDto.setAppAuthId("");
				
				// The insert runs through TaskManager, and its outcome arrives in handler1, which
				// stops the progress indicator started here.
				GuiceContainer.get(TaskManager.class).submit(new InsertPressuerTask(handler1), inputDto);
				ProgressBar.start(this, null);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Handles both the save task and a failed connect. A what of 1 means the insert succeeded; any
	 * other what shows msg.obj in an alert. clientThread's failure message leaves what at its
	 * default of 0 and so lands in the alert branch.
	 */
	private Handler handler1 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ProgressBar.stop();
			if (msg.what == 1) {
				if (msg.what > 0) {
					// A stored value of "0" marks the first save. It is replaced with "2" so later
					// saves take the else branch. Then the type-selection screen opens, and every
					// screen of the flow is closed through the static references and the FINISH
					// broadcast, which BluetoothPressuerShowActivity's receiver also hears.
					String one=GuiceContainer.get(Configure.class).getPressuerDefaultOne();
					Logger.e("", "one:"+one);
					if("0".equals(one)){
						GuiceContainer.get(Configure.class).savePressuerDefaultOne("2");
						startActivity(new Intent(BlePressureActivity.this, InputSelectTypeActivity.class));
						Alert.show(BlePressureActivity.this, "血压录入成功");
						BlePressureActivity.this.finish();
						if (BlePressuerSelectDeviceActivity._PressuerThis != null) BlePressuerSelectDeviceActivity._PressuerThis.finish();
						if (BluetoothPressuerShowActivity._bleActivity != null) BluetoothPressuerShowActivity._bleActivity.finish();
						Intent intent = new Intent();
					    intent.setAction(BlePressuerSelectDeviceActivity.FINISH);
					    sendBroadcast(intent); 
					}else{
						Alert.show(BlePressureActivity.this, "血压录入成功");
						if (BlePressuerSelectDeviceActivity._PressuerThis != null) BlePressuerSelectDeviceActivity._PressuerThis.finish();
						BlePressureActivity.this.finish();
					}
					
				}

			} else {
				Alert.show(BlePressureActivity.this,
						msg.obj.toString());
			}
			return false;
		}
	});

    private void getDevice()
    {
    	 // Both actions go to the same receiver, so the single unregisterReceiver call in
    	 // onDestroy removes both registrations.
    	 IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
         registerReceiver(mReceiver, filter);

         filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
         registerReceiver(mReceiver, filter);

         mBtAdapter.getBondedDevices();
         // Cancelling first makes startDiscovery begin a fresh scan. Results arrive through
         // mReceiver, not through the bonded-device set, whose return value is ignored here.
         if (mBtAdapter.isDiscovering())
             mBtAdapter.cancelDiscovery();

         mBtAdapter.startDiscovery();
    }
    
    /**
     * Runs on the main thread and considers only bonded devices found by discovery. A device whose
     * name matches starts clientThread and stops discovery, because an active scan slows an RFCOMM
     * connect.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (isScan != 0)
                return;
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                BluetoothDevice device = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED)
                {
                    System.out.println(device.getName());
                    if ("".equals(device.getName()))
                    {
                        mDevices.add(device.getAddress());
                        clientConnectThread = new clientThread(
                                device.getAddress());
                        clientConnectThread.start();
                        mBtAdapter.cancelDiscovery();
                    }
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action))
            {
            }
        }

    };
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        shutdownClient();
    }
    
    private void shutdownClient()
    {
        // The threads are interrupted and their references cleared before the socket is closed.
        // Closing the socket is what makes readThread's blocking read throw and leave its loop.
        // Running this on its own thread keeps the main thread from waiting on the close.
        new Thread()
        {
            public void run()
            {
                if (clientConnectThread != null)
                {
                    clientConnectThread.interrupt();
                    clientConnectThread = null;
                }
                if (mreadThread != null)
                {
                    mreadThread.interrupt();
                    mreadThread = null;
                }
                if (socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    socket = null;
                }
            };
        }.start();
    }
    /**
     * Built on the main thread, where the constructor resolves the shared device field from the
     * address; run then connects off the main thread because connect blocks until it succeeds or
     * fails.
     */
    private class clientThread extends Thread
    {
        public clientThread(String address)
        {
            device = mBtAdapter.getRemoteDevice(address);
        }

        public void run()
        {
            try
            {
                /* 创建一个Socket连接：只需要服务器在注册时的UUID号 */
                socket = device
                        .createRfcommSocketToServiceRecord(UUID
                                .fromString(""));

                /* 连接 */
                socket.connect();

                // Reading starts only after connect returns without error, so readThread always
                // works on a connected socket.
                mreadThread = new readThread();
                mreadThread.start();
            }
            catch (IOException e)
            {
                Log.e("connect", "", e);
                // A new Message has what 0, so handler1 shows its obj in an alert.
                Message msg = new Message();
                msg.obj = "";
                handler1.sendMessage(msg);
            }
        }
    };
    
    /**
     * Loops on blocking reads from the shared socket and hands each chunk to handler; the loop
     * ends when a read throws, for example after shutdownClient closes the socket.
     */
    private class readThread extends Thread
    {
        
        public void run()
        {
            
            // One read fills at most 1024 bytes, and handler classifies a chunk purely by how many
            // bytes that single read returned.
            byte[] buffer = new byte[1024];
            int bytes;
            InputStream mmInStream = null;
            
            try
            {
                mmInStream = socket.getInputStream();
                
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
            
            while (true)
            {
                try
                {
                    // Read from the
                    // InputStream
                    if ((bytes = mmInStream.read(buffer)) > 0)
                    {
                        byte[] buf_data = new byte[bytes];
                        StringBuffer stringBuffer =new StringBuffer();
                        List<Integer> datas = new ArrayList<Integer>();
                        int tmp;
                        for (int i = 0; i < bytes; i++)
                        {
                        	// Masking with 0xFF turns Java's signed byte into 0..255, e.g. byte
                        	// -116 becomes 140, so readings above 127 come out right.
                        	tmp=buffer[i] & 0xFF;
                            buf_data[i] = buffer[i];
                            datas.add(tmp);
                            stringBuffer.append(tmp+",");
                        }
                        Message msg = new Message();
                        // A fresh list is posted for each read, so the main thread never sees the
                        // buffer that the next read overwrites.
                        msg.obj =datas;
                        handler.sendMessage(msg);
                    }
                }
                catch (IOException e)
                {
                    try
                    {
                        mmInStream.close();
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                    break;
                }
            }
        }
    }
    /**
     * 高压 mData.get(3) 低压 mData.get(4) 脉搏
     * mData.get(5)
     */
    private int h=1;
    /**
     * Created with the activity's main looper, so it runs on the main thread. It dispatches on the
     * length of each chunk: 1 byte means connected, 6 an error report, 7 a progress update, 8 a
     * finished reading.
     */
    Handler handler = new Handler()
    {
        
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

                List<Integer> mData = (List<Integer>) msg.obj;
                switch (mData.size())
                {
                    case 1:// 连接成功，打开开始按钮
                        start.setClickable(true);
                        start.setBackgroundResource(R.drawable.canhou_bt_yes);
                        start.setOnClickListener(BlePressureActivity.this);
                        break;
                    // Six bytes stop the animation and show an error popup whose button closes
                    // this screen.
                    case 6:
                        gifView.setVisibility(View.GONE);
                        ShowErrorPoup pp=new ShowErrorPoup(BlePressureActivity.this,new View.OnClickListener(){

							@Override
							public void onClick(View arg0) {
								BlePressureActivity.this.finish();
							}
                        });
                        pp.show();
                        switch (mData.get(3))
                        {
                            case 0x01:
                                break;
                            case 0x02:
                                break;
                            case 0x03:
                                break;
                            case 0x04:
                                break;
                        }
                        break;
                    // Seven-byte chunks keep the animation visible; h counts them until the next
                    // result resets it.
                    case 7:
                        int temp = mData.get(3)*256+mData.get(4);
                        gifView.setVisibility(View.VISIBLE);
                        h++;
                        break;

                    // Bytes 3, 4 and 5 of an eight-byte result are systolic, diastolic and pulse.
                    // For example, with 120, 80 and 72 there, the screen shows 120/80 with pulse
                    // 72 and ifFlag sets "6".
                    case 8:
                        gifView.setVisibility(View.GONE);
                        start.setText("");
                        start.setClickable(true);
                        start.setBackgroundResource(R.drawable.ic_ble_gay_button_bg);
                        mBtnSave.setVisibility(View.VISIBLE);
                    	sYS=mData.get(3);
                    	dIA=mData.get(4);
                    	pUL=mData.get(5);
                    	h=1;
                    	Log.i("", sYS + "" + dIA + ""+ pUL);
                		mPressureH.setText(sYS + "");
            			mPressureL.setText(dIA + "");
            			mHrard.setText(pUL + "");
            			ifFlag(sYS, dIA);
                        break;
                }
         }
    };
    
    private TextView mPressureH;
	private TextView mPressureL;
	private TextView mHrard;
    /**
     * Branches are tested in order and the first match wins, so overlapping ranges go to the
     * earlier rule. For example, 150/80 matches the first test and gives "2", while 150/95 fails
     * every test until the twelfth and gives "3". If no branch matches, exceptionFlag keeps its
     * previous value.
     */
    private void ifFlag(int hight,int low){
		if(hight>=140&&low<=89){
			exceptionFlag="2";
		}else if(hight>=90&&hight<=139&&low<=59){
			exceptionFlag="1";
		}else if(hight<=89&&low<=89){
			exceptionFlag="1";
		}else if(hight<=179&&low>=110){
			exceptionFlag="5";
		}else if(hight<=159&&low>=100&&low<=109){
			exceptionFlag="4";
		}else if(hight<=139&&low>=90&&low<=99){
			exceptionFlag="3";
		}else if(hight>=90&&hight<=119&&low>=60&&low<=79){
			exceptionFlag="7";
		}else if(hight>=90&&hight<=119&&low>=80&&low<=89){
			exceptionFlag="6";
		}else if(hight>=120&&hight<=139&&low>=60&&low<=89){
			exceptionFlag="6";
		}else if(hight>=180&&low>=90){
			exceptionFlag="5";
		}else if(hight>=160&&hight<=179&&low>=90&&low<=109){
			exceptionFlag="4";
		}else if(hight>=140&&hight<=159&&low>=90&&low<=99){
			exceptionFlag="3";

		}
	}

    
    /**
     * Writes a command to the meter from the main thread. Before a connection exists it only shows
     * a toast, and write failures are only logged, so the caller gets no signal of success.
     */
    private void sendMessageHandle(byte[] mOrder)
    {
        if (socket == null)
        {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        OutputStream os = null;
        try
        {
            os = socket.getOutputStream();
            os.write(mOrder);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
