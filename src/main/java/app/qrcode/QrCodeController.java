/*
 * Tracks a date string and whether it was set by hand, shared by all instances through static
 * fields, and reports it to a listener. A new controller resets to today when nothing is stored
 * yet, or when a non-pending stored date no longer matches today. It then notifies its own
 * listener once more.
 */
package app.qrcode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class QrCodeController {

    private final DateChangeListener listener;

    /**
     * True after setDate and false after refresh; while it is true, a date that is no longer today
     * survives new controllers.
     */
    private static boolean pending = false;

    private static String lastDate = null;

    public QrCodeController(final DateChangeListener listener) {
        this.listener = listener;

        if (lastDate == null) {
            refresh();
        }

        if (!pending && !lastDate.equals(QrCodeController.today())) {
            // detect date change
            refresh();
        }

        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onDateChanged(lastDate, pending);
        }
    }

    private static String today() {
        DateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        return df.format(java.util.Calendar.getInstance().getTime());
    }

    public void refresh() {
        lastDate = today();
        pending = false;
        notifyListener();
    }

    public void setDate(String date) {
        if (pending || !lastDate.equals(date)) {
            lastDate = date;
            pending = true;
            notifyListener();
        }
    }

    public interface DateChangeListener {
        void onDateChanged(String lastDate, boolean pending);
    }
}
