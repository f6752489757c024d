/*
 * Keeps one shared, ordered log of the answers Java code sends to native callbacks. Each shadow
 * below replaces a bind class's native callN_* method with a call to record, storing an array
 * whose first element is the handle and the rest the call's arguments. Tests then query the log by
 * handle with last and count. The log is static, so it lasts until RunningApp clears it before
 * each launch, and all three methods synchronize on the class so recording and reading don't
 * interleave.
 */
package dorvefen.mmv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native (Haxe) side, for tests and the example: Robolectric shadows of the bind classes'
 * native callN_* methods record each answer they get, as the callback handle and its arguments.
 */
public class NativeSide {

    static final List<Object[]> sAnswers = new ArrayList<Object[]>();

    static synchronized void record(Object... handleAndArgs) {
        sAnswers.add(handleAndArgs);
    }

    /** The arguments of the last answer to this handle, or null when none came. */
    static synchronized List<Object> last(String handle) {
        // Scans from the end so the newest answer wins; the result is a view of the stored array
        // without its handle, and List.equals lets tests compare it with Arrays.asList.
        for( int i = sAnswers.size() - 1; i >= 0; i-- ) {
            Object[] answer = sAnswers.get(i);
            if( answer[0].equals(handle) ) {
                return Arrays.asList(answer).subList(1, answer.length);
            }
        }
        return null;
    }

    static synchronized int count(String handle) {
        int count = 0;
        for( Object[] answer : sAnswers ) {
            if( answer[0].equals(handle) ) {
                count++;
            }
        }
        return count;
    }

    @Implements(bind_AppAndroidInterface.class)
    public static class AppAndroidInterfaceNatives {
        @Implementation
        protected static void callN_Void(String hobj) {
            record(hobj);
        }

        @Implementation
        protected static void callN_MapVoid(String hobj, String arg0json) {
            record(hobj, arg0json);
        }

        /**
         * Boolean answers cross as int, which is why tests compare them with lists of 1 or 0.
         */
        @Implementation
        protected static void callN_BooleanVoid(String hobj, int a) {
            record(hobj, a);
        }

        @Implementation
        protected static void callN_StringDoubleIntegerVoid(String hobj, String arg0, double arg1, int arg2) {
            record(hobj, arg0, arg1, arg2);
        }
    }

    @Implements(bind_InAppPurchases.class)
    public static class InAppPurchasesNatives {
        @Implementation
        protected static void callN_BooleanVoid(String callback, int arg1) {
            record(callback, arg1);
        }

        @Implementation
        protected static void callN_StringStringStringVoid(String callback, String arg1, String arg2, String arg3) {
            record(callback, arg1, arg2, arg3);
        }

        @Implementation
        protected static void callN_ListVoid(String callback, String arg1) {
            record(callback, arg1);
        }
    }

    @Implements(bind_AppNotifications.class)
    public static class AppNotificationsNatives {
        @Implementation
        protected static void callN_BooleanVoid(String callback_java_haxeid_, int arg1_jni_) {
            record(callback_java_haxeid_, arg1_jni_);
        }
    }
}
