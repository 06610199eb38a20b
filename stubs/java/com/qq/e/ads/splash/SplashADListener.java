// Stand-in for the GDT ad SDK (package com.qq.e): callbacks of SplashAD.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();
    void onADExposure();
    void onADClicked();
    void onADTick(long millisUntilFinished);
    void onADDismissed();
    void onADLoaded(long expireTimestamp);
    void onNoAD(AdError adError);
}
