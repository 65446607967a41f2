// Stand-in for PictureSelector 2.x (not served): where an RxBus subscriber is called.
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    CURRENT_THREAD, MAIN
}
