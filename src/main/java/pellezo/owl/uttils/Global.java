package pellezo.owl.uttils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Patterns;

public class Global {
    /**
     * The web API every screen posts to. The system property owl.url sets it; by default it is the
     * stand-in server of stubs/ on this machine.
     */
    public static String URL = System.getProperty("owl.url", "http://127.0.0.1:8765/api");

    /** True when the text holds anything but spaces. */
    public static boolean validateName(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean validEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Shows the message with an OK button that closes it. */
    public static void errorDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }
}
