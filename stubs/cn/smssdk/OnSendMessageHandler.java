// Stand-in for the SMS code SDK's send hook (cn.smssdk.OnSendMessageHandler), which no registry serves: part of the
// small working replacement in SMSSDK. Returning true stops the code from being sent.
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
