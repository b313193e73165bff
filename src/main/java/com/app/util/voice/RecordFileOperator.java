/*
 * Finds recorded voice files in the voice subfolder of the app's files folder, through one shared
 * instance.
 */
package com.app.util.voice;

import com.app.YYApplication;

import java.io.File;

/**
 * The recorded voice files, kept in the app's voice folder.
 */
public class RecordFileOperator {

    private static final RecordFileOperator instance = new RecordFileOperator();

    public static RecordFileOperator getInstance() {
        return instance;
    }

    /**
     * The path of the recorded voice file of that name, or "" when there is none.
     */
    public String isExistLocalVoiceFile(String fileName) {
        File file = new File(new File(YYApplication.getInstance().getFilesDir(), "voice"), fileName);
        // isFile is false both when nothing is there and when the name is a folder, so both give
        // "".
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
