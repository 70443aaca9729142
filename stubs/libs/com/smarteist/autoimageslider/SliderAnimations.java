// Stand-in for the smarteist autoimageslider library, which no registry serves here.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
