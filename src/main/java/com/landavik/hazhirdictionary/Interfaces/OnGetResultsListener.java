/*
 * DownloadInserter reports its request code and a row count through this.
 */
package com.landavik.hazhirdictionary.Interfaces;

public interface OnGetResultsListener {

    public void onGetResultsData(int requestCode, int data);
}
