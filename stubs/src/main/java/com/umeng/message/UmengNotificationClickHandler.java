// Stand-in for the Umeng push SDK's UmengNotificationClickHandler (vendor jar, not served): no
// notification is ever shown by the stand-in push, so nothing is clicked.
package com.umeng.message;

/** Base of the app's handler of clicks on push notifications. */
public class UmengNotificationClickHandler {
}
