// Stand-in for the Tencent XG push SDK (served by no registry): a push notification that the SDK showed. The stand-in
// only delivers text messages, so it never makes one and the class carries nothing.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
