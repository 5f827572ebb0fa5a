/*
 * Declares an empty class that holds no state or behaviour.
 */
package cn.galrovel.sdkframe;

public class GalroVelYuMiBannerAD {
}
