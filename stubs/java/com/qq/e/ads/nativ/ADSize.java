// Stand-in for the GDT ad SDK (package com.qq.e): a native express ad size; the placeholder ignores it.
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
