// Stand-in for the smarteist autoimageslider library, which no registry serves here.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
