/*
 * Callback interface that hands its implementer an update flag with a DownloadModel.
 */
package com.landavik.hazhirdictionary;

import Models.DownloadModel;

public interface OnUpdate {

    public void onUpdate(boolean update, DownloadModel model);
}
