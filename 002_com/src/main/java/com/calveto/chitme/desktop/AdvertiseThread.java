package com.calveto.chitme.desktop;

/**
 * This class represents the thread that is responsible for the controlling the AdMob
 * advertisement.
 * 
 */
public class AdvertiseThread extends Thread{

    public static AdvertiseThread adMobThread = null;
    static volatile boolean stopAd = false;

    /**
     * Clearing stopAd lets a new thread run after an earlier one was stopped.
     */
    public AdvertiseThread() {    
        System.out.println("starting Advertisement thread");
        setName("AdMob");
        stopAd = false;
    }

    /**
     * adMobThread must be assigned before this is called.
     */
    public static void stopAdvertiseThread() {
        adMobThread.interrupt();
        stopAd = true;
    }


    @Override
    public void run() {
        // Catching the exception clears the interrupt status, so after a stop the loop ends
        // in the catch block.
        while(!interrupted() && !stopAd){
            try {
                if (MainSendChitFrame.dialog != null) {
                    if (MainSendChitFrame.dialog.isVisible()) {
                        // The page refreshes only while the main frame exists and is visible.
                        MainSendChitFrame.dialog.setURLPage();
                    }
                }
                Thread.sleep(15000); // 15 seconds
            } catch (InterruptedException ex) {
                break;
            }
        }
        System.out.println("ADMOB ADVERTISEMENT THREAD STOPPED");
        // Clears the shared reference when the loop ends, unless a newer thread holds it.
        if (adMobThread == this) {
            adMobThread = null;
        }
    }
}
