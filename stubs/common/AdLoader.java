// Stand-in for the ad service, which is not rebuilt here: it logs each request and shows no ad.
package common;

import android.app.Activity;
import android.content.Context;

public class AdLoader {
    private static final AdLoader INSTANCE = new AdLoader();

    public static AdLoader getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Logs the request. No ad ever loads, so the listener is never called.
     */
    public void load(Activity activity, AdRequest request, Object listener) {
        LogUtil.d("ad", "load " + request.placement + (request.width > 0 ? " " + request.width + "x" + request.height : ""));
    }

    public static class AdRequest {
        final String placement;
        int width;
        int height;

        AdRequest(String placement) {
            this.placement = placement;
        }

        public static class Builder {
            private final AdRequest request;

            public Builder(Context context, String placement) {
                request = new AdRequest(placement);
            }

            public Builder setSize(int width, int height) {
                request.width = width;
                request.height = height;
                return this;
            }

            public AdRequest build() {
                return request;
            }
        }
    }
}
