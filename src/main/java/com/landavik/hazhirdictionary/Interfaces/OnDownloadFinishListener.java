/*
 * GetFromServer calls this on the UI thread with its code and the body, or null.
 */
package com.landavik.hazhirdictionary.Interfaces;

public interface OnDownloadFinishListener {

    public void onDownloadFinish(int code, String result);
}
