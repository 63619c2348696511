package com.galtazo.freemusic.fragments;

import android.os.Environment;
import android.support.v4.app.Fragment;

import com.galtazo.freemusic.helper.ApplicationConstants;

import java.io.File;

/**
 * Base of the two tabs that MainActivity puts in its frame_layout.
 */
public class RootFragment extends Fragment {

    /**
     * The folder that downloads go to and the downloaded tab lists; made when missing.
     */
    protected File repositoryFolder() {
        // The constant is joined as plain text, so REPOSITORY_PATH must begin with a separator to
        // land inside external storage.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + ApplicationConstants.REPOSITORY_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
