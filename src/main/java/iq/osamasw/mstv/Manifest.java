/*
 * Holds the app's custom permission name as a constant string for code to refer to.
 */
package iq.osamasw.mstv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "iq.osamasw.mstv.permission.C2D_MESSAGE";
    }
}
