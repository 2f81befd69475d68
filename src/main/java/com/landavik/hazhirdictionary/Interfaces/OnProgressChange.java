/*
 * DownloadInserter calls this from its background thread with a running row count.
 */
package com.landavik.hazhirdictionary.Interfaces;

public interface OnProgressChange {

    public void onProgressChange(float value);
}
