// Stand-in for the ad service's gift ads, which is not rebuilt here: it logs each request and shows no ad.
package common;

public class GiftAdManager {
    private static final GiftAdManager INSTANCE = new GiftAdManager();

    public static GiftAdManager getInstance() {
        return INSTANCE;
    }

    public void load(String placement) {
        LogUtil.d("ad", "load " + placement);
    }

    public void show(String placement, int color, long millis) {
        LogUtil.d("ad", String.format("show %s #%08X %dms", placement, color, millis));
    }
}
