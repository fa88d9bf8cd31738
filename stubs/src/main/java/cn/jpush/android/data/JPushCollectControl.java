// Stand-in for the JPush SDK (not the vendor's code): which device data the push service may
// collect. The stand-in collects nothing, so the choices are not kept.
package cn.jpush.android.data;

public final class JPushCollectControl {
    private JPushCollectControl() {
    }

    public static final class Builder {
        public Builder mac(boolean allowed) {
            return this;
        }

        public Builder imei(boolean allowed) {
            return this;
        }

        public Builder imsi(boolean allowed) {
            return this;
        }

        public JPushCollectControl build() {
            return new JPushCollectControl();
        }
    }
}
