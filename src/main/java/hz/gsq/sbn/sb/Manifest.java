/*
 * Holds the app's custom permission string for JPush messages.
 */
package hz.gsq.sbn.sb;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="hz.gsq.sbn.sb.permission.JPUSH_MESSAGE";
    }
}
