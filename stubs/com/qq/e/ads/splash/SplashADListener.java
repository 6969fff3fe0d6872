// Stand-in for the GDT splash ad listener (com.qq.e.ads.splash), which no registry serves: a plain stand-in
// (interface) with the callbacks SplashActivity implements.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
