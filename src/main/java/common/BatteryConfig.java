package common;

/**
 * Rates behind the home screen's time estimates, in minutes per battery percent.
 */
public class BatteryConfig {
    public static double chargeMinutesPerPercent = 1.5;
    public static double useMinutesPerPercent = 6;
}
