// Stand-in for a Taobao account sign-in SDK (the app's "淘宝账号登录" button on the start screen,
// ui/show/HomeActivity). No class of such an SDK is named in this tree; only its outputs are (nick,
// taobaoId, avatarUrl: the extras of ui/login/TaoBaoLoginPhoneActivity), so this class and its names
// are of this project's own making. No real account is ever signed in by it: by default the user
// "cancels"; an account is returned only after a test's own call to setAccount.
package taobao.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TaobaoSignIn {

    /** The signed-in account as the SDK hands it over. */
    public static class Result {
        private final String nick;
        private final String taobaoId;
        private final String avatarUrl;

        public Result(String nick, String taobaoId, String avatarUrl) {
            this.nick = nick;
            this.taobaoId = taobaoId;
            this.avatarUrl = avatarUrl;
        }

        public String getNick() {
            return nick;
        }

        public String getTaobaoId() {
            return taobaoId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }

    /** Answer of a sign-in, on the main thread. */
    public interface Callback {
        void onSuccess(Result result);

        void onCancel();
    }

    /** The account the next sign-in returns; null = the user cancels. */
    private static Result account;

    /** Sets (or with null clears) the account that sign-ins return from now on. */
    public static synchronized void setAccount(Result result) {
        account = result;
    }

    /**
     * Starts a sign-in from the given screen. The answer comes later on the main thread, as the
     * SDK's own page would give it: the set account, else a cancel.
     */
    public static void signIn(Activity activity, final Callback callback) {
        final Result result;
        synchronized (TaobaoSignIn.class) {
            result = account;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
