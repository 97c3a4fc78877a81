/*
 * Copies the stream given at construction over any file already at the path and marks it
 * executable. The stream is closed even when the copy throws, and the executable bit is set only
 * after a successful copy.
 */
package com.alberen.engin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes a stream to a file, making its folder, and leaves the file executable.
 */
public class FileMover {

    private final InputStream mInput;
    private final String mPath;

    public FileMover(InputStream input, String path) {
        mInput = input;
        mPath = path;
    }

    public void moveIt() throws IOException {
        File target = new File(mPath);
        // The path needs a parent folder, because getParentFile() is null for a bare file name.
        target.getParentFile().mkdirs();
        try {
            Files.copy(mInput, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            mInput.close();
        }
        target.setExecutable(true);
    }
}
