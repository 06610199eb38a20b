// Stand-in for the GDT ad SDK (package com.qq.e): callbacks of RewardVideoAD.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();
    void onVideoCached();
    void onADShow();
    void onADExpose();
    void onReward();
    void onVideoComplete();
    void onADClick();
    void onADClose();
    void onError(AdError adError);
}
