// Stand-in for AndroidAutoSize (not served): keeps the settings; no density adaptation is done.
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private boolean useDeviceSize;
    private boolean log;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isUseDeviceSize() {
        return useDeviceSize;
    }

    public void setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
    }

    public void setLog(boolean log) {
        this.log = log;
    }
}
