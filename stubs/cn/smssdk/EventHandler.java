// Stand-in for the SMS code SDK's callback (cn.smssdk.EventHandler), which no registry serves: part of the small
// working replacement in SMSSDK; the app overrides these.
package cn.smssdk;

public class EventHandler {
    public void onRegister() {
    }

    public void beforeEvent(int event, Object data) {
    }

    public void afterEvent(int event, int result, Object data) {
    }

    public void onUnregister() {
    }
}
