// Shared part of the stand-ins for the ad SDKs (Google Mobile Ads, Facebook Audience Network,
// Mintegral), which no registry serves. Not a real library: no network is used.
package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A stand-in ad: it "loads" after LOAD_MILLIS on the main thread and plays in a full-screen
 * dialog. Tapping the ad text is a click, the reward is earned once the video has played for
 * PLAY_MILLIS, and the close button (or back) ends the ad, before or after the reward.
 */
public final class FullScreenAd {

    public interface LoadListener {
        void onLoaded();

        void onFailed(int code, String message);
    }

    public interface Listener {
        void onShown();

        void onClicked();

        void onRewarded();

        void onClosed();
    }

    public static final long LOAD_MILLIS = 300;
    public static final long PLAY_MILLIS = 15000;
    /** The stand-in's ad inventory: when false every load fails with "No fill". */
    public static boolean fill = true;
    /** The ad on screen, or null. */
    public static FullScreenAd showing;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(final String unitId, final LoadListener listener) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onFailed(1, "Invalid ad unit id");
                } else if (!fill) {
                    listener.onFailed(3, "No fill");
                } else {
                    listener.onLoaded();
                }
            }
        }, LOAD_MILLIS);
    }

    /**
     * Show needs no earlier load and builds a new ad on every call. In the Google Mobile Ads and
     * Audience Network SDKs, only an ad object that has finished loading can be shown, and it must
     * be loaded again after it has been shown.
     */
    public static FullScreenAd show(Activity activity, String text, Listener listener) {
        FullScreenAd ad = new FullScreenAd(activity, text, listener);
        showing = ad;
        ad.dialog.show();
        listener.onShown();
        MAIN.postDelayed(ad.reward, PLAY_MILLIS);
        return ad;
    }

    private final Dialog dialog;
    private final Listener listener;
    private boolean closed = false;
    private final Runnable reward = new Runnable() {
        @Override
        public void run() {
            if (!closed) {
                listener.onRewarded();
            }
        }
    };

    private FullScreenAd(Activity activity, String text, Listener listener) {
        this.listener = listener;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView adText = new TextView(activity);
        adText.setText(text);
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        layout.addView(adText);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                close();
            }
        });
    }

    public void click() {
        if (!closed) {
            listener.onClicked();
        }
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        MAIN.removeCallbacks(reward);
        dialog.dismiss();
        if (showing == this) {
            showing = null;
        }
        listener.onClosed();
    }
}
