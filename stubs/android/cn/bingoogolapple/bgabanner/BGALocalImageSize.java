// Stand-in for BGABanner 2.2's BGALocalImageSize: a type only (HomeFragment declares a field of it; bga-banner 2.1.7 lacks it).
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
}
