/*
 * Describes one wallpaper pack and downloads it. A pack is either bundled (internal) or
 * downloadable. getMainPath picks the asset folder or a folder below AppSettings.filesPath, and
 * checkIsDownload sets the download flag from whether scene.txt is there. download starts a thread
 * that runs load. load streams the zip to filesPath/<pack>.zip, clears the old files, unzips,
 * rechecks, and reports through report, which stores the progress and calls the latest callback.
 * downloadNow, downloadProgress and callback are volatile, so values written by the worker thread
 * are seen by the caller's thread.
 */
package ru.dorveto.livewallpapers.entities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * One wallpaper pack: where its scene lives, whether it is bought, active or bundled with the
 * app, and the download of its zip.
 */
public class LWPInfo {

    /** The scene file inside a pack's folder. */
    private static final String DATA_FILE = "scene.txt";

    public interface DownloadLWPCallback {
        /** progress 0..1 while loading, 2.0 when done, -1.0 on failure */
        void downloadProgress(float progress, LWPInfo info);
    }

    private final String pack;
    private final String fullName;
    private final boolean free;
    private final String zipUrl;
    /**
     * This is never null: the constructor swaps a null for an empty array.
     */
    private final int[] imageNames;
    /**
     * This may be null, and hasSku checks for that.
     */
    private final String[] parentSkus;
    private final boolean sale;
    private final int title;
    private final int[] description;

    /**
     * It starts as the inverse of downloadable. It decides both the folder and whether delete does
     * anything.
     */
    private boolean internal;
    private boolean boughtPro;
    private boolean active;
    /**
     * This holds the cached result of checkIsDownload. It stays false until that runs, and delete
     * resets it.
     */
    private boolean download;
    private String price;

    public volatile boolean downloadNow;
    private volatile float downloadProgress;
    private volatile DownloadLWPCallback callback;

    /**
     * @param downloadable false for a pack that ships inside the app (its files are assets)
     * @param parentSkus   bundles whose purchase also unlocks this pack
     * @param sale         a bundle that is only bought, never selected
     */
    public LWPInfo(String pack, String fullName, boolean hasFree, String zipUrl, int[] imageNames,
                   boolean downloadable, String[] parentSkus, boolean sale, int title, int[] description) {
        this.pack = pack;
        this.fullName = fullName;
        this.free = hasFree;
        this.zipUrl = zipUrl;
        this.imageNames = imageNames != null ? imageNames : new int[0];
        this.internal = !downloadable;
        this.parentSkus = parentSkus;
        this.sale = sale;
        this.title = title;
        this.description = description;
    }

    public String getPack() {
        return pack;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean hasFree() {
        return free;
    }

    public boolean isBoughtPro() {
        return boughtPro;
    }

    public void setProBought(boolean boughtPro) {
        this.boughtPro = boughtPro;
    }

    /** The weather is shown only in a bought pack. */
    public boolean showWeather() {
        return boughtPro;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public boolean isSale() {
        return sale;
    }

    public String getMainSku() {
        return pack;
    }

    public boolean hasSku(String sku) {
        // The pack's own SKU is checked first, then each parent bundle. A pack with parent bundle
        // b answers true for both its pack name and b.
        if (pack.equals(sku)) return true;
        if (parentSkus != null) {
            for (String parent : parentSkus) {
                if (parent.equals(sku)) return true;
            }
        }
        return false;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getTitle() {
        return title;
    }

    public int[] getDescription() {
        return description;
    }

    /** Preview drawables of the shop. */
    public int[] getImageNames() {
        return imageNames;
    }

    /** The pack's folder: in the assets for a bundled pack, else below the app's files. */
    public String getMainPath() {
        // With filesPath F and pack p, a downloaded pack gives F/p/ and a bundled one gives p/.
        return internal ? pack + "/" : AppSettings.filesPath + "/" + pack + "/";
    }

    public String getDataPath() {
        return DATA_FILE;
    }

    public boolean isDownload() {
        return download;
    }

    public void checkIsDownload() {
        // A bundled pack always counts as present. A folder without scene.txt counts as not
        // downloaded, whatever else is in it.
        download = internal || new File(getMainPath() + getDataPath()).exists();
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Fetches the pack's zip and unzips it into getMainPath() on a new thread. A pack already in
     * place reports 2.0 at once; a running download only takes the new callback.
     */
    public void download(DownloadLWPCallback callback) {
        // Because the disk is checked first, load only ever runs for packs that are not internal.
        checkIsDownload();
        if (download) {
            downloadProgress = 2f;
            callback.downloadProgress(2f, this);
            return;
        }
        // The callback is swapped before the downloadNow test. A second call during a download
        // therefore sends later reports to the new callback and returns without starting another
        // thread.
        this.callback = callback;
        if (downloadNow) return;
        downloadNow = true;
        downloadProgress = 0f;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }).start();
    }

    private void load() {
        // The finally block deletes this zip whether load succeeds or fails.
        File zip = new File(AppSettings.filesPath, pack + ".zip");
        try {
            Request request = new Request.Builder().url(WallpaperUtils.serverUrl(zipUrl)).build();
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                // isSuccessful covers 200..299. Any other status becomes an IOException and takes
                // the failure path, ending with -1.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                ResponseBody body = response.body();
                // contentLength is -1 when no length is sent. The total > 0 test then skips every
                // progress report until the final 2.0.
                long total = body.contentLength();
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(zip);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int percent = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // This reports only when the whole percent changes, so there are at most
                        // about 100 calls. With total 200000, 3000 bytes give 3000 * 100 / 200000
                        // = 1, the first report at 0.01.
                        if (total > 0 && (int) (done * 100 / total) != percent) {
                            percent = (int) (done * 100 / total);
                            report(percent / 100f);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // Old files are cleared so files from an earlier download do not remain beside the new
            // ones. The folder itself is kept, and delete also resets download and progress.
            delete(false);
            unzip(zip, new File(getMainPath()));
            // download becomes true only if scene.txt came out of the zip.
            checkIsDownload();
            // downloadNow is cleared before the final report, so a callback reacting to 2.0 sees
            // no running download.
            downloadNow = false;
            report(2f);
        } catch (Exception e) {
            e.printStackTrace();
            downloadNow = false;
            // Network, HTTP, disk and zip failures all end here. downloadNow is reset, so a later
            // download call can retry.
            report(-1f);
        } finally {
            zip.delete();
        }
    }

    private void report(float progress) {
        downloadProgress = progress;
        // The volatile field is read once, so the null test and the call use the same callback
        // even if download swaps it meanwhile.
        DownloadLWPCallback cb = callback;
        if (cb != null) cb.downloadProgress(progress, this);
    }

    private static void unzip(File zip, File folder) throws IOException {
        ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created for each file because a zip need not list directory
                // entries before the files inside them.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /** Removes a downloaded pack's files, and its folder too when withFolder is set. */
    public void delete(boolean withFolder) {
        // Bundled packs live in the assets and are never removed, and their flags stay as they
        // are.
        if (internal) return;
        File folder = new File(getMainPath());
        deleteFiles(folder);
        // File.delete only removes an empty folder, so the contents are cleared first.
        if (withFolder) folder.delete();
        download = false;
        downloadProgress = 0f;
    }

    private static void deleteFiles(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a plain file or a missing folder, which ends the recursion. The
        // caller then deletes the file itself.
        if (files == null) return;
        for (File file : files) {
            deleteFiles(file);
            file.delete();
        }
    }
}
