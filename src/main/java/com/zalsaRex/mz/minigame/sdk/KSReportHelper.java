package com.zalsaRex.mz.minigame.sdk;

import com.kwai.monitor.log.TurboAgent;

/**
 * Sends the Kuaishou conversion events: registration, activation and next-day stay.
 */
public class KSReportHelper {

    public static void registerReport() {
        TurboAgent.onRegister();
    }

    public static void appActive() {
        TurboAgent.onAppActive();
    }

    public static void nextDayStay() {
        TurboAgent.onNextDayStay();
    }
}
