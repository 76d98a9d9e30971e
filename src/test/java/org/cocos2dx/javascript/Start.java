/*
 * Replays a calls file against an AppActivity started under Robolectric and prints what happens,
 * so a session can be followed on the console. Lines run in file order. An @result line answers
 * the intent remembered from earlier lines. Every other line goes through call, which picks the
 * method and converts its arguments, and asks instance for the receiver when the method is not
 * static. After each line the main looper is drained. The activities started since the last line
 * are then printed with their request codes, and the last one started for a result becomes the
 * target of the next @result.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.IdentityHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: starts AppActivity and plays the game script's part from the calls file
 * named by -Dcalls, one call a line ("class.method", then each argument after a tab), "@result
 * CODE" answering the last activity started for result, "#" a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // Sends Android log output to stdout, so log lines appear among the echoed calls that
        // caused them.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent forResult = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.startsWith("@result")) {
                // substring(7) drops the word @result, so "@result -1" gives code -1. The data
                // passed back is always an empty Intent.
                shadow.receiveResult(forResult, Integer.parseInt(line.substring(7).trim()), new Intent());
            } else {
                // Limit -1 keeps trailing empty fields, so a line ending in a tab still passes an
                // empty last argument.
                String[] parts = line.split("\t", -1);
                // The split is at the last dot, so "a.b.C.m" gives class a.b.C and method m. A
                // name with no dot makes dot -1, and substring then throws.
                int dot = parts[0].lastIndexOf('.');
                Class<?> type = Class.forName(parts[0].substring(0, dot));
                Object value = call(type, parts[0].substring(dot + 1), parts, activity);
                shadowOf(Looper.getMainLooper()).idle();
                // A Bitmap is printed as its size, for example "Bitmap 64x64", instead of the
                // object itself.
                if (value instanceof Bitmap) {
                    value = "Bitmap " + ((Bitmap) value).getWidth() + "x" + ((Bitmap) value).getHeight();
                }
                if (value != null) System.out.println("= " + value);
            }
            // This also runs after an @result line, so work the result posted is done before the
            // started activities are read.
            shadowOf(Looper.getMainLooper()).idle();
            // IdentityHashMap matches the exact Intent objects. A started activity not found here
            // prints requestCode=null.
            Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
            // Drains the for-result queue, keeping the last intent as the target of the next
            // @result.
            for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
                requestCodes.put(started.intent, started.requestCode);
                forResult = started.intent;
            }
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
                System.out.println("started " + started.getAction() + " package=" + started.getPackage()
                        + " requestCode=" + requestCodes.get(started) + " extras=" + started.getExtras());
            }
        }
    }

    /**
     * Takes the first public method, inherited ones included, whose name and argument count match.
     * Overloads with the same count are not told apart, and getMethods gives no fixed order. A
     * parameter of type int, boolean or double gets its argument converted, and every other
     * parameter gets the raw String. Boolean.valueOf gives true only for "true" in any case, so
     * "yes" passes false. A bad number throws NumberFormatException.
     */
    private static Object call(Class<?> type, String name, String[] parts, AppActivity activity) throws Exception {
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!method.getName().equals(name) || params.length != parts.length - 1) continue;
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                String arg = parts[i + 1];
                args[i] = params[i] == int.class ? Integer.valueOf(arg)
                        : params[i] == boolean.class ? Boolean.valueOf(arg)
                        : params[i] == double.class ? Double.valueOf(arg) : arg;
            }
            // Static methods are invoked with a null receiver. Instance methods run on the object
            // that instance returns.
            return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : instance(type, activity), args);
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    // The class's getInstance(), or getInstance(activity) where it takes the activity.
    private static Object instance(Class<?> type, AppActivity activity) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals("getInstance")) {
                // The first getInstance found is used. If it takes parameters, the activity is
                // passed as its only argument.
                return method.getParameterCount() == 0 ? method.invoke(null) : method.invoke(null, activity);
            }
        }
        throw new NoSuchMethodException(type.getName() + ".getInstance");
    }
}
