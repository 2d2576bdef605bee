// Stand-in for the dooland blood-pressure meter SDK's com.dooland.health.ble.ProxyBleManager (the
// MUMU meter), written from its one caller ui/input/pressuer/BleMUMUPressuerActivity.java: the
// constructor, the commands that activity sends and the IAnalysisData callbacks it implements.
// No radio is used. The meter is played by this class from what a test gives it through the
// static methods below; it answers each command the way the caller expects (records.md §8.4):
//   scanLeDevice(true) with a meter switched on  -> getConnetState(3) connected, getConnetState(4) ready
//   sendDeviceCmd()                              -> getDeviceInfo(info)
//   sendBatteryCmd() (heartbeat)                 -> getBatteryInfo(info) while a BatteryInfo is set
//   sendSystemTimeCmd() (China Telecom meter)    -> getCmdTime(key)
//   sendUnlockCmd(key)                           -> checkCmdOk(key matches)
//   sendStartMeasure(), then each sendResultCmd  -> getPressValue(v) for each queued cuff pressure,
//                                                   then getResult(result) or getErrorCode(code)
//   sendStopMeasure()                            -> getStopOk(true)
//   stopConnet(), switchOff(), Bluetooth off     -> getConnetState(0)
// Answers are posted to the main looper (the real SDK answers later, from its own thread): under
// Robolectric's paused looper a test runs them with shadowOf(getMainLooper()).idle().
// The meter's state is static, shared by every manager in the process: call reset() before a test.
package com.dooland.health.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProxyBleManager {

    /** What the SDK reports to the app. */
    public interface IAnalysisData {
        void getStartOk(boolean bool);

        void getStopOk(boolean bool);

        void getBatteryInfo(BatteryInfo info);

        void getDeviceInfo(DeviceInfo info);

        void getPressValue(int value);

        void getResult(ResultInfo info);

        void getErrorCode(String msg);

        /** 0 disconnected, 1 connection error, 2 connection lost, 3 connected, 4 ready for commands. */
        void getConnetState(int state);

        void checkCmdOk(boolean bool);

        void getCmdTime(int key);
    }

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_READY = 4;

    // ---- the meter (static: a test sets it up before or while the screen runs) ----

    private static final Object LOCK = new Object();
    /** The meter in reach, or null. */
    private static DeviceInfo meter;
    /** Answer to each battery command; null = the meter stays silent (the app's heartbeat misses). */
    private static BatteryInfo battery;
    private static boolean chinaTelecom;
    private static int unlockKey;
    private static final LinkedList<Measurement> measurements = new LinkedList<Measurement>();
    private static final List<String> commands = new ArrayList<String>();
    /** The manager of the screen that is open (the last one made and not yet unbound). */
    private static ProxyBleManager current;

    /** One queued measurement: cuff pressures while inflating, then a result or an error code. */
    private static class Measurement {
        final int[] pressures;
        final ResultInfo result;
        final String errorCode;
        int step;

        Measurement(int[] pressures, ResultInfo result, String errorCode) {
            this.pressures = pressures == null ? new int[0] : pressures.clone();
            this.result = result;
            this.errorCode = errorCode;
        }
    }

    /** No meter, no battery answer, not a China Telecom meter, nothing queued, no command logged. */
    public static void reset() {
        synchronized (LOCK) {
            meter = null;
            battery = null;
            chinaTelecom = false;
            unlockKey = 0;
            measurements.clear();
            commands.clear();
            current = null;
        }
    }

    /**
     * The meter is switched on with this identity: the next scan finds and connects it, and a
     * screen already scanning connects at once. The id decides the app's path: not "0280..." →
     * heartbeat; "0280..." → {@link #setChinaTelecom}.
     */
    public static void switchOn(DeviceInfo info) {
        ProxyBleManager live;
        synchronized (LOCK) {
            meter = info;
            live = current;
        }
        if (live != null && live.scanning && !live.connected) {
            live.connectMeter();
        }
    }

    /** The meter goes out of reach: a live connection drops (getConnetState(0)). */
    public static void switchOff() {
        ProxyBleManager live;
        synchronized (LOCK) {
            meter = null;
            live = current;
        }
        if (live != null) {
            live.drop();
        }
    }

    /** What the meter answers to each battery command; null makes it stop answering. */
    public static void setBatteryInfo(BatteryInfo info) {
        synchronized (LOCK) {
            battery = info;
        }
    }

    /**
     * Makes the meter a China Telecom one (isChinaTelecom() true): it answers the time sync with
     * getCmdTime(key) and accepts sendUnlockCmd(key) with checkCmdOk(true).
     */
    public static void setChinaTelecom(boolean isChinaTelecom, int key) {
        synchronized (LOCK) {
            chinaTelecom = isChinaTelecom;
            unlockKey = key;
        }
    }

    /**
     * Queues a measurement that ends with this result: after a start, each result poll delivers
     * the next cuff pressure, then the result.
     */
    public static void queueResult(ResultInfo result, int... pressValues) {
        synchronized (LOCK) {
            measurements.add(new Measurement(pressValues, result, null));
        }
    }

    /** Queues a measurement that ends with this error code (after the cuff pressures). */
    public static void queueError(String errorCode, int... pressValues) {
        synchronized (LOCK) {
            measurements.add(new Measurement(pressValues, null, errorCode));
        }
    }

    /**
     * The commands the app has sent, in order: "scan:true", "scan:false", "device", "battery",
     * "start", "result", "stop", "systemTime", "unlock:KEY", "stopConnet".
     */
    public static List<String> sentCommands() {
        synchronized (LOCK) {
            return new ArrayList<String>(commands);
        }
    }

    /** Whether the open screen's manager holds a connection to the meter. */
    public static boolean isConnected() {
        synchronized (LOCK) {
            return current != null && current.connected;
        }
    }

    private static void log(String command) {
        synchronized (LOCK) {
            commands.add(command);
        }
    }

    // ---- one manager (one screen) ----

    private final Context context;
    private final IAnalysisData listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean scanning;
    private volatile boolean connected;
    private volatile boolean released;
    private boolean measuring;
    private Measurement active;
    private boolean receiverRegistered;

    /** Switching Bluetooth off drops the connection. */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                scanning = false;
                drop();
            }
        }
    };

    public ProxyBleManager(Context context, IAnalysisData listener) {
        this.context = context;
        this.listener = listener;
        synchronized (LOCK) {
            current = this;
        }
    }

    public void registerReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    public void unRegisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    public void scanLeDevice(boolean enable) {
        log("scan:" + enable);
        if (released) {
            return;
        }
        scanning = enable;
        boolean found;
        synchronized (LOCK) {
            found = meter != null;
        }
        if (enable && found && !connected) {
            connectMeter();
        }
    }

    private void connectMeter() {
        scanning = false;
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.getConnetState(STATE_CONNECTED);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.getConnetState(STATE_READY);
            }
        });
    }

    /** The connection ends (getConnetState(0)); nothing happens when there is none. */
    private void drop() {
        if (!connected) {
            return;
        }
        connected = false;
        measuring = false;
        active = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.getConnetState(STATE_DISCONNECTED);
            }
        });
    }

    public void stopConnet() {
        log("stopConnet");
        drop();
    }

    /** Stops scanning and measuring (the screen is closing). */
    public void finish() {
        scanning = false;
        measuring = false;
        active = null;
    }

    /** Releases the manager: no callback reaches the app any more. */
    public void unBind() {
        unRegisterReceiver();
        released = true;
        connected = false;
        handler.removeCallbacksAndMessages(null);
        synchronized (LOCK) {
            if (current == this) {
                current = null;
            }
        }
    }

    public void sendDeviceCmd() {
        log("device");
        final DeviceInfo info;
        synchronized (LOCK) {
            info = meter;
        }
        if (connected && info != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.getDeviceInfo(info);
                }
            });
        }
    }

    public void sendBatteryCmd() {
        log("battery");
        final BatteryInfo info;
        synchronized (LOCK) {
            info = battery;
        }
        if (connected && info != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.getBatteryInfo(info);
                }
            });
        }
    }

    public void sendStartMeasure() {
        log("start");
        if (connected) {
            measuring = true;
            active = null;
        }
    }

    /** @return whether the command reached the meter (only while connected) */
    public boolean sendStopMeasure() {
        log("stop");
        if (!connected) {
            return false;
        }
        measuring = false;
        active = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.getStopOk(true);
            }
        });
        return true;
    }

    /** One poll while measuring: the next cuff pressure, then the result or the error. */
    public void sendResultCmd() {
        log("result");
        if (!connected || !measuring) {
            return;
        }
        if (active == null) {
            synchronized (LOCK) {
                active = measurements.poll();
            }
            if (active == null) {
                return; // 还在等待：没有排队的测量
            }
        }
        final Measurement m = active;
        if (m.step < m.pressures.length) {
            final int value = m.pressures[m.step++];
            post(new Runnable() {
                @Override
                public void run() {
                    listener.getPressValue(value);
                }
            });
            return;
        }
        measuring = false;
        active = null;
        if (m.result != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.getResult(m.result);
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.getErrorCode(m.errorCode);
                }
            });
        }
    }

    public boolean isChinaTelecom() {
        synchronized (LOCK) {
            return chinaTelecom;
        }
    }

    public void sendSystemTimeCmd() {
        log("systemTime");
        final boolean ctl;
        final int key;
        synchronized (LOCK) {
            ctl = chinaTelecom;
            key = unlockKey;
        }
        if (connected && ctl) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.getCmdTime(key);
                }
            });
        }
    }

    public void sendUnlockCmd(int key) {
        log("unlock:" + key);
        final boolean ok;
        synchronized (LOCK) {
            ok = chinaTelecom && key == unlockKey;
        }
        if (connected) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.checkCmdOk(ok);
                }
            });
        }
    }

    private void post(final Runnable answer) {
        if (released) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    answer.run();
                }
            }
        });
    }
}
