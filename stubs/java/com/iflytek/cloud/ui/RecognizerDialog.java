/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog (com.iflytek.cloud.ui), the SDK's own
 * listening dialog. The app only declares fields of this type and never creates one, so it has
 * no members.
 */
package com.iflytek.cloud.ui;

public class RecognizerDialog {
}
