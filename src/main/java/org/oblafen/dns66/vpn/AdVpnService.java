/*
 * Runs the ad-blocking VPN as a foreground Android service controlled by intents that carry a
 * Command ordinal under "COMMAND", which the static helpers build. onStartCommand records an
 * "isActive" flag and starts or stops the tunnel. Starting registers the network watcher and
 * restarts the worker thread, and later connectivity events move between waiting and reconnecting.
 * Bound clients get a VpnStub whose VpnControl pauses, resumes or reloads rules through the shared
 * VpnContext. Every status change goes through updateVpnStatus, which sets the static vpnStatus
 * and notifies.
 */
package org.oblafen.dns66.vpn;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.IBinder;
import android.util.Log;

import org.oblafen.dns66.NotificationChannels;
import org.oblafen.dns66.compat.ContextKt;
import org.oblafen.dns66.vpn.client.ServiceBinderState;
import org.oblafen.dns66.vpn.client.VpnControl;
import org.oblafen.dns66.vpn.client.VpnStub;
import org.oblafen.dns66.vpn.context.VpnContext;
import org.oblafen.dns66.vpn.context.VpnNotify;
import org.oblafen.dns66.vpn.hold.DelayTask;
import org.oblafen.dns66.vpn.hold.HolderService;
import org.oblafen.dns66.vpn.hold.VpnHoldTarget;
import org.oblafen.dns66.vpn.nethand.NetHand;
import org.oblafen.dns66.vpn.notifycation.NotificationHand;
import org.oblafen.dns66.widgets.VpnWidgetProvider;

public class AdVpnService extends VpnService {

	private static final String TAG = "VpnService";

	public static final int NOTIFICATION_ID_STATE = 10;

	public static final int VPN_STATUS_STARTING = 0;

	public static final int VPN_STATUS_RUNNING = 1;

	public static final int VPN_STATUS_STOPPING = 2;

	public static final int VPN_STATUS_WAITING_FOR_NETWORK = 3;

	public static final int VPN_STATUS_RECONNECTING = 4;

	public static final int VPN_STATUS_RECONNECTING_NETWORK_ERROR = 5;

	public static final int VPN_STATUS_STOPPED = 6;

	public static int vpnStatus = VPN_STATUS_STOPPED;

	/**
	 * Starts HolderService through VpnHoldTarget; scheduled 1000 ms after onCreate and cancelled
	 * by a STOP command.
	 */
	private final DelayTask task = new DelayTask(() -> {
		Intent intent = new Intent(this, HolderService.class);

		VpnHoldTarget.INSTANCE.startHolderService(this, intent);
	});
	private final VpnContext context = new VpnContext();

	private final NotificationHand mNotificationHand = new NotificationHand(context);
	/**
	 * The callback type expects a return value, so null is returned after handling the change.
	 */
	private final NetHand mNetHand = new NetHand((intent) -> {
		connectivityChanged(intent);
		return null;
	});

	/**
	 * Pause keeps the tunnel up but has the rule proxy let all packages through and reports
	 * STOPPING; resume turns that off again.
	 */
	private final VpnControl mVpnControl = new VpnControl() {
		@Override
		public void resume() {
			context.getRuleProxy().allowAllPackage(false);
		}

		@Override
		public void pause() {
			context.getRuleProxy().allowAllPackage(true);
			context.getNotify().notifyStateChange(VPN_STATUS_STOPPING);
		}

		@Override
		public void updateRule() {
			context.getRuleProxy().update(AdVpnService.this);
		}
	};

	public static void startVpnService(Context mContext) {
		PendingIntent actionIntent = ContextKt.INSTANCE.getActivityPendingIntent(mContext, new Intent(mContext, MainActivity.class));

		Intent intent = new Intent(mContext, AdVpnService.class);

		intent.putExtra("COMMAND", Command.START.ordinal());
		intent.putExtra("NOTIFICATION_INTENT", actionIntent);

		ContextKt.INSTANCE.startService(mContext,intent);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running, so binding alone runs onCreate.
	 */
	public static void bindService(Context context, ServiceConnection call) {
		Intent intent = new Intent(context, AdVpnService.class);

		context.bindService(intent, call, Context.BIND_AUTO_CREATE);
	}

	public static void stopVpnService(Context mContext) {
		Intent intent = new Intent(mContext, AdVpnService.class);
		intent.putExtra("COMMAND", Command.STOP.ordinal());

		ContextKt.INSTANCE.startService(mContext, intent);
	}

	/**
	 * PAUSE stops the VPN with status STOPPING instead of STOPPED and leaves the delayed holder
	 * task scheduled.
	 */
	public static void pauseVpnService(Context mContext) {
		Intent intent = new Intent(mContext, AdVpnService.class);
		intent.putExtra("COMMAND", Command.PAUSE.ordinal());

		mContext.startService(intent);
	}

	private AdVpnThread vpnThread = new AdVpnThread(this, this.context);

	private final ServiceBinderState mServiceBinderState = new ServiceBinderState(this);

	@Override
	public void onCreate() {
		super.onCreate();
		NotificationChannels.onCreate(this);
		// Enters the foreground with notification id 1 before any VPN work starts.
		startForeground(1, VpnNotify.buildNotification(this));
		VpnNotify.onCreateNotification(this);

		mServiceBinderState.serviceOnStart(context);

		task.delayRun(1000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// VpnService returns its own binder for the platform's VPN interface intent; any other
		// bind gets the app's stub.
		IBinder binder = super.onBind(intent);

		if (binder != null) return binder;

		return new VpnStub(this.context, mVpnControl);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand : " + intent);

		VpnHoldTarget.INSTANCE.onStartCommand(intent);

		// A null intent, as after a START_STICKY restart, counts as START. So does a missing
		// extra. The ordinal indexes Command.values(), so it must be a valid index.
		Command cmd = intent == null ? Command.START : Command.values()[intent.
				getIntExtra("COMMAND", Command.START.ordinal())];
		switch (cmd) {
			case START:
				getSharedPreferences("state", MODE_PRIVATE).edit().putBoolean("isActive", true).apply();
				// A repeated START while the notifier already reports RUNNING does not restart the
				// thread.
				if (context.getNotify().getStateChange() != VPN_STATUS_RUNNING) {
					startVpn();
				}
				break;
			case STOP:
				getSharedPreferences("state", MODE_PRIVATE).edit().putBoolean("isActive", false).apply();
				stopVpn();
				task.intercept();
				break;
			case PAUSE:
				getSharedPreferences("state", MODE_PRIVATE).edit().putBoolean("isActive", false).apply();
				stopVpn(VPN_STATUS_STOPPING);
				break;
		}

		return START_STICKY;
	}


	/**
	 * Sets the static vpnStatus, then publishes the change through the context's notifier.
	 */
	private void updateVpnStatus(int status) {
		vpnStatus = status;

		context.getNotify().notifyStateChange(status);
	}

    private void startVpn() {
    	// STARTING is published before the thread starts, while the widget is told RUNNING
    	// straight away.
    	updateVpnStatus(VPN_STATUS_STARTING);
		mNetHand.start();
        restartVpnThread();
		VpnWidgetProvider.widgetHand(this, VPN_STATUS_RUNNING, -1);
    }

    private void stopVpn(int status) {
        // Order of shutdown: worker thread, network watcher, holder service, status update, then
        // stopSelf.
        stopVpnThread();
		mNetHand.stop();
		VpnHoldTarget.INSTANCE.onStopSelf(this, new Intent(this, HolderService.class));
		updateVpnStatus(status);
		stopSelf();
		VpnWidgetProvider.widgetHand(this, status, -1);
    }

	private void stopVpn() {
		stopVpn(VPN_STATUS_STOPPED);
	}

    /**
     * The same AdVpnThread object serves both the first start and each reconnect, so it is stopped
     * before being started again.
     */
    private void restartVpnThread() {
        vpnThread.stopThread();
        vpnThread.startThread();
    }

	private void stopVpnThread() {
		vpnThread.stopThread();
	}

    private void waitForNetVpn() {
        // The network watcher keeps running, so a later connectivity event can call reconnect.
        stopVpnThread();
		updateVpnStatus(VPN_STATUS_WAITING_FOR_NETWORK);
    }

	private void reconnect() {
		updateVpnStatus(VPN_STATUS_RECONNECTING);
		restartVpnThread();
	}

    @Override
    public void onRevoke() {
        super.onRevoke();
        // Reached when the VPN permission is withdrawn; the status ends as STOPPED.
        stopVpn();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Destroyed, shutting down");
        // Runs the full stop path even if a command already stopped the VPN, then releases the
        // binder state.
        stopVpn();
		mServiceBinderState.serviceOnStop();
    }

    private void connectivityChanged(Intent intent) {
		// Events for the VPN network type are ignored, so the tunnel's own connectivity changes do
		// not trigger reconnects.
		if (intent.getIntExtra("networkType", 0) == ConnectivityManager.TYPE_VPN) {
			Log.i(TAG, "Ignoring connectivity changed for our own network");
			return;
		}

        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // An unexpected action is only logged; handling continues below.
            Log.e(TAG, "Got bad intent on connectivity changed " + intent.getAction());
        }

        // For example, EXTRA_NO_CONNECTIVITY true stops the thread and sets WAITING_FOR_NETWORK
        // (3); otherwise it sets RECONNECTING (4) and restarts the thread.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            Log.i(TAG, "Connectivity changed to no connectivity, wait for a network");
            waitForNetVpn();
        } else {
            Log.i(TAG, "Network changed, try to reconnect");
            reconnect();
        }
    }
}
