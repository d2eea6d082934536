/*
 * Holds the name of one custom app permission as a string constant.
 */
package mk.threep.appointment.minimaxi;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE="mk.threep.appointment.minimaxi.permission.MAPS_RECEIVE";
    }
}
