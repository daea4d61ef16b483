/*
 * Installs itself as the process-wide handler for uncaught exceptions, logging each stack trace
 * and then passing the exception on to whatever handler was installed before it. Separately,
 * static helpers turn a Throwable into stack-trace text and show text in an alert on the main
 * thread. The Context stored by init is shared by both parts: errorDialog uses it as the dialog's
 * owner when it is an Activity.
 */
package app.auto.runner.base.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.auto.runner.base.ActivityStack;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs uncaught exceptions before the default handler runs, and shows caught errors in a dialog
 * on the last Activity given to init, or else on the current Activity.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx;
        // Checking for this keeps a repeated init from saving the handler as its own predecessor,
        // which would make uncaughtException call itself without end; a repeated init still
        // replaces the stored context.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging comes first because the previous handler may end the process.
        Log.e(TAG, stackText(ex));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public static String stackText(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void errorDialog(Throwable ex) {
        errorDialog(stackText(ex));
    }

    public static void errorDialog(final String text) {
        Log.e(TAG, text);
        final Context ctx = INSTANCE.context instanceof Activity ? INSTANCE.context : ActivityStack.publicactivity;
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ctx).setTitle("Error").setMessage(text)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
