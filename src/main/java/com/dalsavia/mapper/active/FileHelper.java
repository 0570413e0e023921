/*
 * Static helpers for the app's files on external storage, whose folder is named by the app_name
 * string. They check mount state and storage permissions, request those permissions, and copy
 * every asset under "files" into the app folder. They also read text: a stream into a list of
 * lines, a file path into one JSON string, and an asset into a UTF-8 string.
 */
package com.dalsavia.mapper.active;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalsavia.mapper.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileHelper {
    public static String getAppDir(Context context) {
        // Builds the path only, for example the storage root, a separator, then the app name; the
        // folder is not created here.
        return Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name);
    }

    public static boolean appFolderExist(Context context) {
        return new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name)).exists();
    }

    /**
     * Returns true only when this call made the folder; an existing folder or a failed mkdir gives
     * false, and mkdir does not create missing parent folders.
     */
    public static boolean createDirIfNotExist(String path) {
        boolean ret = false;

        File file = new File(path);
        if (!file.exists()) {
            ret = file.mkdir();
        }
        return ret;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Each line is stored whole, without its line ending and without splitting on commas; an empty
     * stream gives an empty list, and the stream is closed on every path.
     */
    public static ArrayList<String> readCSV(InputStream inputStream) {
        ArrayList<String> resultList = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String csvLine;
            while ((csvLine = reader.readLine()) != null) {
                resultList.add(csvLine);
            }
        } catch (IOException ex) {
            throw new RuntimeException("Error in reading CSV file: " + ex);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: " + e);
            }
        }
        return resultList;
    }

    /**
     * Returns true when either storage permission is granted.
     */
    public static boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both permissions only when neither is granted; the answer reaches the activity's
     * onRequestPermissionsResult with request code 123.
     */
    public static void grantPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }
    }

    /**
     * The app folder must already exist; otherwise opening the output fails, the error is printed,
     * and the loop moves on to the next file.
     */
    public static void copyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // If listing fails, files stays null and nothing is copied.
            files = assetManager.list("files");
        } catch (IOException e) {
        }
        if (files != null)
            for (String filename : files) {
                System.out.println("File name => " + filename);
                InputStream in = null;
                OutputStream out;
                try {
                    in = assetManager.open("files/" + filename);
                    // A file with the same name in the app folder is overwritten.
                    out = new FileOutputStream(FileHelper.getAppDir(context) + File.separator + filename);
                    copyFile(in, out);
                    in.close();

                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Closes the asset also when the output file could not be opened.
                    if (in != null) try { in.close(); } catch (IOException ignored) { }
                }
            }
    }

    /**
     * Reads in chunks of the buffer size until read returns -1, so a buffer smaller than the
     * stream still copies everything; IO errors are printed and not thrown, leaving the caller to
     * close both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) {

        try {
            // at least one byte, so an empty stream still reaches end of input
            byte[] buffer = new byte[Math.max(in.available(), 1)];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators, so the lines "{" and "\"a\":1}" become "{\"a\":1}"; a
     * missing file throws FileNotFoundException before any reading.
     */
    public static String readJSON(String pathToFile) throws FileNotFoundException {
        File nFile = new File(pathToFile);
        FileInputStream fis = new FileInputStream(nFile);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

        try {
            String readLine = null;
            while ((readLine = reader.readLine()) != null) {
                sb.append(readLine);
            }
        } catch (IOException e) {
            throw new RuntimeException("Error in reading JSON file: " + e);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: " + e);
            }
        }

        return sb.toString();
    }

    /**
     * Reads the asset in one call into a buffer sized by available(), decodes it as UTF-8, and
     * returns null if opening or reading fails.
     */
    public static String readFileFromAsset(AssetManager assetManager, String file) {
        try {
            InputStream is = assetManager.open(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
