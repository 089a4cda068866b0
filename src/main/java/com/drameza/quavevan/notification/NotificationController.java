/*
 * Turns a stored notification into a screen. A notification key goes either to the top activity,
 * when the application reports one, or to NotificationStartupActivity, which fetches the
 * notification and hands it back through showNotificationDirect. getMessageAndNavigate fetches the
 * notification by key through DataModel.getNotificationAndRead on the io scheduler and delivers it
 * on the main thread. showNotification then parses the JSON payload and starts a destination
 * activity or dialog chosen by notification type. The static subscription field holds the fetch in
 * progress and is cleared when that fetch ends.
 */
package com.drameza.quavevan.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.drameza.quavevan.R;
import com.drameza.quavevan.QuavevanApplication;
import com.drameza.quavevan.device.ActivationActivity;
import com.drameza.quavevan.entities.Notification;
import com.drameza.quavevan.main.MainActivity;
import com.drameza.quavevan.maintenance.VehicleServiceDetailActivity;
import com.drameza.quavevan.model.DataModel;
import com.drameza.quavevan.model.DeepLink;
import com.drameza.quavevan.perks.OfferDetailsActivity;
import com.drameza.quavevan.trips.TripsMapActivity;
import com.drameza.quavevan.utils.GsonUtil;
import com.drameza.quavevan.vehicle.TroubleCodesActivity;
import com.drameza.quavevan.vehicle.VehicleEditActivity;
import com.drameza.quavevan.vehicle.VehicleProfileActivity;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class NotificationController {
    private static final String NOTIFICATION_CHANNEL_ID = "QUAVEVAN_POP_UP";
    /**
     * Set by getMessageAndNavigate and reset to null on success or error, so a non-null value
     * means a fetch is still running; being static, a second fetch replaces the reference to the
     * first.
     */
    static Subscription subscription;

    /**
     * Passes hasActivity as true, so showNotification uses no extra launch flags for most
     * destinations; the caller must therefore supply a live Activity.
     */
    public static void showNotificationDirect(Activity activity, Notification notification) {
        NotificationController.showNotification(activity, true, notification);
    }

    /**
     * Called with a receiver's context, which need not be an Activity. With no top activity the
     * shim is started instead: FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
     * non-Activity context, and NO_HISTORY keeps the shim out of the back stack.
     */
    public static void showNotificationFromReceiver(Context context, String notificationKey) {
        if (QuavevanApplication.getInstance().getTopActivity() != null) {
            NotificationController.getMessageAndNavigate(QuavevanApplication.getInstance().getTopActivity(), notificationKey);
        } else {
            context.startActivity(new Intent(context, NotificationStartupActivity.class)
                    .putExtra("notificationKey", notificationKey)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        }
    }

    private static void getMessageAndNavigate(Activity activity, String notificationKey) {
        // toSingle expects exactly one notification: an empty result or more than one item reaches
        // onError instead of onSuccess.
        NotificationController.subscription = DataModel.getNotificationAndRead(notificationKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toSingle()
                .subscribe(new SingleSubscriber<Notification>() {
                    @Override
                    public void onSuccess(Notification message) {
                        // Cleared before navigating so the field shows the fetch has ended even if
                        // navigation throws.
                        NotificationController.subscription = null;

                        try {
                            // Failures while building or starting the destination are logged here
                            // instead of escaping the callback.
                            NotificationController.showNotificationDirect(activity, message);
                        } catch (Throwable t) {
                            Timber.e(t, "Airship: navigateNotification failed");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscription = null;
                        Timber.e(e, "Airship: getMessageAndNavigate");
                    }
                });
    }

    /**
     * The payload is parsed once and each case reads only the keys it needs; types with no case
     * fall to default and open nothing. The only shown caller passes hasActivity as true, so flags
     * is 0 on that path.
     */
    private static void showNotification(Context context, boolean hasActivity, Notification notification) {
        JsonObject payload = GsonUtil.parseToJsonObject(notification.getPayload());
        Timber.d("Message received: %s: %s", notification.getKind(), notification.getMsgSummary());
        // With hasActivity false, flags would be FLAG_ACTIVITY_NEW_TASK, which Android needs for a
        // start from a non-Activity context.
        int flags = hasActivity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;

        // Resolved up front because most cases below pass it as the vehicle key.
        String vehicleOrCarKey = getVehicleOrCarKey(payload);

        switch (notification.getType()) {
            // The full vehicle record is loaded asynchronously and the activity opens only once it
            // arrives; if the load fails, the error is logged and nothing opens.
            case CarMaintenanceReminder:
                // The detail shows the vehicle's name and judges the due state by its odometer.
                DataModel.getVehicleByKey(vehicleOrCarKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(v ->
                context.startActivity(new Intent(context, VehicleServiceDetailActivity.class)
                        .putExtra("vehicleKey", v.getKey()).putExtra("vehicleNickname", v.getVehicleNick()).putExtra("vehicleOdometer", v.getOdometer())
                        .putExtra("carMaintenanceActionKey", GsonUtil
                                .getString(payload, "car_maintenance_action_key"))
                        .setFlags(flags)), e -> Timber.e(e, "Maintenance notification"));
                break;

            // All three types open the vehicle edit screen for the same vehicle key.
            case VehicleChange:
            case DeviceRegistrationCompleted:
            case DeviceRegistrationCompletedUnknownVin:
                context.startActivity(new Intent(context, VehicleEditActivity.class)
                        .putExtra("vehicleKey", vehicleOrCarKey)
                        .setFlags(flags));
                break;

            case Dtc:
            case BatteryLevel:
            case LowBattery:
                context.startActivity(new Intent(context, VehicleProfileActivity.class)
                        .putExtra("vehicleKey", vehicleOrCarKey)
                        .setFlags(flags));
                break;

            case DiagnosticCode:
                context.startActivity(new Intent(context, TroubleCodesActivity.class)
                        .putExtra("vehicleKey", vehicleOrCarKey)
                        .setFlags(flags));
                break;

            case TripComplete:
            case ScheduleException:
            case OverSpeed:
            case HardBreak:
                // Read here only for the log line; the extra below reads the same key from the
                // payload again.
                String tripKey = GsonUtil.getString(payload, "trip_key");
                Timber.i("Launch TripMapActivity: tripKey: %s", tripKey);
                context.startActivity(new Intent(context, TripsMapActivity.class)
                        .putExtra("trip_key", GsonUtil.getString(payload, "trip_key"))
                        .putExtra("from_notification", true)
                        .setFlags(flags));
                break;

            // The map dialog takes all its data from extras: lat and lon as doubles, and the raw
            // kind string in TYPE, which the dialog turns back into a type. This case sets
            // FLAG_ACTIVITY_NEW_TASK whatever flags holds.
            case UserGeoFence:
            case PlaceDeparture:
            case PlaceArrival:
                context.startActivity(new Intent(context, PlaceMapDialog.class)
                        .putExtra("vehicle_key", vehicleOrCarKey)
                        .putExtra("category", GsonUtil.getString(payload, "category"))
                        .putExtra("timestamp", GsonUtil.getString(payload,"timestamp"))
                        .putExtra("lat", GsonUtil.getDouble(payload, "lat"))
                        .putExtra("lon", GsonUtil.getDouble(payload, "lon"))
                        .putExtra("notifying_user_fb_id", GsonUtil.getString(payload, "notifying_user_fb_id"))
                        .putExtra("message_summary", GsonUtil.getString(payload, "message_summary"))
                        .putExtra("TYPE", notification.getKind())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;

            case PersonalityChanged:
                // The intent comes from the dialog's own getShowIntent and gets no flags.
                context.startActivity(PersonalityChangeDialog.getShowIntent(context,
                        GsonUtil.getString(payload, "personality_image_url"),
                        GsonUtil.getString(payload, "personality_name"),
                        GsonUtil.getString(payload, "personality_description")));
                break;

            case VehicleMotionMonitorAlert:
                context.startActivity(new Intent(context, MotionMonitorNotificationDialog.class)
                        .setFlags(flags)
                        .putExtra("vehicleKey", GsonUtil.getString(payload, "vehicle_key")));
                break;

            case CrashAlert:
                vehicleOrCarKey = getVehicleOrCarKey(payload);
                context.startActivity(new Intent(context, CrashAlertNotificationDialog.class)
                        .putExtra("vehicleKey", vehicleOrCarKey)
                        .setFlags(flags));
                break;

            case LowFuel:
                context.startActivity(new Intent(context, GasStationMapDialog.class)
                        .putExtra("vehicleKey", vehicleOrCarKey)
                        .setFlags(flags));
                break;

            case UserInvite:
                String inviteKey = GsonUtil.getString(payload, "invite_key");
                context.startActivity(new Intent(context, MainActivity.class).setData(
                        DeepLink.invite(inviteKey)).setFlags(flags | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;

            case DeviceRegistrationAttemptExpired:
                // No flags are set, so this start relies on the context being an Activity.
                context.startActivity(new Intent(context, ActivationActivity.class));
                break;

            case Generic:
                // The type string chooses between an offer and a plain dialog. For example,
                // "offer-42" splits into ["offer","42"] and offerId is "42". "offer-" splits into
                // ["offer"], so offerId stays "". Because contains is used, "special-offer-7" also
                // matches, and offerId becomes "offer".
                String type = GsonUtil.getString(payload, "type");

                if (type != null && type.contains("offer-")) {
                    String[] typeOptions = type.split("-");
                    String offerId = "";
                    if (typeOptions.length >= 2) {
                        offerId = typeOptions[1];
                    }
                    context.startActivity(new Intent(context, OfferDetailsActivity.class).setFlags(flags).putExtra("offerId", offerId));
                } else {
                    showGeneralNotificationDialog(context, GsonUtil.getString(payload, "email_subject"),
                            GsonUtil.getString(payload, "email_body"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks only whether the key is present, so a payload with both keys yields the vehicle_key
     * value.
     */
    private static String getVehicleOrCarKey(JsonObject payload) {
        //prefer vehicle_key, fall back to car_key
        if (payload.has("vehicle_key")) {
            return GsonUtil.getString(payload, "vehicle_key");
        } else {
            return GsonUtil.getString(payload, "car_key");
        }

    }

    /**
     * Builds a plain Dialog with no title. Touches outside do not close it, so it closes only
     * through the close button or back. The subject goes into a TextView and the HTML body into a
     * WebView.
     */
    private static void showGeneralNotificationDialog(final Context context, String subject, String emailBody) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_general_notification);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        WebView txtBody = (WebView) dialog.findViewById(R.id.txtBody);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.imgButtonClose);

        txtTitle.setText(subject);
        // With a null base URL, Android loads the HTML as if from about:blank.
        txtBody.loadDataWithBaseURL(null, emailBody, "text/html", "UTF-8", null);
        btnClose.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(dialog1 -> {
            // Only the shim activity is finished on dismiss; any other host activity stays open.
            if (context instanceof NotificationStartupActivity) {
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }
}
